package com.soldazo.atomvideo;

import android.content.DialogInterface;
import android.util.Log;

/**
 * Dialog handler for declining a delete in HistoryList or TrailerList. It only closes the dialog,
 * leaving the table and the selected row id unchanged.
 */
class CancelDeleteListener implements
DialogInterface.OnClickListener {
	private static final String TAG = "HistoryListActivity";
	final HistoryList historyList;
	private final TrailerList trailerList;

	CancelDeleteListener(HistoryList hs) {
	       historyList = hs;
	       trailerList = null;
	    }

	CancelDeleteListener(TrailerList trailerList) {
		historyList = null;
		this.trailerList = trailerList;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		Log.v(TAG, "don't delete");
		dialog.dismiss();
	}
}
