/*
 * Handles the Yes answer of the clear-history dialog: it drops table_history on the list's open
 * database, clears the selected row id and swaps the list for VideoPlayerActivity.
 */
package com.soldazo.atomvideo;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.SQLException;
import android.util.Log;

/**
 * Dialog handler that drops table_history, clears the selection and returns to
 * VideoPlayerActivity, closing the list whose rows are gone.
 */
class DropTableListener implements
DialogInterface.OnClickListener {
	private static final String TAG = "HistoryListActivity";
	final HistoryList historyList;
	DropTableListener(HistoryList hs) {
	       historyList = hs;
	    }
	public void onClick(DialogInterface dialog, int id) {
		Log.v(TAG, "drop table!!");
		String sqlString = "DROP TABLE table_history;";
		try
		{
			historyList.myDataBase.execSQL(sqlString);
		}
		catch(SQLException sqle)
		{
			// A failed drop, such as on an already missing table, is only logged, and the steps
			// below still run.
			Log.e(TAG, "SQLException in delete query: "+sqle);
		}
		Log.v(TAG, "clear history: resetting listViewElementID");
		historyList.resetListViewElementID();
		Intent i = new Intent(historyList, VideoPlayerActivity.class);
		historyList.startActivity(i);
		historyList.finish();
		dialog.dismiss();

	}
}
