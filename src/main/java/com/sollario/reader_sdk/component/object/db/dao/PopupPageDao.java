/*
 * Binds the shared BaseReaderPageDao behaviour to PopupPage rows, answering getTableName with the
 * PopupPage table.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import androidx.room.Dao;

import com.sollario.reader_sdk.component.object.content.PopupPage;

@SuppressWarnings({"unused"})
@Dao
public abstract class PopupPageDao extends BaseReaderPageDao<PopupPage>{
    private static final String TAG = "PS_PopupPageDao";

    @Override
    public String getTableName() {
        return "PopupPage";
    }
}
