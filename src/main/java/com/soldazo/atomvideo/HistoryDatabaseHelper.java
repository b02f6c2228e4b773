package com.soldazo.atomvideo;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Opens history.db and creates the history table on every open rather than in onCreate. A dropped
 * table therefore comes back empty on the next open.
 */
public class HistoryDatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = "HistoryDatabaseHelper";

    private static final String DATABASE_NAME = "history.db";
    private static final int DATABASE_VERSION = 1;

    HistoryDatabaseHelper(Context context) {
        // calls the super constructor, requesting the default cursor factory.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Nothing to do here; the table is created in onOpen.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onOpen(SQLiteDatabase db){
        Log.v(TAG, "onOpen called for database " + db.getPath());
        // IF NOT EXISTS makes this a no-op when the table already exists. SQLite gives the DATE
        // column numeric affinity.
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + HistoryDatabase.History.TABLE_NAME + " ("
                + HistoryDatabase.History.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + HistoryDatabase.History.COLUMN_URL + " TEXT, "
                + HistoryDatabase.History.COLUMN_TIMESTAMP + " DATE);");
    }

    /**
     * Public method to insert new row into database.
     * Returns the new row's ID.
     */
    public long insertUrl(String url) {
        ContentValues values = new ContentValues();
        values.put(HistoryDatabase.History.COLUMN_URL, url);
        // Gets the data repository in write mode
        SQLiteDatabase db = this.getWritableDatabase();
        // insertOrThrow throws SQLException on failure. Only the url is set, so timestamp is NULL
        // and these rows sort last under SORT_ORDER.
        return db.insertOrThrow(HistoryDatabase.History.TABLE_NAME, null, values);
    }
}
