/*
 * Room DAO for template pullouts that adds, on top of BaseDao, one query listing every pullout
 * stored under an edition guid.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.sollario.reader_sdk.component.object.content.template.TemplatePullout;

import java.util.List;

@Dao
public abstract class TemplatePulloutDao implements BaseDao<TemplatePullout> {
    private static final String TAG = "PS_TemplatePulloutDao";
    @Query("SELECT * FROM TemplatePullout WHERE `editionGuid`=?")
    public abstract List<TemplatePullout> getTemplatePulloutsByEditionGuid(String editionUID);
}
