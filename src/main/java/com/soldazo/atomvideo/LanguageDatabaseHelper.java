/*
 * Opens language.db, makes sure the language table exists each time the database is opened, and
 * offers a single insert of a url row.
 */
package com.soldazo.atomvideo;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class LanguageDatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "language.db";
	private static final int DATABASE_VERSION = 1;
	private static final String TAG = "LanguageDatabaseHelper";

	LanguageDatabaseHelper (Context context){
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	
	
	@Override
	public void onOpen(SQLiteDatabase db) {
		Log.v(TAG, "onOpen called for database "+db.getPath());
		// Creating the table in onOpen rather than onCreate means a table dropped by ListLanguages
		// comes back empty on the next open, and IF NOT EXISTS makes repeated opens harmless.
		db.execSQL("CREATE TABLE IF NOT EXISTS language (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, timestamp TEXT);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public long insertUrl(String url) {
		ContentValues cv = new ContentValues();

		cv.put(LanguageDatabase.language.COLUMN_URL, url);
		SQLiteDatabase db = getWritableDatabase();

		return db.insertOrThrow(LanguageDatabase.language.TABLE_NAME, null, cv);
	}
}
