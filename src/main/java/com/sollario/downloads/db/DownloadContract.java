/*
 * Defines the table and column names for the single download table, used by the database helper
 * both to create the schema and to insert rows.
 */
package com.sollario.downloads.db;

import android.provider.BaseColumns;

public final class DownloadContract {

    public DownloadContract() {
    }

    public static abstract class DownloadEntry implements BaseColumns {

        /**
         * Same value as BaseColumns._ID; it serves as the table's integer primary key.
         */
        public static final String _ID = "_id";
        public static final String TABLE_NAME = "entry";
        public static final String COLUMN_DOWNLOAD_CONTENT_TITLE = "fileName";
        public static final String COLUMN_DOWNLOAD_CONTENT_DESC = "description";
        public static final String COLUMN_DOWNLOAD_URI = "uri";
        public static final String COLUMN_DOWNLOAD_TYPE = "downloadtype";
        public static final String COLUMN_STATUS = "status";

    }
}
