/*
 * Room DAO for DownloadEntry rows, reading all entries as a list or as LiveData, or one entry by
 * its editionGuid primary key, on top of the generic BaseDao writes.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.room.Dao;
import androidx.room.Query;

import com.sollario.reader_sdk.component.object.content.DownloadEntry;

import java.util.List;

@Dao
public abstract class EditionDao implements BaseDao<DownloadEntry> {
    private static final String TAG = "EditionDao";

    @Query("SELECT * from DownloadEntry")
    public abstract LiveData<List<DownloadEntry>> getAllEntries();

    /**
     * Observers only receive a new list when it differs by equals from the last one emitted, so
     * table invalidations that leave the rows unchanged are skipped.
     */
    public LiveData<List<DownloadEntry>> getDistinctEntries() {
        return Transformations.distinctUntilChanged(getAllEntries());
    }

    @Query("SELECT * from DownloadEntry")
    public abstract List<DownloadEntry> getDownloadEntries();

    /**
     * editionGuid is the primary key, so at most one row matches; Room returns null when none
     * does.
     */
    @Query("SELECT * FROM DownloadEntry WHERE editionGuid=?")
    public abstract DownloadEntry getDownloadEntry(String editionGuid);

    @Query("SELECT * FROM DownloadEntry WHERE editionGuid=?")
    public abstract DownloadEntry deleteDownloadEntry(String editionGuid);
}
