/*
 * Wraps the Android system DownloadManager so that several callers can share one system download
 * per URI string and hear its progress, failure and completion. managedStubs maps each URI key to
 * a ManagedDownloadStub holding the system id, the listeners and the ZipDownloadStubs attached to
 * it, and startTimes maps the same key to when its clock started. enqueueDownload fills both, a
 * content observer and a completion receiver report back, and a timer fails running downloads
 * older than timeoutMs. Every event is fanned out as one call per listener per ZipDownloadStub,
 * and rows are mirrored into a local SQLite database through dbHelper.
 */
package com.sollario.downloads.manager;

import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.sollario.downloads.NetworkHandler;
import com.sollario.downloads.components.DownloadConsts;
import com.sollario.downloads.components.DownloadStub;
import com.sollario.downloads.db.DownloadDbHelper;
import com.sollario.downloads.interfaces.Listeners;
import com.sollario.downloads.objects.ManagedDownloadStub;
import com.sollario.downloads.objects.ZipDownloadStub;
import com.sollario.httputils.DownloaderException;
import com.sollario.utilities.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class SollarioDownloadManager {
    
    /**
     * Wires things in a fixed order: timer and checker, map, system service, receiver, observer,
     * database helper, and last restoreDownloads, which needs downloadManager, managedStubs,
     * dbHelper and startTimes all set. Every step sits in one try, so an exception part way leaves
     * the later fields null and is only printed.
     */
    public SollarioDownloadManager(Context context, Handler mainHandler) {
        DownloadObserver observer;
        try {
            this.mainHandler = mainHandler;
            packageName = context.getPackageName();
            startTimes = new HashMap();
            // A daemon timer, so it does not keep the process alive by itself.
            checkTimer = new Timer("DownloadChecker", true);
            try {
                // Periodically fails running downloads that exceeded the timeout
                checkerTask = new TimerTask() {
                    @Override
                    public final void run() {
                        try {
                            // managedStubs is assigned only after this task is scheduled, hence
                            // the null check; an empty map also skips all status queries.
                            if (managedStubs != null && managedStubs.size() > 0) {
                                // The lock is held across the whole pass so enqueue, completion
                                // and failure code, which all lock startTimes, cannot change start
                                // times mid-scan.
                                synchronized (startTimes) {
                                    DownloaderException ex;
                                    ArrayList downloadingIds = getRunningDownloads();
                                    if(downloadingIds != null && downloadingIds.size() > 0) {
                                        // The error is picked once per pass from the slow flag as
                                        // it stands before the loop, so every download failed in
                                        // the same pass gets the same error even after the loop
                                        // sets the flag.
                                        ex = NetworkHandler.slowConnection ? new DownloaderException(DownloaderException.ERROR.REQUEST_TOO_SLOW) : new DownloaderException(DownloaderException.ERROR.REQUEST_TIMEOUT_SLOW);
                                        Long startTime;
                                                for (String downloadId : (ArrayList<String>) downloadingIds) {
                                            if (startTimes.containsKey(downloadId)) {
                                                startTime = (Long) startTimes.get(downloadId);
                                                // Example: a download started at 10000 and checked
                                                // at 15200 with timeoutMs 5000 gives 5200 > 5000 and
                                                // is failed; checked at 14900 it waits for a later
                                                // tick.
                                                if ((System.currentTimeMillis() - startTime) > timeoutMs) {
                                                    // The first timeout while the connection is not
                                                    // flagged slow raises timeoutMs to 60000. The timer
                                                    // keeps the 5000 ms period it was scheduled with, so
                                                    // later ticks still run that often but fail only
                                                    // downloads older than 60 s.
                                                    if (!NetworkHandler.slowConnection) {
                                                        NetworkHandler.setSlowConnection(true);
                                                        try {
                                                            timeoutMs = 60000;
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                    // postFailure only queues cleanup on mainHandler;
                                                    // removing the start time right away stops the next
                                                    // tick from failing the same key again before that
                                                    // cleanup runs.
                                                    postFailure(downloadId, ex);
                                                    startTimes.remove(downloadId);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                };
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Both the first delay and the period take timeoutMs as it is at this point, 5000 ms
            // from its initializer.
            checkTimer.scheduleAtFixedRate(checkerTask, timeoutMs, timeoutMs);
            managedStubs = new ConcurrentHashMap();
            // "download" is the name under which the system DownloadManager service is looked up.
            downloadManager = (DownloadManager) context.getSystemService("download");
            DownloadManagerReceiver drr = new DownloadManagerReceiver();
            drr.downloadManager = downloadManager;
            drr.sollarioDownloadManager = this;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // From API 33, a receiver registered at runtime must declare whether it is
                // exported.
                context.registerReceiver(drr, new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE"), null, this.mainHandler, Context.RECEIVER_EXPORTED);
            } else {
                // Passing mainHandler makes the receiver's callbacks run on that handler's thread.
                context.registerReceiver(drr, new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE"), null, this.mainHandler);
            }
            observer = new DownloadObserver(this.mainHandler);
            observer.downloadManager = downloadManager;
            // Events arrive keyed by the same string used in managedStubs; keys no longer tracked
            // are ignored.
            observer.progressListener = new Listeners.DownloadProgressListener() {
                @Override // com.sollario.downloads.interfaces.Listeners.DownloadProgressListener
                public final void onProgressUpdate(int progress, String downloadId) {
                    try {
                        ThreadUtils.assertNotUiThread();
                        ManagedDownloadStub stub = (ManagedDownloadStub) managedStubs.get(downloadId);
                        if (stub != null) {
                            // Fan-out example: 2 listeners and 3 ZipDownloadStubs receive the same
                            // progress value 6 times in total.
                            for (Listeners.ManagedDownloadListener listener : (ArrayList<Listeners.ManagedDownloadListener>) stub.queuedItems) {
                                if (listener != null) {
                                    for (ZipDownloadStub zipDownloadStub : (ArrayList<ZipDownloadStub>) stub.finishedItems) {
                                        listener.progressUpdate(progress, zipDownloadStub);
                                    }
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override // com.sollario.downloads.interfaces.Listeners.DownloadProgressListener
                public final void onDownloadFailed(String downloadId) {
                    try {
                        ThreadUtils.assertNotUiThread();
                        ManagedDownloadStub stub = (ManagedDownloadStub) managedStubs.get(downloadId);
                        if (stub != null) {
                            // Clearing the start time first keeps the timer checker from also
                            // failing this download.
                            synchronized (startTimes) {
                                startTimes.remove(downloadId);
                                for (Listeners.ManagedDownloadListener listener : (ArrayList<Listeners.ManagedDownloadListener>) stub.queuedItems) {
                                    if (listener != null) {
                                        for (ZipDownloadStub zipDownloadStub : (ArrayList<ZipDownloadStub>) stub.finishedItems) {
                                            listener.downloadFailed(zipDownloadStub, new DownloaderException(DownloaderException.ERROR.EXCEPTION));
                                        }
                                    }
                                }
                            }
                        }
                        // After notifying, the entry is dropped and the system download is removed
                        // by the id held in byteCount; a missing entry only skips that removal.
                        try {
                            ThreadUtils.assertNotUiThread();
                            ManagedDownloadStub managedStub = (ManagedDownloadStub) managedStubs.get(downloadId);
                            managedStubs.remove(downloadId);
                            if (managedStub != null) {
                                downloadManager.remove(managedStub.byteCount);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            };
            // With notifyForDescendants set to true, the observer hears changes to this URI and to
            // every row below it.
            Uri uri = Uri.parse("content://downloads/my_downloads");
            context.getContentResolver().registerContentObserver(uri, true, observer);
            // Opens version 1 of DownloadEntries.db with no cursor factory.
            dbHelper = new DownloadDbHelper(context, "DownloadEntries.db", null, 1);
            // The body is empty, so slow-network notifications change nothing in this class.
            this.networkListener = new Listeners.NetworkListener() {
                @Override
                public final void networkSlow(boolean slowNetwork) {
                }
            };
            NetworkHandler.networkListeners.add(this.networkListener);
            // Runs last so the tracking maps are rebuilt from downloads the system already knows.
            restoreDownloads();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Adopts this app's unfinished system downloads into the tracking maps: rows whose title
     * starts with the package name and whose status is not successful, keyed by uri, unless that
     * key is already tracked. The new stubs have empty listener and stub lists, so events reach
     * nobody until enqueueDownload attaches to the same key, and their timeout clock starts at the
     * moment of restore.
     */
    public final void restoreDownloads() {
        ConcurrentHashMap<String, ManagedDownloadStub> concurrentHashMap;
        try {
            ThreadUtils.assertNotUiThread();
            DownloadManager.Query query = new DownloadManager.Query();
            Cursor cursor = this.downloadManager.query(query);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    int status = cursor.getInt(cursor.getColumnIndex("status"));
                    if (title.startsWith(this.packageName)) {
                        String uri = cursor.getString(cursor.getColumnIndex("uri"));
                        if (!this.managedStubs.containsKey(uri) && status != DownloadManager.STATUS_SUCCESSFUL) {
                            String description = cursor.getString(cursor.getColumnIndex("description"));
                            long downloadId = cursor.getLong(cursor.getColumnIndex("_id"));
                            ManagedDownloadStub downloadStub = new ManagedDownloadStub();
                            ArrayList<Listeners.ManagedDownloadListener> arrayList = new ArrayList<>();
                            ArrayList<ZipDownloadStub> zipDownloadStubs = new ArrayList<>();
                            downloadStub.byteCount = downloadId;
                            downloadStub.queuedItems = arrayList;
                            downloadStub.finishedItems = zipDownloadStubs;
                            this.dbHelper.insertDownload(downloadId, uri, 1, "");
                            concurrentHashMap = this.managedStubs;
                            concurrentHashMap.put(uri, downloadStub);
                            synchronized (this.startTimes) {
                                this.startTimes.put(uri, System.currentTimeMillis());
                            }
                        }
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The failure is handled later on mainHandler. The entry is removed, the system download and
     * its database row are deleted, and each listener hears downloadFailed once per
     * ZipDownloadStub. Both failure paths run on the same handler and the first one removes the
     * key, so a second failure for that key finds nothing and notifies no one.
     */
    public final void postFailure(final String downloadId, final DownloaderException exception) {
        try {
            this.mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    try {
                        ThreadUtils.assertNotUiThread();
                        ManagedDownloadStub stub = (ManagedDownloadStub) managedStubs.get(downloadId);
                        if (stub != null) {
                            managedStubs.remove(downloadId);
                            long sollaRioDownloadId = stub.byteCount;
                            downloadManager.remove(sollaRioDownloadId);
                            // removeDownload also deletes the local entry row whose _id equals
                            // this system id.
                            removeDownload(sollaRioDownloadId);
                            for (Listeners.ManagedDownloadListener next : (ArrayList<Listeners.ManagedDownloadListener>) stub.queuedItems) {
                                if (next != null) {
                                    Iterator<ZipDownloadStub> f = ((ArrayList<ZipDownloadStub>) stub.finishedItems).iterator();
                                    while (f.hasNext()) {
                                        ZipDownloadStub zipDownloadStub = f.next();
                                        next.downloadFailed(zipDownloadStub, exception);
                                    }
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues the work on mainHandler. The first call for a key enqueues one system download,
     * starts its timeout clock and records it in the database. Later calls for that key, until it
     * completes or fails, reuse the same download and only append their listener and
     * ZipDownloadStub. A null stub is not added, and since callbacks loop over the stubs, a
     * download with none notifies no listener.
     */
    public final void enqueueDownload(final String downloadId, final String description, final String title, final ArrayList<String> cookies, final Listeners.ManagedDownloadListener listener, final ZipDownloadStub stub) {
        try {
            this.mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    ManagedDownloadStub managedStub;
                    DownloadManager.Request request;
                    ArrayList<Listeners.ManagedDownloadListener> listeners;
                    ArrayList<ZipDownloadStub> zipStubs;
                    long id;
                    ConcurrentHashMap<String, ManagedDownloadStub> concurrentHashMap = managedStubs;
                    try {
                        ThreadUtils.assertNotUiThread();
                        managedStub = (ManagedDownloadStub) concurrentHashMap.get(downloadId);
                        if (managedStub == null) {
                            request = new DownloadManager.Request(Uri.parse(downloadId));
                            request.setDescription(description);
                            request.setTitle(title);
                            request.setVisibleInDownloadsUi(DownloadConsts.debugEnabled);
                            if (cookies != null && cookies.size() > 0) {
                                // All cookies are sent in a single header, separated by ";"
                                String cookie = "";
                                int size = cookies.size();
                                // Example: ["a=1", "b=2", "c=3"] becomes "a=1;b=2;c=3"; the first
                                // cookie starts the string, so there is no leading separator.
                                for (int i = 0; i < size; i++) {
                                    if (i == 0) {
                                        cookie = cookies.get(i);
                                    } else {
                                        cookie = cookie + ";" + cookies.get(i);
                                    }
                                }
                                request.addRequestHeader("Cookie", cookie);
                            }
                            // 0 is VISIBILITY_VISIBLE and 2 is VISIBILITY_HIDDEN, so the system
                            // notification shows only when debugEnabled is set.
                            request.setNotificationVisibility(DownloadConsts.debugEnabled ? 0 : 2);
                            // enqueue returns the system id, which is kept in byteCount and used
                            // for every later query and removal.
                            id = downloadManager.enqueue(request);
                            synchronized (startTimes) {
                                startTimes.put(downloadId, System.currentTimeMillis());
                            }
                            dbHelper.insertDownload(id, downloadId, 1, "");
                            managedStub = new ManagedDownloadStub();
                            managedStub.byteCount = id;
                            listeners = new ArrayList<>();
                            zipStubs = new ArrayList<>();
                        } else {
                            listeners = managedStub.queuedItems;
                            zipStubs = managedStub.finishedItems;
                        }
                        listeners.add(listener);
                        listeners.trimToSize();
                        managedStub.queuedItems = listeners;
                        if (stub != null) {
                            zipStubs.add(stub);
                            zipStubs.trimToSize();
                        }
                        managedStub.finishedItems = zipStubs;
                        // For a new key the put comes last, so listeners and stubs are attached
                        // before callbacks can find the entry.
                        concurrentHashMap.put(downloadId, managedStub);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Returns the keys whose system status is STATUS_RUNNING, or null when nothing is tracked or
     * an exception occurs. Keys with no system row (status -1) are left out, and each tracked key
     * costs one DownloadManager query.
     */
    public final ArrayList getRunningDownloads() {
        try {
            ThreadUtils.assertNotUiThread();
            ConcurrentHashMap concurrentHashMap = this.managedStubs;
            if (concurrentHashMap != null) {
                synchronized (concurrentHashMap) {
                    if (this.managedStubs.size() > 0) {
                        Set<String> keySet = this.managedStubs.keySet();
                        if (keySet != null) {
                            if (keySet.size() > 0) {
                                ArrayList<String> arrayList = new ArrayList<>();
                                for (String next : keySet) {
                                    int downloadStatus = getDownloadStatus(next);
                                    if (downloadStatus != -1) {
                                        if (downloadStatus == DownloadManager.STATUS_RUNNING) {
                                            arrayList.add(next);
                                        }
                                    }
                                }
                                arrayList.trimToSize();
                                return arrayList;
                            }
                        }
                        restoreDownloads();
                        return null;
                    }
                    return null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Queries the system by the id stored for this key. -1 covers an untracked key, no matching
     * system row, or an exception, so callers treat -1 as unknown rather than as a DownloadManager
     * status.
     */
    public final int getDownloadStatus(String uri) {
        try {
            ThreadUtils.assertNotUiThread();
            ManagedDownloadStub cacheStub = (ManagedDownloadStub) this.managedStubs.get(uri);
            if (cacheStub != null) {
                long sollaRioDownloadId = cacheStub.byteCount;
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(sollaRioDownloadId);
                Cursor cursor = this.downloadManager.query(query);
                if (cursor != null) {
                    if (!cursor.moveToFirst()) {
                        cursor.close();
                    } else {
                        int status = cursor.getInt(cursor.getColumnIndex("status"));
                        cursor.close();
                        return status;
                    }
                }
            }
            return -1;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Maps system id to DownloadStub for this app's downloads (matched by title prefix) in every
     * state but failed. Each failed one goes to postFailure keyed by its uri instead, so a call
     * also cleans up and notifies failed downloads. Returns null if the query gives no cursor or
     * throws.
     */
    public final HashMap getDownloadStubs() {
        try {
            ThreadUtils.assertNotUiThread();
            DownloadManager.Query downloadQuery = new DownloadManager.Query();
            Cursor downloadCursor = this.downloadManager.query(downloadQuery);
            if (downloadCursor != null) {
                HashMap<Long, DownloadStub> data = new HashMap<>();
                while (downloadCursor.moveToNext()) {
                    String title = downloadCursor.getString(downloadCursor.getColumnIndex("title"));
                    int status = downloadCursor.getInt(downloadCursor.getColumnIndex("status"));
                    if (title.startsWith(this.packageName)) {
                        long downloadId = downloadCursor.getInt(downloadCursor.getColumnIndex("_id"));
                        String uri = downloadCursor.getString(downloadCursor.getColumnIndex("uri"));
                        if (status != DownloadManager.STATUS_FAILED) {
                            String description = downloadCursor.getString(downloadCursor.getColumnIndex("description"));
                            String localUri = downloadCursor.getString(downloadCursor.getColumnIndex("local_uri"));
                            DownloadStub dStub = new DownloadStub();
                            dStub.downloadId = downloadId;
                            dStub.uri = uri;
                            dStub.fileName = localUri;
                            dStub.status = status;
                            data.put(downloadId, dStub);
                        } else if (status == DownloadManager.STATUS_FAILED) {
                            DownloaderException ex = new DownloaderException(DownloaderException.ERROR.EXCEPTION);
                            postFailure(uri, ex);
                        }
                    }
                }
                downloadCursor.close();
                return data;
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Lists rows of the local "entry" table whose downloadtype is "downloadmanager", each as a
     * DownloadStub with only downloadId, uri and status set. Returns null if there is no cursor or
     * the query throws.
     */
    public final ArrayList getStoredEntries() {
        try {
            ThreadUtils.assertNotUiThread();
            SQLiteDatabase db = this.dbHelper.getReadableDatabase();
            Cursor cursor = db.query("entry", null, null, null, null, null, null);
            if (cursor != null) {
                ArrayList<DownloadStub> arrayList = new ArrayList<>();
                while (cursor.moveToNext()) {
                    int recordId = cursor.getInt(cursor.getColumnIndex("_id"));
                    String uri = cursor.getString(cursor.getColumnIndex("uri"));
                    String fileName = cursor.getString(cursor.getColumnIndex("fileName"));
                    String description = cursor.getString(cursor.getColumnIndex("description"));
                    int status = cursor.getInt(cursor.getColumnIndex("status"));
                    String downloadType = cursor.getString(cursor.getColumnIndex("downloadtype"));
                    // isEmpty rejects a null column before equals is called on it.
                    if (!TextUtils.isEmpty(downloadType) && downloadType.equals("downloadmanager")) {
                        DownloadStub stub = new DownloadStub();
                        stub.downloadId = recordId;
                        stub.uri = uri;
                        stub.status = status;
                        arrayList.add(stub);
                    }
                }
                cursor.close();
                arrayList.trimToSize();
                return arrayList;
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Removes the system download, then deletes local rows whose _id matches; LIKE with no
     * wildcard in the argument matches the id's text as a whole. Locking dbHelper orders this
     * delete against other code that locks it. Nothing happens when downloadManager is null.
     */
    public final void removeDownload(final long downloadId) {
        try {
            ThreadUtils.assertNotUiThread();
            if (this.downloadManager != null) {
                this.downloadManager.remove(downloadId);
                DownloadDbHelper downloadDbHelper = this.dbHelper;
                synchronized (downloadDbHelper) {
                    SQLiteDatabase db = null;
                    try {
                        db = downloadDbHelper.getWritableDatabase();
                        if (db != null) {
                            db.delete("entry", "_id LIKE ?", new String[]{String.valueOf(downloadId)});
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Age in ms past which the checker fails a running download; it starts at 5000 and the checker
     * raises it to 60000.
     */
    public long timeoutMs = 5000;
    public DownloadManager downloadManager;
    public DownloadDbHelper dbHelper;
    public String packageName;
    /**
     * Maps each key to System.currentTimeMillis() at enqueue or restore. Every access in this
     * class and in CompleteDownloadTask locks the map itself.
     */
    public HashMap startTimes;
    public TimerTask checkerTask;
    /**
     * Maps each URI key to its ManagedDownloadStub: byteCount holds the system id, queuedItems the
     * listeners and finishedItems the ZipDownloadStubs.
     */
    public ConcurrentHashMap managedStubs;
    public Timer checkTimer;
    /**
     * Runs enqueue and failure work and the broadcast callbacks, all of which assert they are not
     * on the UI thread.
     */
    public Handler mainHandler;
    public Listeners.NetworkListener networkListener;

}
