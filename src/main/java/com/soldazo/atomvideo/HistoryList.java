/*
 * Shows the played URLs stored in table_history, newest first, and lets the user replay, delete or
 * clear them. onCreate opens the database that every query here and DropTableListener share, and
 * onDestroy closes it. A tap plays a row directly. A long press records the row's _id in
 * listViewElementID and opens a Play/Delete context menu that acts on that id. Playing bumps the
 * row's timestamp and starts VideoPlayer with the stored URL, and both deleting and playing reset
 * the id to 0.
 */
package com.soldazo.atomvideo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.net.URLDecoder;

public class HistoryList extends VideoPlayerActivity {
	private static final String TAG = "HistoryListActivity";

	private ListView lv;
	/**
	 * Row _id picked by the last long press; 0 means nothing is picked, and the options menu path
	 * refuses ids of 0 or below.
	 */
	private long listViewElementID = 0;
	/**
	 * These equal the item ids given in onCreateContextMenu, where each item's id is its index:
	 * Play is 0 and Delete is 1.
	 */
	private static final int CONTEXTMENU_PLAY = 0;
	private static final int CONTEXTMENU_DELETE = 1;
	/**
	 * Package-visible so DropTableListener can run its drop on the same connection.
	 */
	SQLiteDatabase myDataBase;
	private Cursor cursor;
	private InterstitialAd mInterstitialAd;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_history);
		
		lv = (ListView) findViewById(android.R.id.list);
		// Registering lets openContextMenu(lv) in the long-press handler show the menu built by
		// onCreateContextMenu.
		registerForContextMenu(lv);
		lv.setOnCreateContextMenuListener(this);

		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId
		("ca-app-pub-0000000000000000/0000000000");
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);

		// Opened before fillHistoryList, which queries it at once.
		myDataBase = new HistoryDatabaseHelper(this).getWritableDatabase();
		fillHistoryList();

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				Log.v(TAG, "Clicked item id = " + id);
				playVideoWithID(view, id);
			}
		});

		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, final View view,
					int position, long id) {
				Log.v(TAG, "Long clicked item id = " + id);
				// Menu callbacks receive only the menu item, so the row id must be saved here
				// before the menu opens.
				listViewElementID = id;
				openContextMenu(lv);
				// Returning true consumes the long press, so the item click, which would play the
				// row, does not also fire.
				return true;
			}

		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.history_menu, menu);
		return true;
	}

	/**
	 * Fills the list view with URLs from the history database.
	 */
	private void fillHistoryList() {
		Log.v(TAG, "calling fillHistoryList()");
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		// SimpleCursorAdapter needs an _id column, and url comes second, so it is column index 1
		// in the binder below.
		String[] columns=new String[]{"table_history._id", "table_history.url"};
		queryBuilder.setTables("table_history");
		// Newest timestamp first. Because updateUrl bumps the timestamp on play, a replayed URL
		// moves to the top when the cursor is queried again.
		cursor = queryBuilder.query(myDataBase, columns, null,null, null,null, "timestamp DESC");
		startManagingCursor(cursor);  
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, R.layout.history_item, cursor, new String[] {"url"}, new int[] { R.id.TextView_Url }); 
		SimpleCursorAdapter.ViewBinder cb = new SimpleCursorAdapter.ViewBinder() {  

			public boolean setViewValue(View view, Cursor cursor, int columnIndex) { 
				// Index 1 is url, the second column of the projection. For an empty url the view
				// is cleared, and true is returned so the adapter does not bind it.
				if (columnIndex == 1) { 
					String url = cursor.getString(columnIndex);
					TextView v2=(TextView)view;
					if (TextUtils.isEmpty(url)) {
						v2.setText(url);
						return true;
					} else { 
						// Decoding is for display only, so "a%20b+c" shows as "a b c"; the stored,
						// encoded value is what gets played.
						url=URLDecoder.decode(url);
						v2.setText(url);
						return true;
					} 
				} else 
					return false;

			}  
		};  
		adapter.setViewBinder(cb);
		lv.setAdapter(adapter);
	}

	/**
	 * Play video with id from the history database.
	 * @param view OnItemClickListener click view
	 * @param id ID from database
	 */
	private void playVideoWithID(final View view, final long id) {
		String [] column=new String[]{"url"};
		Cursor c = myDataBase.query("table_history", column, "_id=?", new String[]{String.valueOf(id)}, null, null, null);
		startManagingCursor(c);

		int urlColumn = c.getColumnIndex("url");
		if(urlColumn < 0)
		{
			Log.e(TAG, "Column doesn't exist in table");
			return;
		}
		//We check to see if we got any rows..
		if(c.moveToFirst() == true)
		{
			// Only reached when the id matched a row; for id 0 or a deleted row nothing happens.
			String cursorResult = c.getString(urlColumn);
			Log.v(TAG,"cursor result = "+cursorResult);
			updateUrl(id);

			Log.v(TAG, "playVideoWithID: resetting listViewElementID");
			resetListViewElementID();

			Intent req_intent = new Intent(view	.getContext(), VideoPlayer.class);
			// The raw stored URL, not the decoded display text, goes to the player.
			req_intent.putExtra("EXTRA_STREAM", cursorResult);
			// The ad is shown only if it has finished loading, and the player starts either way.
			if (mInterstitialAd.isLoaded()) {
				mInterstitialAd.show();
			} else {
				Log.d("TAG", "The interstitial wasn't loaded yet.");
			}
			startActivity(req_intent);
		}
	}

	/**
	 * Update field timestamp in table_history with: "DATETIME('now')"
	 * @param id ID from database
	 */
	private void updateUrl(final long id) {
		// DATETIME('now') yields UTC text like YYYY-MM-DD HH:MM:SS, which sorts by time as plain
		// text, so the DESC order in fillHistoryList works.
		String sqlString = "UPDATE table_history SET timestamp = DATETIME('now') WHERE _id='"+id+"';";
		Log.v(TAG, "trying update: "+sqlString);
		try
		{
			myDataBase.execSQL(sqlString); 
		}
		catch(SQLException sqle)
		{
			Log.e(TAG, "SQLException in insert query: "+sqle);
		}
	}

	/**
	 * Acts on the id saved by the long press. Delete here removes the row at once, without a
	 * dialog, then requeries so the list redraws without it.
	 */
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case CONTEXTMENU_PLAY:
			playVideoWithID(findViewById(R.id.TextView_Url), listViewElementID);
			return true;
		case CONTEXTMENU_DELETE:
			String sqlString = "DELETE FROM table_history WHERE _id = "+listViewElementID+";";
			try
			{
				myDataBase.execSQL(sqlString);
			}
			catch(SQLException sqle)
			{
				Log.e(TAG, "SQLException in delete query: "+sqle);
			}
			cursor.requery();
			Log.v(TAG, "clear history: resetting listViewElementID");
			resetListViewElementID();
			return true;

		default:
			return super.onContextItemSelected(item);
		}
	}

	final void resetListViewElementID() {
		listViewElementID = 0;
	}

	public void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenu.ContextMenuInfo menuInfo) {
		Log.v(TAG, "onCreateContextMenu");
		if(view.getId() == android.R.id.list) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
			String[] menuItems = new String[]{"Play", "Delete"};
			for(int index = 0; index < menuItems.length; index++) {
				menu.add(Menu.NONE, index, index, menuItems[index]);
			}
		}
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.history_menu:
			Intent i = new Intent(HistoryList.this, VideoPlayerActivity.class);
			startActivity(i);
			return true;
		// Clearing asks first: Yes drops the table, No only closes the dialog.
		case R.id.history_menu1:
			new AlertDialog.Builder(this)
					.setTitle("Are you sure you want to clear the history?")
					.setPositiveButton("Yes", new DropTableListener(this))
					.setNegativeButton("No", new CancelDeleteListener(this))
					.create().show();
			return true;
		}

		// Items not matched above are compared with the context-menu ids, and one equal to
		// CONTEXTMENU_PLAY plays the saved row.
		switch(item.getItemId()) {
		case(CONTEXTMENU_PLAY): 
			Log.v(TAG, "play item "+listViewElementID);
			playVideoWithID(findViewById(R.id.TextView_Url), listViewElementID);
			return true;
		}

		// With no row saved, the item is treated as handled and nothing happens.
		if(listViewElementID <= 0)
		{
			Log.e(TAG, "Bad listViewElementID: "+listViewElementID);
			return true;
		}

		switch (item.getItemId()) {
		case CONTEXTMENU_PLAY:
			Log.v(TAG, "play item "+listViewElementID);
			playVideoWithID(findViewById(R.id.TextView_Url), listViewElementID);
			return true;
		// Delete asks first. Yes removes the saved row, opens VideoPlayerActivity and clears the
		// saved id, while No only closes the dialog.
		case CONTEXTMENU_DELETE:
			Log.v(TAG, "delete item "+listViewElementID);
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setCancelable(true);
			alertDialogBuilder.setTitle("Are you sure you want to delete this URL?");
			alertDialogBuilder.setInverseBackgroundForced(true);
			alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					Log.v(TAG, "delete url!!");
					String sqlString = "DELETE FROM table_history WHERE _id = "+listViewElementID+";";
					try
					{
						Log.v(TAG, "delete with query: "+sqlString);
						myDataBase.execSQL(sqlString);
					}
					catch(SQLException sqle)
					{
						Log.e(TAG, "SQLException in delete query: "+sqle);
					}
					Log.v(TAG, "table is empty, go back");
					Intent i = new Intent(HistoryList.this, VideoPlayerActivity.class);
					startActivity(i);
					Log.v(TAG, "delete URL: resetting listViewElementID");
					resetListViewElementID();
					dialog.dismiss();

				}
			});

			alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					Log.v(TAG, "don't delete");
					dialog.dismiss();
				}
			});

			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		
			return true;
		default:
			return false;
		}
	}
	public void onDestroy() {
		super.onDestroy();
		Log.v(TAG, "onDestroy called for HistoryList");
		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		} else {
			Log.d("TAG", "The interstitial wasn't loaded yet.");
		}
		// Closed last, and no handler here may run SQL after this.
		myDataBase.close();
	}
}
