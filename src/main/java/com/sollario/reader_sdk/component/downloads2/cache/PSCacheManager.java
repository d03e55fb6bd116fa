/*
 * Keeps cached files on disk in step with their records in a CacheDatabase, and answers lookups
 * and deletions through CacheDaoListener success and failure callbacks. Most public methods only
 * queue a private performX method on PSThreadManager under a task name. The performX method does
 * the dao and file work inside a catch-all that reports errors through ReaderManager.reportError.
 * The one shared state is mCacheDatabase, set in the constructor and used by every operation.
 * Lookups go by hashed URL, by key or by etag, and getCached chains an etag lookup with a URL
 * retry. The static run methods at the end call the perform methods directly.
 */
package com.sollario.reader_sdk.component.downloads2.cache;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.sollario.downloads.RequestQueueSingleton;
import com.sollario.downloads.cache.BufferedDiskBasedCache;
import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.content.BaseManager;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.downloads2.request.BytesRequest;
import com.sollario.reader_sdk.component.listener.Listeners;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.db.CacheDatabase;
import com.sollario.reader_sdk.component.threading.PSThreadManager;
import com.sollario.reader_sdk.util.PSUtils;
import com.sollario.utilities.MiscUtils;
import com.sollario.utilities.NetworkUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

public class PSCacheManager extends BaseManager implements ICacheManager {
    /**
     * Used as the Log tag and as the source label on most ContentExceptions this class builds.
     */
    private static final String TAG = "PS_PSCacheManager";
    /**
     * Assigned once in the constructor and left null if initialisation throws; later dao calls
     * then throw NullPointerException, which the callers' catch blocks report.
     */
    private CacheDatabase mCacheDatabase;

    public PSCacheManager(IReaderManager readerManager) {
        super(readerManager);
        try {
            // Failures are reported rather than rethrown, so a database error does not abort
            // construction of the manager.
            mCacheDatabase = CacheDatabase.initDb(mApplication);
        } catch (Throwable t) {
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            e.setInternalException(t);
            ReaderManager.reportError(e);
        }
    }

    @Override
    public void updateCachedObject(CachedObject cachedObject, CacheDaoListener listener) {
        // Defers the replace to PSThreadManager; the task name carries the object's URL.
        PSThreadManager.getInstance().submitSingleThreadTask(
                () -> performUpdateCachedObject(cachedObject), "updateCachedObject" + cachedObject.getUrl());
    }

    private void performUpdateCachedObject(CachedObject cachedObject) {
        try {
            // replace writes the record as given, with no result returned to the caller; errors
            // are only reported.
            mCacheDatabase.cacheDao().replace(cachedObject);

        } catch (Throwable t) {
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            e.setInternalException(t);
            ReaderManager.reportError(e);
        }
    }

    @Override
    public void addToCache(String filename, String url, CacheDaoListener listener) {
        // The stored filename is the SHA-1 hex of the normalised cache key, not of the raw url;
        // the filename argument is also passed on as the target directory.
        String hashedName = MiscUtils.sha1Hex(PSUtils.getCacheKey(url).getBytes());
        addToCache(filename, hashedName, url, filename, listener);
    }

    @Override
    public void addToCache(String filename, String url, String dirPath, CacheDaoListener listener) {
        // Same hashing as the three-argument overload, but the caller chooses the target
        // directory.
        String hashedName = MiscUtils.sha1Hex(PSUtils.getCacheKey(url).getBytes());
        addToCache(filename, hashedName, url, dirPath, listener);
    }

    @Override
    public void addToCache(String filename, String hashedName, String url, String dirPath, CacheDaoListener listener) {
        // Both flags default to true, so records added through the shorter overloads are marked as
        // coming from cache and from zip.
        addToCache(filename, hashedName, url, dirPath, true, true, listener);
    }

    @Override
    public void addToCache(String filename, String hashedName, String url, String dirPath, boolean isFromCache, boolean isFromZip, CacheDaoListener listener) {
        try {
            // The key is normalised through PSUtils.getCacheKey, and lookups by key compare
            // against this value.
            String cacheKey = PSUtils.getCacheKey(url);
            CachedObject cachedObject = new CachedObject();
            cachedObject.setKey(cacheKey);
            cachedObject.setFilename(hashedName);
            // performGetCachedObjectByUrl matches rows on this hashedUrl column, built by the same
            // getHashedName chain it uses.
            cachedObject.setHashedUrl(getHashedName(url));
            cachedObject.setUrl(url);
            cachedObject.setIsFromZip(isFromZip);
            cachedObject.setIsFromCache(isFromCache);
            // dirPath holds the filename argument at this point; performUpdateCache reads
            // getFullPath from this record as the file's current location before moving it under
            // dirPath.
            cachedObject.setDirPath(filename);

            // No database write happens here; performUpdateCache upserts the record only after the
            // file is moved or found already in place.
            updateCache(cachedObject, dirPath, listener);
        } catch (Throwable t) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION,
                    TAG, t));
        }
    }

    @Override
    public void addToCache(CachedObject cachedObject, String filePath, CacheDaoListener listener) {
        // Defers the work to PSThreadManager; the listener is called from that task.
        PSThreadManager.getInstance().submitSingleThreadTask(
                () -> performAddToCache(filePath, cachedObject, listener), "addToCache" + cachedObject.getUrl());
    }

    private void performAddToCache(String filePath, CachedObject cachedObject, CacheDaoListener listener) {
        try {
            // The key comes from the path argument, not from the object's url, so the record is
            // keyed by where the data was loaded from.
            String cacheKey = PSUtils.getCacheKey(filePath);
            cachedObject.setKey(cacheKey);
            // filename hashes the already normalised key while hashedUrl hashes filePath;
            // getHashedName runs getCacheKey again on its input in both cases.
            cachedObject.setFilename(getHashedName(cacheKey));
            cachedObject.setHashedUrl(getHashedName(filePath));

            ContentOptions options;
            String dirPath;

            // A requestedPath on existing options takes precedence over the record's dirPath and
            // is cleared after reading, so it is not stored with the record or reused by a later
            // call.
            options = cachedObject.getContentOptions();
            if (options == null) {
                // Fresh default options are attached so the record always carries a non-null
                // ContentOptions after this point.
                options = new ContentOptions();
                dirPath = cachedObject.getDirPath();
                cachedObject.setContentOptions(options);
            } else {
                dirPath = options.requestedPath;
                options.requestedPath = null;
            }

            // An empty or null directory falls back by origin: zip-sourced objects go to the
            // persistent cache dir, all others to the temporary cache dir.
            if (TextUtils.isEmpty(dirPath)) {
                if (cachedObject.isFromZip()) {
                    dirPath = mReaderManager.getPathManager().getPersistentCacheDir();
                } else {
                    dirPath = mReaderManager.getPathManager().getTempCacheDir();
                }
            }

            cachedObject.setDirPath(dirPath);
            File cacheDir = new File(dirPath);
            // The directory must exist before saveToCache writes a file into it.
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            // Bytes are written only when data is present and the options allow it, so a record
            // can be saved with no file behind it.
            if (cachedObject.data != null && options.shouldWriteFile) {
                RequestQueueSingleton.getInstance().saveToCache(cacheKey, cacheDir, cachedObject);
            }
            // upsert inserts a new row or overwrites the row for the same object.
            if (options.shouldSaveRecord) {
                mCacheDatabase.cacheDao().upsert(cachedObject);
            }

            // The listener is called only after the write and upsert finish; when an error is
            // thrown it is reported and the listener is not called.
            if (listener != null) {
                listener.success(cachedObject);
            }

        } catch (Throwable t) {
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            e.setInternalException(t);
            ReaderManager.reportError(e);
        }
    }

    @Override
    public void getCachedObjectByEtag(String etag, CacheDaoListener listener) {
        // Defers the etag lookup to PSThreadManager.
        PSThreadManager.getInstance().submitSingleThreadTask(
                () -> performGetCachedObjectByEtag(etag, listener), "getCachedObjectByEtag");
    }

    private void performGetCachedObjectByEtag(String etag, CacheDaoListener listener) {
        try {
            // A missing row is reported as a CACHE_ERROR failure keyed by the etag itself.
            CachedObject cachedObject = mCacheDatabase.cacheDao().getCachedObjectByEtag(etag);
            if (listener != null) {
                if (cachedObject != null) {
                    listener.success(cachedObject);
                } else {
                    listener.failure(etag, new ContentException(ContentException.Reason.CACHE_ERROR));
                }
            }

        } catch (Throwable t) {
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            e.setInternalException(t);
            ReaderManager.reportError(e);

            listener.failure(etag, e);
        }
    }

    @Override
    public void updateCache(CachedObject cachedObject, String newPath, CacheDaoListener listener) {
        try {
            // A null filename makes performUpdateCache name the file after the hash of the
            // record's key.
            updateCache(cachedObject, newPath, null, listener);
        } catch (Throwable t) {
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            e.setInternalException(t);
            ReaderManager.reportError(e);
        }
    }

    @Override
    public void updateCache(CachedObject cachedObject, String newPath, String newFilename, CacheDaoListener listener) {
        // The task name uses the record's current full path.
        PSThreadManager.getInstance().submitSingleThreadTask(
                () -> performUpdateCache(cachedObject, newPath, newFilename, listener), "updateCache" + cachedObject.getFullPath());
    }

    private void performUpdateCache(CachedObject cachedObject, String newPath, String newFilename, CacheDaoListener listener) {
        try {
            // The stored path is URL-decoded and parsed as a Uri, and getPath drops any scheme,
            // leaving a plain filesystem path for File.
            Uri target = Uri.parse(Uri.decode(cachedObject.getFullPath()));
            File oldFile = new File(target.getPath());


            File newDirectory = FileUtils.getFile(newPath);
            // Default target name is the hash of the record's key, matching the name
            // performAddToCache gives new files.
            if (TextUtils.isEmpty(newFilename)) {
                newFilename = getHashedName(cachedObject.getKey());
            }
            File newFile = FileUtils.getFile(newDirectory, newFilename);
            //Create target dir
            if (!newDirectory.exists()) {
                newDirectory.mkdirs();
            }

            try {
                // Paths are compared as strings, so two spellings of one location count as
                // different and take the move branch.
                if (!newFile.getPath().equals(oldFile.getPath())) {
                    // An existing target is deleted first because FileUtils.moveFile refuses to
                    // overwrite an existing destination.
                    if (oldFile.exists()) {
                        if (newFile.exists()) {
                            //Delete existing target file so not to conflict
                            FileUtils.deleteQuietly(newFile);
                        }
                        FileUtils.moveFile(oldFile, newFile);
                    } else if (!cachedObject.isFromZip() || !newFile.exists()) {
                        if (listener != null) {
                            listener.failure(cachedObject.getKey(), new ContentException(ContentException.Reason.CACHE_ERROR));
                        }
                        return;
                    } else {
                        Log.d(TAG, "updateCache: file was already moved: " + oldFile.getCanonicalPath() + ", url: " + cachedObject.getKey());
                    }

                    // The trailing slash makes FilenameUtils treat the last segment as a
                    // directory. Example: /data/cache becomes /data/cache/, getPrefix gives / and
                    // getPath gives data/cache/, so dirPath is /data/cache/; without the slash
                    // getPath would give data/ and lose cache.
                    String newDirPath = newPath.endsWith("/") ? newPath : newPath + "/";
                    cachedObject.setDirPath(FilenameUtils.getPrefix(newDirPath) + FilenameUtils.getPath(newDirPath));

                    cachedObject.setFilename(newFilename);

                    // The record is upserted only once the file sits at its new location, so the
                    // row's directory and filename point at it.
                    mCacheDatabase.cacheDao().upsert(cachedObject);

                    if (listener != null) {
                        listener.success(cachedObject);
                    }
                } else {
                    // Source and target are the same file, so nothing moves and this branch only
                    // reconciles the row with the disk.
                    if (oldFile.exists()) {
                        //FILE EXISTS

                        //Fix record if needed
                        if (mCacheDatabase.cacheDao().getCachedObjectByKey(cachedObject.getKey()) == null) {
                            mCacheDatabase.cacheDao().upsert(cachedObject);
                        }

                        if (listener != null) {
                            listener.success(cachedObject);
                        }
                    } else {
                        //FILE MISSING
                        //See if we have the record still
                        if (mCacheDatabase.cacheDao().getCachedObjectByKey(cachedObject.getKey()) != null) {
                            if (listener != null) {
                                listener.success(cachedObject);
                            }
                        } else if (listener != null) {
                            listener.failure(cachedObject.getKey(), new ContentException(ContentException.Reason.CACHE_ERROR));
                        }
                    }
                }
            } catch (FileNotFoundException e) {
                if (listener != null) {
                    listener.failure("File: " + oldFile.getCanonicalPath() + " not found, tried with: " + cachedObject.getKey(), new ContentException(ContentException.Reason.FILE_NOT_FOUND, TAG, e));
                }
            } catch (IOException e) {
                if (listener != null) {
                    listener.failure(cachedObject.getKey(), new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                } else if (PSUtils.isDebug()) {
                    ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                    ce.setInternalException(e);
                    ReaderManager.reportError(ce);
                }
            }
        } catch (Throwable t) {
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            e.setInternalException(t);
            ReaderManager.reportError(e);
        }
    }

    @Override
    public void getCachedObject(String keyOrUrl, long lastModified, CacheDaoListener listenerUrl, CacheDaoListener listenerEtag) {
        try {
            // A string that PSUtils accepts as a URL is looked up by hashed URL with listenerUrl;
            // anything else is treated as an etag and answered through listenerEtag.
            if (PSUtils.isValidUrl(keyOrUrl)) {
                getCachedObjectByUrl(keyOrUrl, lastModified, listenerUrl);
            } else {
                getCachedObjectByEtag(keyOrUrl, listenerEtag);
            }
        } catch (Throwable t) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    @Override
    public void getCachedObject(String keyOrUrl, CacheDaoListener listenerUrl, CacheDaoListener listenerEtag) {
        // Zero stands for no last-modified value.
        getCachedObject(keyOrUrl, 0l, listenerUrl, listenerEtag);
    }

    @Override
    public void getCachedObject(String keyOrUrl, CacheDaoListener listener) {
        try {
            // The same listener answers either branch, so the caller does not need to know whether
            // a URL or an etag was passed.
            getCachedObject(keyOrUrl, listener, listener);
        } catch (Throwable t) {
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            e.setInternalException(t);
            ReaderManager.reportError(e);
        }
    }

    @Override
    public void getCachedObjectByUrl(String url, CacheDaoListener listener) {
        // Uses zero as the last-modified value.
        getCachedObjectByUrl(url, 0, listener);
    }

    @Override
    public void deleteCachedDir(String parentPath, CacheDaoListener listener) {
        try {
            // An empty keep list makes every file under parentPath a deletion candidate.
            deleteCachedDir(parentPath, new ArrayList<String>(0), listener);
        } catch (Throwable t) {
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            e.setInternalException(t);
            ReaderManager.reportError(e);
        }
    }

    @Override
    public void deleteCachedDir(String rootPath, List<String> keepFiles, CacheDaoListener listener) {
        deleteCachedDir(rootPath, keepFiles, listener, true);
    }

    @Override
    public void deleteCachedDir(String rootPath, List<String> keepFiles, CacheDaoListener listener, boolean deleteRecord) {
        // The record deletions for the whole tree run inside one runInTransaction call; this
        // method does not hand work to PSThreadManager.
        mCacheDatabase.runInTransaction(new Runnable() {
            @Override
            public void run() {
                try {
                    File root = new File(rootPath);
                    boolean deleteResult = true;
                    if (root.exists() && root.isDirectory()) {
                        // With null extensions and recursion on, listFiles yields every regular
                        // file below root, but not directories.
                        Iterator<File> iter = FileUtils.listFiles(root, null, true).iterator();
                        while (iter.hasNext()) {
                            File file = iter.next();

                            // keepFiles is compared with canonical paths, so a kept file must be
                            // listed by its canonical path to be spared.
                            if (!keepFiles.contains(file.getCanonicalPath())) {
                                if (deleteRecord) {
                                    // Rows are matched by the file's bare name, not its full path;
                                    // deleteRecord false leaves rows untouched while files are
                                    // still removed.
                                    mCacheDatabase.cacheDao().deleteByFilename(file.getName());
                                }
                                boolean deleted = FileUtils.deleteQuietly(file);
                                // deleteResult latches false after the first failed delete and is
                                // never reset.
                                if (deleteResult && !deleted) {
                                    deleteResult = false;
                                }
                            }

                            // Because the flag latches, after one failure the listener gets a
                            // failure call for that file and for each later file in the walk.
                            if (listener != null) {
                                if (!deleteResult) {
                                    listener.failure(file.getCanonicalPath(), new ContentException(ContentException.Reason.CACHE_ERROR));
                                }
                            }
                        }

                        // The root is removed only when no files remain, so kept files keep the
                        // tree in place; empty subdirectories do not count and cleanDirectory
                        // clears them.
                        if (FileUtils.listFiles(root, null, true).size() <= 0) {
                            try {
                                if (root.exists()) {
                                    // cleanDirectory is skipped for a symbolic link so the link
                                    // target's contents stay intact; root.delete then removes only
                                    // the link.
                                    if (!Files.isSymbolicLink(root.toPath())) {
                                        FileUtils.cleanDirectory(root);
                                    }
                                    if (!root.delete()) {
                                        throw new IOException("Unable to delete directory " + root + ".");
                                    }
                                }
                            } catch (Throwable t) {
                                // NoSuchMethodError is only logged as a warning; other errors are
                                // reported with just their message wrapped in a new Exception.
                                if (t instanceof NoSuchMethodError) {
                                    Log.w(TAG, "NoSuchMethodError: " + t.getMessage());
                                } else {
                                    ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                    e.setInternalException(new Exception(t.getMessage()));
                                    ReaderManager.reportError(e);
                                }
                            }
                        }
                        // Success with a null object is sent even after per-file failures, so one
                        // call can produce both kinds of callback.
                        if (listener != null) {
                            listener.success(null);
                        }
                    } else if (listener != null) {
                        // A root that is missing or is not a directory fails with FILE_NOT_FOUND.
                        listener.failure(rootPath, new ContentException(ContentException.Reason.FILE_NOT_FOUND));
                    }
                } catch (Throwable t) {
                    ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                    e.setInternalException(t);
                    ReaderManager.reportError(e);
                    if (listener != null) {
                        // Any error thrown during the walk also reaches the listener as
                        // FILE_NOT_FOUND rather than EXCEPTION.
                        listener.failure(rootPath, new ContentException(ContentException.Reason.FILE_NOT_FOUND));
                    }
                }
            }
        });
    }

    @Override
    public void getCachedObjectByKey(String key, CacheDaoListener listener) {
        // Defers the key lookup to PSThreadManager.
        PSThreadManager.getInstance().submitSingleThreadTask(
                () -> performGetCachedObjectByKey(key, listener), "getCachedObjectByKey");
    }

    private void performGetCachedObjectByKey(String key, CacheDaoListener listener) {
        try {
            // A missing row is reported as a CACHE_ERROR failure keyed by the key that was looked
            // up.
            CachedObject cachedObject = mCacheDatabase.cacheDao().getCachedObjectByKey(key);
            if (listener != null) {
                if (cachedObject != null) {
                    listener.success(cachedObject);
                } else {
                    listener.failure(key, new ContentException(ContentException.Reason.CACHE_ERROR));
                }
            }
        } catch (Throwable t) {
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            e.setInternalException(t);
            ReaderManager.reportError(e);
            listener.failure(key, new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    @Override
    public void getCachedObjectByUrl(String url, long lastModified, CacheDaoListener listener) {
        // Defers the lookup to PSThreadManager; the task name includes the url.
        PSThreadManager.getInstance().submitSingleThreadTask(
                () -> performGetCachedObjectByUrl(url, listener), "getCachedObjectByUrl " + url);
    }

    private void performGetCachedObjectByUrl(String url, CacheDaoListener listener) {
        try {
            if (!TextUtils.isEmpty(url)) {
                // Uses the same getCacheKey then getHashedName chain that wrote hashedUrl, so a
                // url finds the row stored for it.
                String cacheKey = PSUtils.getCacheKey(url);
                String hashedName = getHashedName(cacheKey);
                CachedObject object = mCacheDatabase.cacheDao().getCachedObjectByHashedUrl(hashedName);

                if (object == null) {
                    /*
                     * When offline, strip LM from url and try again
                     * */
                    if (!NetworkUtils.isConnected(ReaderManagerInstance.getInstance().getApplicationContext())) {
                        if (url.contains("lm")) {
                            Uri parsedUri = Uri.parse(url);
                            cacheKey = PSUtils.stripLastModified(url, parsedUri.getQueryParameter("lm"));
                            hashedName = getHashedName(cacheKey);
                            object = mCacheDatabase.cacheDao().getCachedObjectByHashedUrl(hashedName);
                        }
                    }
                }


                // Whichever attempt found a row wins; if both miss the caller gets CACHE_ERROR
                // with the original url.
                if (listener != null) {
                    if (object != null) {
                        listener.success(object);
                    } else {
                        listener.failure(url, new ContentException(ContentException.Reason.CACHE_ERROR));
                    }
                }

            } else if (listener != null) {
                // An empty or null url fails with INVALID_URL before any database access.
                listener.failure(url, new ContentException(ContentException.Reason.INVALID_URL, TAG));
            }
        } catch (Throwable t) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
            if (listener != null) {
                listener.failure(url, new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
            }
        }
    }

    @Override
    public void deleteCachedFile(String key, CacheDaoListener listener) {
        // Defers the deletion to PSThreadManager.
        PSThreadManager.getInstance().submitSingleThreadTask(
                () -> performDeleteCachedFile(key, listener), "deleteCachedFile");
    }

    private void performDeleteCachedFile(String key, CacheDaoListener listener) {
        try {
            // The row is read first because its full path is needed after the row is gone.
            CachedObject cachedObject = mCacheDatabase.cacheDao().getCachedObjectByKey(key);
            if (cachedObject != null) {
                // The row goes before the file; deleteQuietly ignores a missing file, so success
                // is reported whether or not a file existed.
                mCacheDatabase.cacheDao().deleteByKey(key);
                FileUtils.deleteQuietly(new File(cachedObject.getFullPath()));

                if (listener != null) {
                    listener.success(cachedObject);
                }
            } else if (listener != null) {
                // No row for the key means nothing is deleted and the caller gets CACHE_ERROR.
                listener.failure(key, new ContentException(ContentException.Reason.CACHE_ERROR));
            }
        } catch (Throwable t) {
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            e.setInternalException(t);
            ReaderManager.reportError(e);
            if (listener != null) {
                listener.failure(key, new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
            }
        }
    }

    @Override
    public void deleteCachedRecordByKey(String key, CacheDaoListener listener) {
        // Runs on the calling thread, unlike the queued deletes; success passes null since no
        // object is read. On error the listener is not called.
        try {
            mCacheDatabase.cacheDao().deleteByKey(key);
            if (listener != null) {
                listener.success(null);
            }
        } catch (Throwable t) {
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            e.setInternalException(t);
            ReaderManager.reportError(e);
        }
    }

    @Override
    public String getHashedName(String url) {
        try {
            // Same name serves as the on-disk filename and the hashedUrl column; on any error an
            // empty string comes back.
            return BufferedDiskBasedCache.getFilenameForKey(PSUtils.getCacheKey(url));
        } catch (Throwable t) {
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            e.setInternalException(t);
            ReaderManager.reportError(e);
            return "";
        }
    }

    @Override
    public void dbCleanup(Listeners.SimpleResult<Boolean> resultListener) {
        try {
            // Loads every row and marks those whose full path is null or names a file that no
            // longer exists.
            List<CachedObject> allCachedObjects = mCacheDatabase.cacheDao().getAllCachedObjects();
            final List<CachedObject> casualties = new ArrayList<>();

            for (CachedObject co : allCachedObjects) {
                String path = co.getFullPath();
                if (path != null) {
                    File f = new File(path);

                    if (!f.exists()) {
                        casualties.add(co);
                    }
                } else {
                    casualties.add(co);
                }
            }

            // Each record deletion adds one entry, and the callback whose entry makes the list as
            // long as casualties sends the final result.
            final ArrayList<Boolean> deletedResults = new ArrayList<>();
            if (!casualties.isEmpty()) {
                for (final CachedObject recCO : casualties) {
                    deleteCachedRecordByKey(recCO.getKey(), new CacheDaoListener() {
                        @Override
                        public void success(CachedObject cachedObject) {
                            try {
                                deletedResults.add(true);
                                // Example: with two stale rows, the first success leaves size 1
                                // and sends nothing; the second makes size 2 and sends true.
                                if (deletedResults.size() == casualties.size()) {
                                    if (resultListener != null) {
                                        resultListener.result(true);
                                    }
                                }
                            } catch (Throwable t) {
                                ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION,
                                        TAG, t));
                                resultListener.result(false);
                            }
                        }

                        @Override
                        public void failure(String message, ContentException e) {
                            try {
                                deletedResults.add(false);
                                if (deletedResults.size() == casualties.size()) {
                                    if (resultListener != null) {
                                        resultListener.result(false);
                                    }
                                }
                            } catch (Throwable innerT) {
                                ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION,
                                        TAG, innerT));
                                resultListener.result(false);
                            }
                        }
                    });
                }
            } else {
                // No stale rows means the cleanup finishes at once with true.
                resultListener.result(true);
            }
        } catch (Throwable t) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION,
                    TAG, t));
            resultListener.result(false);
        }
    }

    @Override
    public String getFilePathFromKey(String key, String filePath) {
        // Ensures a separator before the hash. Example: cache/dir becomes cache/dir/ followed by
        // the hash of key; an empty path gives / followed by the hash.
        if (TextUtils.isEmpty(filePath) || !filePath.endsWith("/")) {
            filePath += "/";
        }

        return filePath + getHashedName(key);
    }

    @Override
    public void getCached(final BytesRequest request, final CacheDaoListener listener) {
        // A null request is ignored and no callback is made.
        if (request != null) {
            try {
                // Uses the request's own cache key as the lookup string.
                getCached(request, request.getCacheKey(), listener);
            } catch (Throwable t) {
                ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                e.setInternalException(t);
                ReaderManager.reportError(e);
            }
        }
    }

    @Override
    public void getCached(final BytesRequest request, final String cacheKey, final CacheDaoListener listener) {
        try {
            // This wrapper handles only the etag branch: when the etag lookup fails it retries
            // with the request's cache key as a URL and sends that result to the caller's
            // listener.
            CacheDaoListener cacheDaoListener = new CacheDaoListener() {
                @Override
                public void success(CachedObject cachedObject) {
                    try {
                        listener.success(cachedObject);
                    } catch (Throwable t) {
                        ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                        e.setInternalException(t);
                        ReaderManager.reportError(e);
                    }
                }

                @Override
                public void failure(String cacheKey, ContentException e) {
                    try {
                        // A failure reaching the wrapper without a request produces no callback at
                        // all.
                        if (request != null) {
                            String url = request.getCacheKey();
                            request.debug("cache not found: " + cacheKey + ", trying: " + url);
                            getCachedObjectByUrl(url, listener);
                        }
                    } catch (Throwable t) {
                        ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                        ex.setInternalException(t);
                        ReaderManager.reportError(ex);
                    }
                }
            };

            request.debug("cache lookup for: " + cacheKey);
            // When cacheKey is a URL the caller's listener is used directly, with no retry;
            // lastModified comes from the request's options, or 0 when it has none.
            getCachedObject(cacheKey, request.getContentOptions() != null ? request.getContentOptions().lastModified : 0, listener, cacheDaoListener);
        } catch (Throwable t) {
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            e.setInternalException(t);
            ReaderManager.reportError(e);
        }
    }

    @Override
    public byte[] getCachedBytesFromDisk(CachedObject cachedObject) {
        // A null cachedObject yields null, while the path overload returns an empty array when the
        // file is missing.
        if (cachedObject != null) {
            try {
                return getCachedBytesFromDisk(cachedObject.getFullPath(), cachedObject.isFromZip());
            } catch (Throwable t) {
                ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                e.setInternalException(t);
                ReaderManager.reportError(e);
            }
        }

        return null;
    }

    @Override
    public byte[] getCachedBytesFromDisk(String path, boolean isZip) {
        // Starts as an empty array so a missing file or a thrown error returns zero bytes rather
        // than null.
        byte[] dataBytes = new byte[0];
        try {
            //Get File
            Uri uri = Uri.parse(Uri.decode(path));
            File file = new File(uri.getPath());

            if (file.exists()) {
                // Zip-sourced files are read raw; other files are read through the disk cache,
                // which returns the stored entry's data.
                if (isZip) {
                    //Read raw from file
                    dataBytes = FileUtils.readFileToByteArray(file);
                } else {
                    try {
                        BufferedDiskBasedCache diskCache = RequestQueueSingleton.getInstance().diskCache;
                        dataBytes = (diskCache == null ? null : diskCache.getAbsoluteCacheFile(file)).data;
                    } catch (Throwable t) {
                        // If reading through the disk cache throws for any reason, the raw file
                        // bytes are returned instead.
                        dataBytes = FileUtils.readFileToByteArray(file);
                    }
                }
            }
        } catch (Throwable ex) {
            Log.w(TAG, "Error reading from: " + path + ", isFromZip: " + isZip);

            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            e.setInternalException(ex);
            ReaderManager.reportError(e);
        }

        return dataBytes;
    }

    // Entry points for the runnable classes of this package (CacheManagerTask, DeferredTask).
    public static void runGetCachedObjectByKey(PSCacheManager manager, String key, CacheDaoListener listener) {
        // These run the work on the caller's thread, without the PSThreadManager queue used by the
        // public methods.
        manager.performGetCachedObjectByKey(key, listener);
    }

    public static void runGetCachedObjectByUrl(PSCacheManager manager, String url, CacheDaoListener listener) {
        // Same lookup as getCachedObjectByUrl, including the offline retry, but without any
        // last-modified argument.
        manager.performGetCachedObjectByUrl(url, listener);
    }

    public static void runGetCachedObjectByEtag(PSCacheManager manager, String etag, CacheDaoListener listener) {
        manager.performGetCachedObjectByEtag(etag, listener);
    }

    public static void runDeleteCachedFile(PSCacheManager manager, String key, CacheDaoListener listener) {
        // Removes the row and then the file, exactly as the queued deleteCachedFile does.
        manager.performDeleteCachedFile(key, listener);
    }

    public static void runUpdateCache(PSCacheManager manager, CachedObject cachedObject, String newPath, String newFilename, CacheDaoListener listener) {
        // A null newFilename falls back to the hash of the record's key, as in the queued
        // updateCache.
        manager.performUpdateCache(cachedObject, newPath, newFilename, listener);
    }

    public static void runUpdateCachedObject(PSCacheManager manager, CachedObject cachedObject) {
        // No listener is involved, so the replace's outcome can be seen only in the database or in
        // reported errors.
        manager.performUpdateCachedObject(cachedObject);
    }
}
