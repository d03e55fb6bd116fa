/*
 * Declares the download layer's cache of file records, which are added, looked up by key, url or
 * etag, updated and deleted. Most calls are asynchronous and answer through a CacheDaoListener
 * instead of a return value. dbCleanup reports a Boolean through a simple result listener. The
 * hashed-name, file-path and disk-byte helpers return their result directly.
 */
package com.sollario.reader_sdk.component.downloads2.cache;

import com.sollario.reader_sdk.component.downloads2.request.BytesRequest;
import com.sollario.reader_sdk.component.listener.Listeners;
import java.util.List;
import com.sollario.reader_sdk.component.object.content.ContentException;

public interface ICacheManager {
    void updateCachedObject(CachedObject cachedObject, CacheDaoListener listener);
    void addToCache(String filename, String url, CacheDaoListener listener);
    void addToCache(String filename, String url, String dirPath, CacheDaoListener listener);
    void addToCache(String filename, String hashedName, String url, String dirPath, CacheDaoListener listener);
    /**
     * The fullest addToCache overload; the shorter ones take a subset of these arguments: file
     * name, optional hashed name, url, directory and the cache and zip flags.
     */
    void addToCache(String filename, String hashedName, String url, String dirPath, boolean isFromCache, boolean isFromZip, CacheDaoListener listener);
    void addToCache(CachedObject cachedObject, String filePath, CacheDaoListener listener);
    void getCachedObjectByEtag(String etag, CacheDaoListener listener);
    void updateCache(CachedObject cachedObject, String newPath, CacheDaoListener listener);
    void updateCache(CachedObject cachedObject, String newPath, String newFilename, CacheDaoListener listener);
    /**
     * Takes separate listeners for the url lookup and the etag lookup instead of one listener for
     * both.
     */
    void getCachedObject(String keyOrUrl, long lastModified, CacheDaoListener listenerUrl, CacheDaoListener listenerEtag);
    void getCachedObject(String keyOrUrl, CacheDaoListener listenerUrl, CacheDaoListener listenerEtag);
    void getCachedObject(String keyOrUrl, CacheDaoListener listener);
    void getCachedObjectByUrl(String url, CacheDaoListener listener);
    void deleteCachedDir(String parentPath, CacheDaoListener listener);
    void deleteCachedDir(String rootPath, List<String> keepFiles, CacheDaoListener listener);
    void deleteCachedDir(String rootPath, List<String> keepFiles, CacheDaoListener listener, boolean deleteRecord);
    void getCachedObjectByKey(String key, CacheDaoListener listener);
    void getCachedObjectByUrl(String url, long lastModified, CacheDaoListener listener);
    void deleteCachedFile(String key, CacheDaoListener listener);
    void deleteCachedRecordByKey(String key, CacheDaoListener listener);
    String getHashedName(String url);
    void dbCleanup(Listeners.SimpleResult<Boolean> resultListener);
    String getFilePathFromKey(String key, String filePath);
    void getCached(BytesRequest request, CacheDaoListener listener);
    void getCached(BytesRequest request, String cacheKey, CacheDaoListener listener);
    byte[] getCachedBytesFromDisk(CachedObject cachedObject);
    byte[] getCachedBytesFromDisk(String path, boolean isZip);

    /**
     * Callback for the asynchronous cache calls: failure gives a key with the ContentException,
     * success gives the CachedObject.
     */
    interface CacheDaoListener {
        void failure(String key, ContentException e);
        void success(CachedObject cachedObject);
    }
}
