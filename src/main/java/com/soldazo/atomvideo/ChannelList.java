package com.soldazo.atomvideo;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.Arrays;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Downloads the channel list from the server, displays it in a list
 * and plays the selected channel.
 */

public class ChannelList extends VideoPlayerActivity {

    private static final int CONTEXTMENU_PLAY = 0;
    private static final int CONTEXTMENU_DELETE = 1;

    /**
     * Reached by the adapter and callbacks; it is set on every onCreate.
     */
    private ListView lv;

    private long listViewElementID = 0;

    private static final String TAG = "ChannelListActivity";

    private SQLiteDatabase myDataBase;
    private Cursor cursor;
    private Call<ResponseBody> call;

    /**
     * Parallel arrays indexed by list position, in the same newest-first order as the cursor.
     */
    String img[],Head[];
    private InterstitialAd mInterstitialAd;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // call the super class onCreate to complete the creation of activity like
        // the view hierarchy
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_history);
        lv = (ListView)findViewById(android.R.id.list);
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        // Each start wipes the channel list. The first helper opens (and creates) the table, the
        // drop empties it, and the second helper's onOpen recreates it empty before the download
        // refills it.
        myDataBase = new ChannelDatabaseHelper(ChannelList.this).getWritableDatabase();
        try {
            myDataBase.execSQL(ChannelDatabase.Channel.DROP_TABLE);
        } catch (SQLException e) {
            // DROP TABLE has no IF EXISTS, so a missing table throws here and is only logged.
            Log.e(TAG, "SQLException in delete query: " + e);
        }
        myDataBase.close();
        myDataBase = new ChannelDatabaseHelper(ChannelList.this).getWritableDatabase();
        DownloadService downloadService =
                ServiceGenerator.createService(DownloadService.class);

        call = downloadService.downloadChannelFileWithFixedUrl();

        // Asynchronous. The list is first shown from the just-emptied table, then filled again
        // when the response arrives. Retrofit on Android runs this callback on the main thread, so
        // views can be touched here.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.v(TAG, "success transactions: --------" + response);

                // An error status has no body, and the list stays empty.
                if (response.body() == null) {
                    return;
                }
                try {
                    String s=response.body().string();
                    // split drops trailing empty strings, so a final newline adds no row. Each
                    // line is read as "title,url,image"; one with fewer fields is skipped.
                    String[] lines =s.split("\n");
                    img = new String[lines.length];
                    Head = new String[lines.length];
                    int ln=lines.length-1;
                    for (int i = 0; i <lines.length; i++) {

                        String[] Data=lines[i].split(",");
                        if (Data.length < 3) continue;
                        ContentValues values = new ContentValues();
                        values.put(ChannelDatabase.Channel.COLUMN_URL, Data[1]);
                        values.put(ChannelDatabase.Channel.COLUMN_TIMESTAMP, Data[0]);
                        img[ln]=Data[2];
                        Head[ln--]=Data[0];
                        myDataBase.insertOrThrow(ChannelDatabase.Channel.TABLE_NAME, null, values);

                    }
                    // Filled from the end, so the slots of skipped lines are the first ones.
                    img = Arrays.copyOfRange(img, ln + 1, img.length);
                    Head = Arrays.copyOfRange(Head, ln + 1, Head.length);
                    // Rebuilds the adapter with a new cursor now that the table holds the
                    // downloaded rows.
                    fillHistoryList();

                } catch (IOException e) {
                    Log.e(TAG, "IOException reading the channel list: " + e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });




        // fill the list
        fillHistoryList();

        // set the listener to manage user clicks

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.v(TAG, "Clicked item id = " + id);
                // id is the row's _id, which the cursor adapter reports as the item id.
                playVideoWithID(view, id);
            }
        });

        // set the listener for long clicks to retrieve the view element which was long clicked
        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Log.v(TAG, "Long clicked item id = " + id);
                // Kept for the context menu. Returning true consumes the long click.
                listViewElementID = id;
                return true;
            }
        });
    }

    /**
     * Queries url and timestamp newest first and binds them through ImageListAdapter; the title
     * shown comes from the timestamp column.
     */
    private void fillHistoryList() {
        Log.v(TAG, "calling fillHistoryList()");
        // retrieve the channels sorted by id in descending order from database
        SQLiteQueryBuilder querybuilder = new SQLiteQueryBuilder();
        querybuilder.setTables(ChannelDatabase.Channel.TABLE_NAME);
        String[] projection = new String[] {
                ChannelDatabase.Channel.TABLE_NAME + "." + ChannelDatabase.Channel._ID,
                ChannelDatabase.Channel.TABLE_NAME + "." + ChannelDatabase.Channel.COLUMN_URL,
                ChannelDatabase.Channel.TABLE_NAME + "." + ChannelDatabase.Channel.COLUMN_TIMESTAMP
        };
        cursor = querybuilder.query(myDataBase, projection, null, null, null, null,
                ChannelDatabase.Channel.SORT_ORDER);
        // make the activity manage the cursor
        startManagingCursor(cursor);

        // now create a simple cursor adapter and set it to display
        ImageListAdapter adapter = new ImageListAdapter(this,
                R.layout.history_item,cursor,
                new String[] {ChannelDatabase.Channel.COLUMN_TIMESTAMP},
                new int[] {R.id.TextView_Url});
        adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
                // Index 1 is the url column, from the projection order _id, url, timestamp.
                if (columnIndex == 1) {
                    // decode the url for readable display
                    String filepath = cursor.getString(columnIndex);
                    TextView tv = (TextView)view;
                    // nothing to display for an empty value
                    if( TextUtils.isEmpty(filepath) ) return true;
                    tv.setText(URLDecoder.decode(filepath));
                    return true;
                }
                // do nothing
                return false;
            }
        });
        lv.setAdapter(adapter);
    }

    private void playVideoWithID(View v, long id) {

        // Looks up the url by row id. With no matching row, nothing is played.
        Cursor cursor = myDataBase.query(ChannelDatabase.Channel.TABLE_NAME, new String[] { ChannelDatabase.Channel.COLUMN_URL },
                ChannelDatabase.Channel._ID + "=?", new String[] { String.valueOf(id) }, null,
                null, null);
        startManagingCursor(cursor);
        final int columnIndex = cursor.getColumnIndex(ChannelDatabase.Channel.COLUMN_URL);
        if( columnIndex < 0 ) {
            Log.e(TAG, "Column doesn't exist in table");
            return;
        }
        String result = "";
        if( cursor.moveToFirst() ) {
            // Gets the value from the column.
            result = cursor.getString(columnIndex);
            String path;
            Log.v(TAG, "cursor result = " + result);
            // decode the url
            path = URLDecoder.decode(result);
            Log.v(TAG, "after decoding: " + path);
            Log.v(TAG,"playVideoWithID: resetting listViewElementID");

            // The ad is loaded once in onCreate. If it is not ready, playback starts without it.
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                Log.d("TAG", "The interstitial wasn't loaded yet.");
            }

            // play the stream in the video player
            Intent i = new Intent(v.getContext(), VideoPlayer.class);
            // VideoPlayer receives the decoded url under the key EXTRA_STREAM.
            i.putExtra("EXTRA_STREAM", path); startActivity(i);
        }

    }

    @Override
    public void onDestroy() {
        // call the super class onDestroy to complete the activity life cycle
        super.onDestroy();
        Log.v(TAG, "onDestroy called for HistoryList");
        // A cancelled download ends in onFailure, so no late response writes to the connection.
        call.cancel();
        // Closed after super.onDestroy, which also releases the managed cursors.
        myDataBase.close();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        Log.v(TAG, "onCreateContextMenu");
        // which view was long clicked?
        int viewID = view.getId();
        if( viewID == android.R.id.list) {
            // get info about which list item was clicked
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            String[] menuItems = {"Play", "Delete"};
            // Item ids 0 and 1 follow array order and equal CONTEXTMENU_PLAY and
            // CONTEXTMENU_DELETE.
            for (int i = 0; i<menuItems.length; i++) {
                menu.add(Menu.NONE, i, i, menuItems[i]);
            }
        }
    }

    private void resetListViewElementID() {
        listViewElementID = 0;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;

    }

    /**
     * getView reads img and Head by position and never binds from the cursor. Before the download
     * finishes the table is empty, so getView is not called while the arrays are still null.
     */
    public class ImageListAdapter extends SimpleCursorAdapter{
        private Context context;
        private LayoutInflater inflater;
        private String[] imageUrls;


        public ImageListAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
            super(context, layout, c, from, to);
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;

            // A recycled row only gets its image and title replaced; no new inflate is needed.
            if (convertView != null)
            {
                ImageView iv = (ImageView) convertView.findViewById(R.id.img);
                // Scales to 192x128 before display.
                Picasso.with(context).load(img[position]).resize(192,128)
                        .into(iv);

                TextView HEAD = (TextView) convertView.findViewById(R.id.TextView_Url);
                HEAD.setText(Head[position]);
                return convertView;
            }
            else
            {
                view = inflater.inflate(R.layout.history_item, parent, false);

                ImageView iv = (ImageView) view.findViewById(R.id.img);
                Picasso.with(context).load(img[position]).resize(192,128)
                        .into(iv);

                TextView HEAD = (TextView) view.findViewById(R.id.TextView_Url);
                HEAD.setText(Head[position]);
                return view;
            }

        }
    }
}
