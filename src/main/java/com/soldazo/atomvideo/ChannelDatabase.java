/*
 * Holds the table name, column names and SQL strings for one table of channel rows as constants.
 * The private constructors keep both classes from being instantiated.
 */
package com.soldazo.atomvideo;

import android.provider.BaseColumns;

public class ChannelDatabase {
    private ChannelDatabase() {
    }

    public static final class Channel implements BaseColumns {
        private Channel() {
        }

        public static final String DATABASE_NAME = "channels.db";
        public static final String TABLE_NAME = "public";

        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_URL = "url";
        public static final String COLUMN_TIMESTAMP = "timestamp";

        public static final String GET_URLS = "SELECT * FROM "
                + TABLE_NAME+" ORDER BY "+ COLUMN_ID +" DESC;";

        /**
         * This is an ORDER BY clause without the keyword. Because the key autoincrements, sorting
         * by id descending lists the most recently inserted rows first.
         */
        public static final String SORT_ORDER = COLUMN_ID + " DESC";

        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME +" ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_URL +" TEXT, "
                + COLUMN_TIMESTAMP +" TEXT);";

        /**
         * There is no IF EXISTS here, so running this while the table is missing throws an
         * SQLException; ChannelList catches it.
         */
        public static final String DROP_TABLE = "DROP TABLE "+TABLE_NAME;
    }
}
