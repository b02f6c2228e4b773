/*
 * Holds the names and SQL text for the language table as constants in holder classes that cannot
 * be instantiated from outside. SORT_ORDER puts the highest _id first. GET_URLS and CREATE_TABLE
 * are assembled from these name constants, so renaming one here changes those statements too.
 */
package com.soldazo.atomvideo;

import android.provider.BaseColumns;

public class LanguageDatabase {
	 
	private LanguageDatabase() {
	}
 
	public static final class language implements BaseColumns {
		public static final String TABLE_NAME = "language";
		public static final String COLUMN_ID = "_id";
		public static final String COLUMN_URL = "url";
		public static final String COLUMN_TIMESTAMP = "timestamp";
		public static final String DATABASE_NAME = "LanguageDatabase.db";
 
		public static final String SORT_ORDER = COLUMN_ID+" DESC";
 
		// Drop Table
		public static final String DROP_TABLE = "DROP TABLE " + TABLE_NAME;
 
		public static final String GET_URLS = "SELECT * FROM "+TABLE_NAME+" ORDER BY "+SORT_ORDER+";";
		public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE_NAME+" (id INTEGER PRIMARY KEY AUTOINCREMENT, "+COLUMN_URL+" TEXT, "+COLUMN_TIMESTAMP+" TEXT);";

		private language() {
		}
	}
}
