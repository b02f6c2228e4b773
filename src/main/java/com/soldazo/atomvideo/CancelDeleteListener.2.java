package com.soldazo.atomvideo;

import android.content.DialogInterface;
import android.util.Log;

/**
 * Declines the delete: only closes the dialog, leaving the table and the selected row id
 * unchanged.
 */
class CancelDeleteListener implements DialogInterface.OnClickListener {

    private static final String TAG = "TrailerListActivity";

    private final TrailerList trailerList;

    CancelDeleteListener(TrailerList trailerList) {
        this.trailerList = trailerList;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Log.v(TAG, "don't delete");
        dialog.dismiss();
    }
}
