/*
 * Binds the PageCollectionDao edition lookups to ReaderEdition rows, answering getTableName with
 * the ReaderEdition table.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import androidx.room.Dao;

import com.sollario.reader_sdk.component.object.content.ReaderEdition;

@SuppressWarnings({"unused"})
@Dao
public abstract class ReaderEditionDao extends PageCollectionDao<ReaderEdition>{

    private static final String TAG = "PS_ReaderEditionDao";

    @Override
    public String getTableName() {
        return "ReaderEdition";
    }
}
