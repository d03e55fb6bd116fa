package com.sollario.reader_sdk.component.object.db.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.sollario.reader_sdk.component.downloads2.cache.CachedObject;

import java.util.List;

/**
 * DAO for CachedObject rows, with lookups by each stored identifier and the shared insert, update
 * and delete methods from BaseDao.
 */
@Dao
public abstract class CacheDao implements BaseDao<CachedObject> {
    private static final String TAG = "CacheDao";

    @Query
    public abstract CachedObject getCachedObjectByHashedUrl(String hashedUrl);

    @Query
    public abstract CachedObject getCachedObjectByEtag(String etag);

    @Query
    public abstract CachedObject getCachedObjectByKey(String key);

    @Query
    public abstract CachedObject getCachedObjectByFilename(String filename);

    @Query
    public abstract CachedObject getCachedObjectByUrl(String url);

    @Query
    public abstract void deleteByKey(String key);

    @Query
    public abstract void deleteByFilename(String key);

    @Query
    public abstract List<CachedObject> getAllCachedObjects();

    /**
     * Returns a count for the given list of hashed URLs.
     */
    @Query
    public abstract int getCachedObjectCount(List<String> hashedUrls);
}
