/*
 * Adds edition lookups to BaseContentDao for any PageCollection type by building a column-to-value
 * map and passing it to the inherited selection methods. It also declares two direct queries on
 * ReaderEdition. Filters go into the map only when an argument is given, so a missing argument
 * drops that condition.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Query;

import com.sollario.reader_sdk.component.object.content.PageCollection;

import java.util.HashMap;
import java.util.List;

@SuppressWarnings({"unused"})
@Dao
public abstract class PageCollectionDao<T extends PageCollection> extends BaseContentDao<T>{
    private static final String TAG = "PS_PageCollectionDao";

    // A null or empty guid leaves the map empty, so the selection gets no id condition.
    @Nullable
    public T getEdition(@Nullable String editionGuid) {
        HashMap<String,Object> selection = new HashMap<>();
        if(!TextUtils.isEmpty(editionGuid)){
            selection.put("id",editionGuid);
        }
        return getSelection(selection);
    }

    @Nullable
    public List<T> getEditions() {
        return getListSelection(null);
    }

    @Nullable
    public LiveData<List<T>> getLiveAllEditions() {
        // Passes null as the selection and "pageNum" as the second argument of the live list
        // query.
        return getLiveListSelection(null,"pageNum");
    }

    @Nullable
    public LiveData<T> getLiveEdition(@Nullable String editionGuid) {
        HashMap<String,Object> selection = new HashMap<>();
        if(!TextUtils.isEmpty(editionGuid)){
            selection.put("id",editionGuid);
        }
        return getLiveSelection(selection);
    }

    @Nullable
    public List<T> getEditions(@Nullable List<String> editionGuids) {
        return getEditions(editionGuids, null);
    }

    // The primitive is boxed to a non-null Boolean, so the isDownloaded condition is always
    // included here.
    @Nullable
    public List<T> getEditions(boolean isDownloaded) {
        return getEditions(null, isDownloaded);
    }

    // A null list or null flag leaves its key out; an empty list is still put under "id", unlike
    // the empty-string check in getEdition.
    @Nullable
    public List<T> getEditions(@Nullable List<String> editionGuids,@Nullable Boolean isDownloaded) {
        HashMap<String,Object> selection = new HashMap<>();
        if(editionGuids != null) {
            selection.put("id",editionGuids);
        }
        if(isDownloaded != null){
            selection.put("isDownloaded",isDownloaded);
        }
        return getListSelection(selection);
    }

    // Both queries name ReaderEdition directly, so they read that table even in subclasses bound
    // to another table; each returns null when no row matches.
    @Query("SELECT publicationId FROM ReaderEdition WHERE id=:editionGuid")
    @Nullable
    public abstract String getPubGuidForEditionGuid(@NonNull String editionGuid);

    @Query("SELECT popupListUrl FROM ReaderEdition WHERE id=:editionGuid")
    @Nullable
    public abstract String getPopupListUrlForEditionGuid(@NonNull String editionGuid);
}
