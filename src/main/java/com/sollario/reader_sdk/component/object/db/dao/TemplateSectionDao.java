/*
 * Room DAO for template sections that adds, on top of BaseDao, one query listing every section
 * stored under an edition guid.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.sollario.reader_sdk.component.object.content.template.TemplateSection;

import java.util.List;

@Dao
public abstract class TemplateSectionDao implements BaseDao<TemplateSection> {
    private static final String TAG = "PS_TemplateSectionDao";

    @Query("SELECT * FROM TemplateSection WHERE `editionGuid`=?")
    public abstract List<TemplateSection> getTemplateSectionsByEditionGuid(String editionUID);
}
