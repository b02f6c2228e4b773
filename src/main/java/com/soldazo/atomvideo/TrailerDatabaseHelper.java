package com.soldazo.atomvideo;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Opens Trailer.db and creates the trending table on every open, so a table that TrailerList
 * dropped comes back empty on the next open.
 */
public class TrailerDatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = "TrailerDatabaseHelper";

    private static final String DATABASE_NAME = "Trailer.db";
    private static final int DATABASE_VERSION = 1;

    TrailerDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        Log.v(TAG, "onOpen called for database " + db.getPath());
        db.execSQL("CREATE TABLE IF NOT EXISTS trending (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "url TEXT, timestamp TEXT, thumbnail TEXT);");
    }
}
