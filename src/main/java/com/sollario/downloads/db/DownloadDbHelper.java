/*
 * Creates and keeps the SQLite table that records downloads, keyed by the id the caller passes in,
 * and inserts or replaces rows in it. The database name and version come from the caller. Any
 * version change, up or down, drops the table and rebuilds it empty. Inserts are synchronized on
 * the helper, and any exception is printed and swallowed.
 */
package com.sollario.downloads.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownloadDbHelper extends SQLiteOpenHelper {

    public DownloadDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Because the id is the primary key and conflicts use REPLACE, inserting an existing id
     * overwrites that row; e.g. inserting id 7 twice leaves one row with the second call's values.
     */
    public final synchronized void insertDownload(long downloadID, String downloadUrl, int status, String fileName){
        try{
            SQLiteDatabase db = this.getWritableDatabase();
            if(db != null) {
                ContentValues values = new ContentValues();
                values.put(DownloadContract.DownloadEntry._ID, downloadID);
                values.put(DownloadContract.DownloadEntry.COLUMN_DOWNLOAD_URI, downloadUrl);
                values.put(DownloadContract.DownloadEntry.COLUMN_DOWNLOAD_CONTENT_TITLE, fileName);
                values.put(DownloadContract.DownloadEntry.COLUMN_DOWNLOAD_CONTENT_DESC, "");
                values.put(DownloadContract.DownloadEntry.COLUMN_STATUS, status);
                values.put(DownloadContract.DownloadEntry.COLUMN_DOWNLOAD_TYPE, "downloadmanager");
                // The nullColumnHack only matters for an empty ContentValues, which cannot happen
                // here since six values are always put.
                db.insertWithOnConflict(DownloadContract.DownloadEntry.TABLE_NAME, DownloadContract.DownloadEntry.COLUMN_DOWNLOAD_CONTENT_TITLE, values,SQLiteDatabase.CONFLICT_REPLACE);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL(

            "CREATE TABLE " + DownloadContract.DownloadEntry.TABLE_NAME + " ("

                + DownloadContract.DownloadEntry._ID + " INTEGER PRIMARY KEY,"

                + DownloadContract.DownloadEntry.COLUMN_DOWNLOAD_CONTENT_TITLE + " TEXT,"

                + DownloadContract.DownloadEntry.COLUMN_DOWNLOAD_CONTENT_DESC + " TEXT,"

                + DownloadContract.DownloadEntry.COLUMN_DOWNLOAD_URI + " TEXT,"

                + DownloadContract.DownloadEntry.COLUMN_STATUS + " INTEGER,"

                + DownloadContract.DownloadEntry.COLUMN_DOWNLOAD_TYPE + " TEXT "

                + ")");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop then rebuild the table
        db.execSQL("DROP TABLE IF EXISTS " + DownloadContract.DownloadEntry.TABLE_NAME);
        // All stored download rows are lost on a version change, since nothing is copied across.
        onCreate(db);
    }

    @Override
    public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Sends downgrades through the upgrade path, so a lower version also rebuilds the table
        // instead of throwing, which is what SQLiteOpenHelper does by default.
        onUpgrade(db, oldVersion, newVersion);
    }
}
