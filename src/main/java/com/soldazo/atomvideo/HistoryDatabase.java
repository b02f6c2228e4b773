/*
 * Holds the table, column and SQL constants for a history table of URLs with timestamps. The
 * private constructors prevent instantiation.
 */
package com.soldazo.atomvideo;

import android.provider.BaseColumns;

public class HistoryDatabase {
    private HistoryDatabase() {
    }

    public static final class History implements BaseColumns {
        private History() {
        }

        public static final String DATABASE_NAME = "history.db";
        public static final String TABLE_NAME = "table_history";

        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_URL = "url";
        public static final String COLUMN_TIMESTAMP = "timestamp";

        public static final String GET_URLS = "SELECT * FROM "
                + TABLE_NAME+" ORDER BY "+ COLUMN_TIMESTAMP +" DESC;";

        /**
         * Sorts by timestamp rather than by id, so the entries with the latest timestamps come
         * first.
         */
        public static final String SORT_ORDER = COLUMN_TIMESTAMP + " DESC";

        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME +" ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_URL +" TEXT, "
                + COLUMN_TIMESTAMP +" DATE);";

        /**
         * There is no IF EXISTS here, so running this while the table is missing throws an
         * SQLException.
         */
        public static final String DROP_TABLE = "DROP TABLE "+TABLE_NAME;
    }
}
