/*
 * Adds page-level reads, writes and deletes on top of BaseContentDao for any BaseReaderPage entity
 * type. Most query methods build a filter map from column name to value, leaving out empty strings
 * and page numbers below 1, and pass it to the inherited selection helpers; the many overloads
 * only fill absent arguments with null or -1. Writes go through upsertPage, which inserts with
 * conflict-ignore and may fall back to a replace, and insertPages loops it inside one transaction.
 * Write and delete failures are caught and reported through ReaderManager.reportError instead of
 * being thrown.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Transaction;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.livedata.DistinctLiveData;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

@Dao
public abstract class BaseReaderPageDao<T extends BaseReaderPage> extends BaseContentDao<T> {
    /**
     * Log tag, also passed as the detail of every reported ContentException.
     */
    private static final String TAG = "PS_BaseReaderPageDao";

    /**
     * Runs as one Room transaction. Example: a page with a new key gets a row id of 0 or more from
     * insert and the method stops; a conflicting page that has content goes straight to replace; a
     * conflicting page without content is compared with the stored row found by editionGuid,
     * pageType and id, and replace runs only when that row exists and differs by equals, after
     * mergeWith has been called on the stored copy.
     */
    @Transaction
    public void upsertPage(T page) {
        try {
            if (insert(page) != -1) { // insert returns -1 on conflict
                Log.d(TAG, "upsertPage: insert " + page.getPageType() + ", " + page.getId());
                return;
            }

            T existingPage = null;

            // always replace if we have content
            if (page.hasContent()) {
                existingPage = page;
            }
            // merge page with existing if it does not have content
            else {
                existingPage = getPage(page.getEditionGuid(), page.getPageType(), page.getId());

                // A missing stored row, or one equal to the incoming page, leaves existingPage
                // null so no update is issued.
                if (existingPage != null && !existingPage.equals(page)) {
                    existingPage.mergeWith(page);
                }
                else {
                    existingPage = null;
                }
            }

            // replace existing
            if (existingPage != null) {
                replace(page);
            }
        }
        catch (Throwable error) {
            // Any failure, including in the lookup or in mergeWith, is reported rather than
            // thrown, so callers such as insertPages keep going.
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(error);
            ReaderManager.reportError(contentException);
        }
    }

    @Transaction
    public void insertPages(List<? extends T> pages) {
        // Because upsertPage catches its own errors, one bad page does not stop the loop; this
        // catch covers failures of the iteration itself, such as a null list.
        try {
            for(T page : pages) {
                upsertPage(page);
            }
        }
        catch (Throwable error) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(error);
            ReaderManager.reportError(contentException);
        }
    }

    public List<T> getDownloadedPages(boolean isDownloaded) {
        return getDownloadedPages(null, isDownloaded);
    }

    /**
     * isDownloaded is always part of the filter; a null or empty editionGuid widens the query to
     * every edition.
     */
    public List<T> getDownloadedPages(String editionGuid, boolean isDownloaded) {
        HashMap<String,Object> filter = new HashMap<>();

        if (!TextUtils.isEmpty(editionGuid)) {
            filter.put("editionGuid", editionGuid);
        }

        filter.put("isDownloaded", isDownloaded);
        return getListSelection(filter, "pageNum");
    }

    /**
     * The page list is read once, so each returned LiveData follows one page that existed at call
     * time, by editionGuid, pageType and that page's id; pages added later get no entry.
     */
    @Transaction
    public List<LiveData<T>> getDistinctPages(final String editionGuid, final String pageType) {
        List<LiveData<T>> data = new ArrayList<>();
        List<T> pages = getPages(editionGuid, pageType);

        for(final T page : pages) {
            DistinctLiveData liveData = new DistinctLiveData<T>() {
                @Override
                public LiveData<T> load() {
                    return getLivePage(editionGuid, pageType, page.getId());
                }

                @Override
                public boolean equals(T t1, T t2) {
                    // A null first value is never equal to anything, null included.
                    return t1 != null ? t1.equals(t2) : false;
                }
            };

            data.add(liveData.asLiveData());
        }

        return data;
    }

    public List<T> getFirstPages(List<String> editionGuids, String pageType) {
        return getPages(editionGuids, pageType, 1);
    }

    /**
     * editionGuids goes into the filter as a whole List, unlike the String overloads; a pageNum of
     * 0 or below drops the page-number filter, so getFirstPages passes 1 to select only page 1.
     */
    public List<T> getPages(List<String> editionGuids, String pageType, int pageNum) {
        HashMap<String,Object> filter = new HashMap<>();

        if (editionGuids != null) {
            filter.put("editionGuid", editionGuids);
        }
        if (!TextUtils.isEmpty(pageType)) {
            filter.put("pageType", pageType);
        }
        if (pageNum > 0) {
            filter.put("pageNum", pageNum);
        }

        return getListSelection(filter);
    }

    public LiveData<T> getLivePage(String id) {
        return getLivePage(null, null, id);
    }

    public T getPage(String id) {
        return getPage(null, id);
    }

    public LiveData<T> getLivePage(String editionGuid, int pageNum) {
        return getLivePage(editionGuid, null, pageNum);
    }

    public T getPage(String editionGuid, int pageNum) {
        return getPage(editionGuid, null, pageNum);
    }

    public LiveData<T> getLivePage(String editionGuid, String pageType) {
        // The String cast picks the id overload, so this resolves to a null id and pageNum -1
        // rather than to the page-number overload.
        return getLivePage(editionGuid, pageType, (String)null);
    }

    public T getPage(String editionGuid, String id) {
        return getPage(editionGuid, null, id, -1);
    }

    public LiveData<T> getLivePage(String editionGuid, String pageType, String id) {
        return getLivePage(editionGuid, pageType, id, -1);
    }

    public T getPage(String editionGuid, String pageType, String id) {
        return getPage(editionGuid, pageType, id, -1);
    }

    public LiveData<T> getLivePage(String editionGuid, String pageType, int pageNum) {
        return getLivePage(editionGuid, pageType, (String)null, pageNum);
    }

    public T getPage(String editionGuid, String pageType, int pageNum) {
        return getPage(editionGuid, pageType, (String)null, pageNum);
    }

    /**
     * Each argument joins the filter only when set: with editionGuid E, null pageType, id P and
     * pageNum -1 the filter is {editionGuid=E, id=P}.
     */
    public LiveData<T> getLivePage(String editionGuid, String pageType, String id, int pageNum) {
        HashMap<String,Object> filter = new HashMap<>();

        if (!TextUtils.isEmpty(editionGuid)) {
            filter.put("editionGuid", editionGuid);
        }
        if (!TextUtils.isEmpty(pageType)) {
            filter.put("pageType", pageType);
        }
        if (!TextUtils.isEmpty(id)) {
            filter.put("id", id);
        }
        if (pageNum > 0) {
            filter.put("pageNum", pageNum);
        }

        return getLiveSelection(filter);
    }

    /**
     * Same filter rules as getLivePage, but returns one entity from the inherited getSelection
     * instead of an observable.
     */
    public T getPage(String editionGuid, String pageType, String id, int pageNum) {
        HashMap<String,Object> filter = new HashMap<>();

        if (!TextUtils.isEmpty(editionGuid)) {
            filter.put("editionGuid", editionGuid);
        }
        if (!TextUtils.isEmpty(pageType)) {
            filter.put("pageType", pageType);
        }
        if (!TextUtils.isEmpty(id)) {
            filter.put("id", id);
        }
        if (pageNum > 0) {
            filter.put("pageNum", pageNum);
        }

        return getSelection(filter);
    }

    /**
     * Filters by page type, unlike getPages(String, boolean), which takes an edition GUID with the
     * same parameter types.
     */
    public List<T> getPagesOfType(String pageType, boolean isBookmarked) {
        return getPages(null, pageType, isBookmarked);
    }

    public List<T> getPages(boolean isBookmarked) {
        return getPages(null, null, isBookmarked);
    }

    public List<T> getPages(List<String> ids) {
        return getPages(ids, null);
    }

    public List<T> getPages(String editionGuid) {
        return getPages(editionGuid, (String)null);
    }

    public List<T> getPages(String editionGuid, boolean isBookmarked) {
        return getPages(editionGuid, null, isBookmarked);
    }

    /**
     * isBookmarked is always filtered, so false selects only unbookmarked pages rather than
     * ignoring the flag.
     */
    public List<T> getPages(String editionGuid, String pageType, boolean isBookmarked) {
        HashMap<String,Object> filter = new HashMap<>();

        if (!TextUtils.isEmpty(editionGuid)) {
            filter.put("editionGuid", editionGuid);
        }
        if (!TextUtils.isEmpty(pageType)) {
            filter.put("pageType", pageType);
        }
        filter.put("isBookmarked", isBookmarked);

        return getListSelection(filter, "pageNum");
    }

    public List<T> getPages(String editionGuid, String pageType) {
        HashMap<String,Object> filter = new HashMap<>();

        if (!TextUtils.isEmpty(editionGuid)) {
            filter.put("editionGuid", editionGuid);
        }
        if (!TextUtils.isEmpty(pageType)) {
            filter.put("pageType", pageType);
        }

        return getListSelection(filter, "pageNum");
    }

    public List<T> getPages(List<String> ids, String pageType) {
        // The LinkedHashMap keeps pageType ahead of id in iteration order; a null or empty ids
        // list leaves id unfiltered, so only pageType, if given, limits the result.
        LinkedHashMap<String, Object> filter = new LinkedHashMap<>();

        if (!TextUtils.isEmpty(pageType)) {
            filter.put("pageType", pageType);
        }
        if (ids != null && !ids.isEmpty()) {
            filter.put("id", ids);
        }

        return getListSelection(filter, "pageNum");
    }

    public LiveData<List<T>> getLivePages(boolean isBookmarked) {
        return getLivePages(null, isBookmarked);
    }

    public LiveData<List<T>> getLivePages(String editionGuid) {
        return getLivePages(editionGuid, null);
    }

    public LiveData<List<T>> getLivePages(String editionGuid, boolean isBookmarked) {
        return getLivePages(editionGuid, null, isBookmarked);
    }

    public LiveData<List<T>> getLivePages(String editionGuid, String pageType) {
        HashMap<String,Object> filter = new HashMap<>();

        if (!TextUtils.isEmpty(editionGuid)) {
            filter.put("editionGuid", editionGuid);
        }
        if (!TextUtils.isEmpty(pageType)) {
            filter.put("pageType", pageType);
        }

        return getLiveListSelection(filter, "pageNum");
    }

    /**
     * Filters by page type, unlike getLivePages(String, boolean), which filters by edition.
     */
    public LiveData<List<T>> getLivePagesOfType(String pageType, boolean isBookmarked) {
        return getLivePages(null, pageType, isBookmarked);
    }

    /**
     * Live counterpart of the three-argument getPages: same filter, with isBookmarked always
     * applied.
     */
    public LiveData<List<T>> getLivePages(String editionGuid, String pageType, boolean isBookmarked) {
        HashMap<String,Object> filter = new HashMap<>();

        if (!TextUtils.isEmpty(editionGuid)) {
            filter.put("editionGuid", editionGuid);
        }
        if (!TextUtils.isEmpty(pageType)) {
            filter.put("pageType", pageType);
        }
        filter.put("isBookmarked", isBookmarked);

        return getLiveListSelection(filter, "pageNum");
    }

    /**
     * Argument handling matches getPage; the table name comes from the inherited getTableName, and
     * any error is reported instead of thrown.
     */
    public void deletePages(String editionGuid, String pageType, String id, int pageNum) {
        try {
            HashMap<String,Object> filter = new HashMap<>();

            if (!TextUtils.isEmpty(editionGuid)) { filter.put("editionGuid", editionGuid); }
            if (!TextUtils.isEmpty(pageType)) { filter.put("pageType", pageType); }
            if (!TextUtils.isEmpty(id)) { filter.put("id", id); }
            if (pageNum > 0) { filter.put("pageNum", pageNum); }

            deleteSelection(getTableName(), filter);
        }
        catch (Throwable error) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(error);
            ReaderManager.reportError(contentException);
        }
    }
}
