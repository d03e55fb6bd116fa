/*
 * Applies the PageCollectionDao edition lookups to TemplateEdition rows, naming TemplateEdition as
 * the table.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.room.Dao;

import com.sollario.reader_sdk.component.object.content.template.TemplateEdition;

@SuppressWarnings({"unused"})
@Dao
public abstract class TemplateEditionDao extends PageCollectionDao<TemplateEdition> {
    private static final String TAG = "PS_TemplateEditionDao";

    @Override
    public String getTableName() {
        return "TemplateEdition";
    }

    // Only delegates to the parent, so the live lookup behaves exactly as it does in
    // PageCollectionDao.
    @Nullable
    @Override
    public LiveData<TemplateEdition> getLiveEdition(@Nullable String editionGuid) {
        return super.getLiveEdition(editionGuid);
    }
}
