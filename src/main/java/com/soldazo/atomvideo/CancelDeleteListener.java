package com.soldazo.atomvideo;

import android.content.DialogInterface;
import android.util.Log;

/**
 * Dialog handler for declining a delete. It only closes the dialog.
 */
class CancelDeleteListener implements
DialogInterface.OnClickListener {
	private static final String TAG = "HistoryListActivity";
	final HistoryList historyList;

	CancelDeleteListener(HistoryList hs) {
	       historyList = hs;
	    }


	public void onClick(DialogInterface dialog, int id) {
		Log.v(TAG, "don't delete");
		dialog.dismiss();
	}
}
