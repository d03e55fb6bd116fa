/*
 * Room DAO for CachedObject rows, adding single-row lookups by hashed URL, etag, key, filename or
 * URL to the generic BaseDao writes, plus deletes by key or filename, a full listing and a count.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.sollario.reader_sdk.component.downloads2.cache.CachedObject;

import java.util.List;

@Dao
public abstract class CacheDao implements BaseDao<CachedObject> {
    private static final String TAG = "CacheDao";

    /**
     * LIMIT 1 returns at most one row; Room returns null when nothing matches.
     */
    @Query("SELECT * FROM cachedobject WHERE hashedUrl=? LIMIT 1")
    public abstract CachedObject getCachedObjectByHashedUrl(String hashedUrl);

    @Query("SELECT * FROM cachedobject WHERE etag=? LIMIT 1")
    public abstract CachedObject getCachedObjectByEtag(String etag);

    @Query("SELECT * FROM cachedobject WHERE `key`=? LIMIT 1")
    public abstract CachedObject getCachedObjectByKey(String key);

    @Query("SELECT * FROM cachedobject WHERE filename=? LIMIT 1")
    public abstract CachedObject getCachedObjectByFilename(String filename);

    @Query("SELECT * FROM cachedobject WHERE url=? LIMIT 1")
    public abstract CachedObject getCachedObjectByUrl(String url);

    @Query("DELETE FROM cachedobject WHERE `key`=:key")
    public abstract void deleteByKey(String key);

    /**
     * The parameter named key is matched against the filename column.
     */
    @Query("DELETE FROM cachedobject WHERE filename=:key")
    public abstract void deleteByFilename(String key);

    @Query("SELECT * FROM cachedobject")
    public abstract List<CachedObject> getAllCachedObjects();

    /**
     * Counts rows whose key column is in the list; Room expands the list into one bind argument
     * per element.
     */
    @Query("SELECT COUNT(`key`) FROM cachedobject WHERE `key` in (:hashedUrls)")
    public abstract int getCachedObjectCount(List<String> hashedUrls);
}
