package com.soldazo.atomvideo;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Opens Channel.db and creates the channel table on every open, not in onCreate. This lets a
 * caller drop the table and get an empty one back by opening a new helper.
 */
public class ChannelDatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = "ChannelDatabaseHelper";

    private static final String DATABASE_NAME = "Channel.db";
    private static final int DATABASE_VERSION = 1;

    ChannelDatabaseHelper(Context context) {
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
        // IF NOT EXISTS keeps this a no-op when the table is already there. It makes the table
        // come back after ChannelList drops it.
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + ChannelDatabase.Channel.TABLE_NAME + " ("
                + ChannelDatabase.Channel.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + ChannelDatabase.Channel.COLUMN_URL + " TEXT, "
                + ChannelDatabase.Channel.COLUMN_TIMESTAMP + " TEXT);");
    }

    /**
     * Public method to insert new row into database.
     * Returns the new row's ID.
     */
    public long insertUrl(String url) {
        ContentValues values = new ContentValues();
        values.put(ChannelDatabase.Channel.COLUMN_URL, url);
        // Gets the data repository in write mode
        SQLiteDatabase db = this.getWritableDatabase();
        // insertOrThrow throws SQLException on failure instead of returning -1. Only the url is
        // set, so timestamp stays NULL.
        return db.insertOrThrow(ChannelDatabase.Channel.TABLE_NAME, null, values);
    }
}
