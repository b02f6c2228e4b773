package com.soldazo.atomvideo;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.SQLException;
import android.util.Log;

/**
 * Confirms clearing history: drops the whole trending table, clears the selected row id and
 * returns to VideoPlayerActivity, closing the list whose rows are gone. If the table is missing,
 * the error is only logged.
 */
class DropHistoryListener implements DialogInterface.OnClickListener {

    private static final String TAG = "TrailerListActivity";

    private final TrailerList trailerList;

    DropHistoryListener(TrailerList trailerList) {
        this.trailerList = trailerList;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Log.v(TAG, "drop table!!");
        try{
            trailerList.myDataBase.execSQL("DROP TABLE trending;");
        }
        catch (SQLException e) {
            Log.e(TAG, "SQLException in delete query: " + e);
        }

        Log.v(TAG, "clear history: resetting listViewElementID");
        trailerList.resetListViewElementID();
        Intent intent = new Intent(trailerList, VideoPlayerActivity.class);
        trailerList.startActivity(intent);
        trailerList.finish();
        dialog.dismiss();
    }
}
