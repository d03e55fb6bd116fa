/*
 * Binds the shared BaseReaderPageDao behaviour to ReaderPage rows, answering getTableName with the
 * ReaderPage table.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import androidx.room.Dao;

import com.sollario.reader_sdk.component.object.content.ReaderPage;

@SuppressWarnings({"unused"})
@Dao
public abstract class ReaderPageDao extends BaseReaderPageDao<ReaderPage>{

    private static final String TAG = "PS_ReaderPageDao";

    @Override
    public String getTableName() {
        return "ReaderPage";
    }
}
