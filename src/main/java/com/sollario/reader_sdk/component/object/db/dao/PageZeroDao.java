/*
 * Binds the shared BaseReaderPageDao behaviour to PageZero rows, answering getTableName with the
 * PageZero table.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import androidx.room.Dao;

import com.sollario.reader_sdk.component.object.content.PageZero;

@SuppressWarnings({"unused"})
@Dao
public abstract class PageZeroDao extends BaseReaderPageDao<PageZero>{

    private static final String TAG = "PS_PageZeroDao";

    @Override
    public String getTableName() {
        return "PageZero";
    }
}
