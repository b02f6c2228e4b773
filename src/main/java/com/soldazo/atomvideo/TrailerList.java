/*
 * Shows a downloaded list of videos, each row a thumbnail and a title, and plays the one the user
 * picks. onCreate drops the trending table, reopens the database, starts loading an interstitial
 * ad and queues a download. Each line of the download becomes a row in trending and an entry in
 * the parallel img and Head arrays. fillHistoryList then binds a newest-first cursor over trending
 * to ImageListAdapter, which draws each row from those arrays by position. A tap plays the row's
 * decoded URL; a long press stores the row id in listViewElementID, which the menu handlers read
 * to play or delete that row.
 */
package com.soldazo.atomvideo;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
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
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.Arrays;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class TrailerList extends VideoPlayerActivity {

    /**
     * The list of rows; it is registered for a context menu so the long-press handler can open one
     * on it.
     */
    private ListView lv;
    private static final String TAG = "TrailerListActivity";

    /**
     * Cursor over every trending row, newest first, created in fillHistoryList and managed by the
     * activity.
     */
    private Cursor cursor;
    /**
     * Kept so onDestroy can cancel the download if it is still running.
     */
    private Call<ResponseBody> call;
    /**
     * The _id of the last long-pressed row. It is 0 before any long press and after each reset,
     * and onOptionsItemSelected treats 0 or less as no row.
     */
    private long listViewElementID = 0;

    /**
     * Item ids given to the context menu items: onCreateContextMenu adds "Play" with id 0 and
     * "Delete" with id 1.
     */
    private static final int CONTEXTMENU_PLAY = 0;
    private static final int CONTEXTMENU_DELETE = 1;

    /**
     * Thumbnail URLs and titles, both indexed by list position and filled from the download in
     * reverse line order.
     */
    String img[];
    String Head[];

    /**
     * Opened in onCreate and closed in onDestroy; DropHistoryListener also runs statements on it.
     */
    SQLiteDatabase myDataBase;

    private InterstitialAd mInterstitialAd;
    /**
     * Runs the setup in this order: database, ads, download, then item listeners; the list stays
     * empty until the download callback fills it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_history);

        lv = (ListView)findViewById(android.R.id.list);
        registerForContextMenu(lv);

        TrailerDatabaseHelper dbHelper = new TrailerDatabaseHelper (this);
        myDataBase = dbHelper.getWritableDatabase();

        // The table is dropped each time the screen opens, so the rows come only from this
        // download. A missing table only logs the error.
        try{
            myDataBase.execSQL("DROP TABLE trending;");
        }
        catch (SQLException e) {
            Log.e(TAG, "SQLException in delete query: " + e);
        }
        // The connection is closed and reopened through a new helper before any of the download's
        // inserts use it.
        myDataBase.close();
        dbHelper = new TrailerDatabaseHelper (this);
        myDataBase = dbHelper.getWritableDatabase();

        // The interstitial starts loading here so it may be ready by the time a video plays;
        // playVideoWithID only shows it once isLoaded() is true.
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        DownloadService downloadService = ServiceGenerator.createService(DownloadService.class);

        // The request targets a fixed URL, and the callbacks run once it completes.
        call = downloadService.downloadFileWithFixedUrl();
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.v(TAG, "success transactions: --------" + response);

                // An error status has no body, and the list stays empty.
                if (response.body() == null) {
                    return;
                }
                try{

                    // Each line is "timestamp,url,image". split("\n") drops trailing empty
                    // strings, so a final newline adds no row. A line with fewer fields, such as
                    // an empty line in the middle, is skipped.
                    String [] lines = response.body().string().split("\n");
                    // Both arrays are sized for every line, and len is the next free slot counting
                    // down from the end. Example: with lines A, B, C where B is skipped, A goes to
                    // slot 2 and C to slot 1, leaving len at 0. The copy below keeps slots 1 to 2,
                    // which gives [C, A].
                    img = new String[lines.length];
                    Head = new String[lines.length];
                    int len = lines.length-1;
                    for(int i=0 ;i < lines.length; i ++){
                        String[] temp = lines[i].split(",");
                        if (temp.length < 3) continue;
                        ContentValues vals = new ContentValues();
                        vals.put("url", temp[1]);
                        vals.put("timestamp", temp[0]);
                        img[len] = temp[2];
                        Head[len--] = temp[0];

                        // Rows are inserted in line order, so the last stored line gets the
                        // highest _id. That line also sits in slot 0, so it lines up with the
                        // first row of the _id DESC cursor.
                        myDataBase.insertOrThrow("trending", null, vals);
                    }
                    // Filled from the end, so the slots of skipped lines are the first ones.
                    img = Arrays.copyOfRange(img, len + 1, img.length);
                    Head = Arrays.copyOfRange(Head, len + 1, Head.length);

                    // Retrofit delivers this callback on the Android main thread, so the adapter
                    // can be set on the list directly.
                    fillHistoryList();

                }catch (IOException e){
                    Log.e(TAG, "IOException in insert query: " + e);
                }

            }

            // A failed or cancelled download does nothing, and the list stays empty.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }

        });

        // For a cursor adapter the id passed here is the row's _id column, so it can be used
        // directly as the query key.
        lv.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Log.v(TAG, "Clicked item id = " + id);
                playVideoWithID(view, id);
            }
        });

        // The id is kept for the menu handlers before the context menu opens. Returning true
        // consumes the long press, so only the explicit openContextMenu call shows the menu.
        lv.setOnItemLongClickListener(new ListView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(
                    AdapterView<?> parent, View view, int position, long id) {
                Log.v(TAG, "Long clicked item id = " + id);
                listViewElementID = id;
                openContextMenu(lv);
                return true;
            }
        });
    }

    /**
     * Builds a Picasso target that writes a loaded bitmap as a PNG file named imageName in the
     * app-private directory imageDir. getDir creates that directory when it is missing.
     */
    private Target picassoImageTarget(Context context, final String imageDir, final String imageName) {
        Log.d("picassoImageTarget", " picassoImageTarget");
        ContextWrapper cw = new ContextWrapper(context);
        final File directory = cw.getDir(imageDir, Context.MODE_PRIVATE); // path to /data/data/yourapp/app_imageDir
        return new Target() {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                // Compressing and writing the file happen on a new thread, off the thread that
                // delivers the bitmap.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final File myImageFile = new File(directory, imageName); // Create image file
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(myImageFile);
                            // PNG is lossless, so the quality value 100 has no effect on the
                            // output.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                if (fos != null) {
                                    fos.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        Log.i("image", "image saved to >>>" + myImageFile.getAbsolutePath());
                    }
                }).start();
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
    }


    /**
     * Queries every trending row, newest _id first, and binds them to the list. The cursor must
     * include _id because the adapter's item ids come from that column.
     */
    private void fillHistoryList() {
        Log.v(TAG, "calling fillHistoryList()");

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        queryBuilder.setTables("trending");

        String[] history_columns = new String[] {
                "trending._id",
                "trending.url",
                "trending.timestamp",
                "trending.thumbnail"
        };

        String whereClause = null;
        String[] whereArgs = null;
        String sortOrder = "_id DESC";

        cursor = queryBuilder.query(myDataBase, history_columns,
                whereClause ,
                whereArgs, null, null, sortOrder);

        // Ties the cursor to the activity lifecycle, so it is closed with the activity.
        startManagingCursor(cursor);

        ImageListAdapter adapter = new ImageListAdapter(this ,
                R.layout.history_item,
                cursor,
                new String[] {"thumbnail","timestamp" },
                new int[] {R.id.img,R.id.TextView_Url});

        // Returning true marks a view as bound here, and returning false leaves the default text
        // binding to the adapter. Only column index 1, the url, gets URL-decoded.
        adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
            public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
                switch (view.getId()) {
                    case R.id.img:
                        return true;
                    case R.id.TextView_Url:
                        if (columnIndex == 1) {
                            String urlStr = cursor.getString(columnIndex);
                            TextView urlView = (TextView) view;
                            if (TextUtils.isEmpty(urlStr)) {
                                return true;
                            } else {
                                urlView.setText(URLDecoder.decode(urlStr));
                                return true;
                            }
                        }
                }
                return false;
            }
        });


        lv.setAdapter(adapter);

    }

    /**
     * Looks up the url of row id. An unknown id matches no row, so nothing plays.
     */
    private void playVideoWithID(View view, long id) {

        // Retrieve video URL via cursor
        String videoRowId = String.valueOf(id);

        String[] args = { videoRowId };
        String whereClause = "_id=?";
        String[] history_columns = new String[] { "url" };
        Cursor videoCursor = myDataBase.query("trending",
                history_columns, whereClause ,
                args, null, null, null);

        startManagingCursor(videoCursor);
        int urlCol = videoCursor.getColumnIndex("url");

        // getColumnIndex returns -1 when the column is not in the cursor.
        if (urlCol < 0) {
            Log.e(TAG, "Column doesn't exist in table");
            return;
        }

        if (videoCursor.moveToFirst()) {
            String urlStr = videoCursor.getString(urlCol);

            Log.v(TAG, "cursor result = " + urlStr);
            urlStr = URLDecoder.decode(urlStr);
            Log.v(TAG, "after decoding: " + urlStr);

            Log.v(TAG, "playVideoWithID: resetting listViewElementID");
            // The ad, when ready, is shown and the player is still started right after it.
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                Log.d("TAG", "The interstitial wasn't loaded yet.");
            }

            // Start the video with VideoPlayer decoder:
            Intent intent = new Intent(view.getContext(), VideoPlayer.class);
            // The player receives the decoded URL under the key EXTRA_STREAM. The view only
            // supplies the context for the intent.
            intent.putExtra("EXTRA_STREAM", urlStr);
            startActivity(intent);
        }
    }

    /**
     * Sets the row's timestamp to SQLite's current UTC time, formatted as "YYYY-MM-DD HH:MM:SS".
     */
    private void updateUrl(long id){

        String q3 = "UPDATE trending SET timestamp = DATETIME('now') WHERE _id='"+ id +"';";
        Log.v(TAG, "trying update: " + q3);
        try{
            myDataBase.execSQL(q3);
        }
        catch (SQLException e) {
            Log.e(TAG, "SQLException in insert query: " + e);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v(TAG, "onDestroy called for HistoryList");
        // A cancelled download ends in onFailure, so no late response writes to the connection.
        call.cancel();
        // Closed last, after the download that could still insert rows has been cancelled.
        myDataBase.close();
    }

    @Override
    public void onCreateContextMenu(
            ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        Log.v(TAG, "onCreateContextMenu");
        if (v.getId() == android.R.id.list) {
            AdapterView.AdapterContextMenuInfo info =
                    (AdapterView.AdapterContextMenuInfo) menuInfo;

            // The item ids come from the loop index, so "Play" is 0 and "Delete" is 1, matching
            // CONTEXTMENU_PLAY and CONTEXTMENU_DELETE.
            String[] menuItems = {"Play", "Delete"};
            int i;
            for (i = 0; i < menuItems.length; i++) {
                menu.add(Menu.NONE, i, i, menuItems[i]);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.history_menu, menu);
        return true;
    }

    /**
     * Handles the options menu items first, then item ids 0 and 1 using the stored
     * listViewElementID.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Opens VideoPlayerActivity on top without finishing this screen.
        if (id == R.id.history_menu) {
            Intent intent = new Intent(TrailerList.this, VideoPlayerActivity.class);
            startActivity(intent);
            return true;
        }
        // Clearing asks first: Yes drops the table, No only closes the dialog.
        if (id == R.id.history_menu1) {
            new AlertDialog.Builder(this)
                    .setTitle("Are you sure you want to clear the history?")
                    .setPositiveButton("Yes", new DropHistoryListener(this))
                    .setNegativeButton("No", new CancelDeleteListener(this))
                    .create().show();
            return true;
        }
        // This check comes before the id guard, so play runs even while no row is stored.
        if (id == CONTEXTMENU_PLAY) {
            Log.v(TAG, "play item " + listViewElementID);
            TextView v = (TextView)findViewById(R.id.TextView_Url);

            playVideoWithID(v, listViewElementID);
            return true;
        }
        // Any item that gets past the checks above, delete included, stops here while no row is
        // stored.
        if (listViewElementID <= 0 ) {
            Log.e(TAG, "Bad listViewElementID: " + listViewElementID);
            return true;
        }
        switch (item.getItemId()) {
            case CONTEXTMENU_DELETE: {
                Log.v(TAG, "delete item " + listViewElementID);
                AlertDialog alert = new AlertDialog.Builder(this)
                        .setCancelable(true)
                        .setTitle("Are you sure you want to delete this URL?")
                        .setInverseBackgroundForced(true)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Log.v(TAG, "delete url!!");
                                // The id is a long, so it is concatenated into the SQL as digits
                                // only.
                                String q3 = "DELETE FROM trending WHERE _id = " + listViewElementID + ";";
                                try{
                                    Log.v(TAG, "delete with query: " + q3);
                                    myDataBase.execSQL(q3);
                                }
                                catch (SQLException e) {
                                    Log.e(TAG, "SQLException in delete query: " + e);
                                }

                                Log.v(TAG, "table is empty, go back");
                                // VideoPlayerActivity starts on top. Unlike DropHistoryListener,
                                // this path does not finish this activity.
                                Intent intent = new Intent(TrailerList.this, VideoPlayerActivity.class);
                                startActivity(intent);

                                Log.v(TAG, "delete URL: resetting listViewElementID");
                                resetListViewElementID();
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Log.v(TAG, "don't delete");
                                dialog.dismiss();
                            }
                        })
                        .create();
                alert.show();
                return true;
            }
            case CONTEXTMENU_PLAY: {
                Log.v(TAG, "play item " + listViewElementID);
                TextView v = (TextView)findViewById(R.id.TextView_Url);

                playVideoWithID(v, listViewElementID);
                return true;
            }
        }
        return false;
    }

    /**
     * Context menu choices act on the id stored by the last long press.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int menuItemIndex = item.getItemId();
        switch (menuItemIndex) {
            case CONTEXTMENU_DELETE: {
                // Deletes at once with no prompt, then resets the stored id, so a later delete
                // needs a new long press.
                String q3 = "DELETE FROM trending WHERE _id = " + listViewElementID + ";";
                try{
                    myDataBase.execSQL(q3);
                }
                catch (SQLException e) {
                    Log.e(TAG, "SQLException in delete query: " + e);
                }

                Log.v(TAG, "clear history: resetting listViewElementID");
                resetListViewElementID();
                return true;
            }
            case CONTEXTMENU_PLAY: {
                // findViewById returns the first matching row view in the layout; it only supplies
                // a context for the intent.
                TextView v = (TextView)findViewById(R.id.TextView_Url);

                playVideoWithID(v, listViewElementID);
                return true;
            }
            default: {
                // Unkown menu selection, do nothing
                return super.onContextItemSelected(item);
            }
        }
    }

    /**
     * Package-private so DropHistoryListener can clear the stored id after dropping the table.
     */
    final void resetListViewElementID() {
        listViewElementID = 0;
    }

    /**
     * A cursor adapter whose getView never calls the superclass, so each row's image and text come
     * from img and Head rather than from the cursor. The cursor decides the row count, and
     * positions match because each stored line adds one row and one array slot.
     */
    public class ImageListAdapter extends SimpleCursorAdapter{

        private Context context;
        private LayoutInflater inflater;
        private String[] imageUrls;

        public ImageListAdapter(Context context, int layoutResourceId, Cursor c, String[] from, int[] to) {
            super(context, layoutResourceId, c, from, to);
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Both branches load img[position] through Picasso, resized to 192x128, and set
            // Head[position] as the title. A recycled view differs only in skipping the inflate.
            View view = convertView;
            if (view == null) {
                view = inflater.inflate(R.layout.history_item, parent, false);
                Picasso
                        .with(context)
                        .load(img[position])
                        .resize(192,128)
                        .into((ImageView) view.findViewById(R.id.img));
                TextView vi = (TextView)view.findViewById(R.id.TextView_Url);
                vi.setText(Head[position]);
            }
            else{
                Picasso
                        .with(context)
                        .load(img[position])
                        .resize(192,128)
                        .into((ImageView) view.findViewById(R.id.img));

                TextView vi = (TextView)view.findViewById(R.id.TextView_Url);
                vi.setText(Head[position]);
            }


            return view;
        }

    }
}
