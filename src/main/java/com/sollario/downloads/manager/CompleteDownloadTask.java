/*
 * Finishes one tracked download. If its key is still in the manager's managedStubs, the download
 * is written to the database with the given byte count and path. Its start time is then cleared so
 * the timeout checker stops watching it, and every non-null listener gets downloadComplete once
 * per attached ZipDownloadStub. The key is removed from managedStubs whether or not an entry was
 * found, so a second run for the same key records and notifies nothing.
 */
package com.sollario.downloads.manager;

import com.sollario.downloads.interfaces.Listeners;
import com.sollario.downloads.objects.ManagedDownloadStub;
import com.sollario.downloads.objects.ZipDownloadStub;
import com.sollario.utilities.ThreadUtils;

import java.util.ArrayList;
import java.util.Iterator;

class CompleteDownloadTask implements Runnable {

    public final SollarioDownloadManager manager;
    public final String downloadId;
    public final long byteCount;
    public final String downloadPath;

    public CompleteDownloadTask(SollarioDownloadManager downloadManager, String id, long databaseByteCount, String filePath) {
        this.manager = downloadManager;
        this.downloadId = id;
        this.byteCount = databaseByteCount;
        this.downloadPath = filePath;
    }

    @Override
    public final void run() {
        try {
            ThreadUtils.assertNotUiThread();
            ManagedDownloadStub cacheStub = (ManagedDownloadStub) manager.managedStubs.get(this.downloadId);
            if (cacheStub != null) {
                manager.dbHelper.insertDownload(this.byteCount, this.downloadId, 7, this.downloadPath);
                // The start time is cleared under the same lock the timeout checker holds for its
                // whole pass, so the checker cannot fail a download that has already completed.
                synchronized (manager.startTimes) {
                    if (manager.startTimes.containsKey(this.downloadId)) {
                        manager.startTimes.remove(this.downloadId);
                    }
                }
                ArrayList listeners = cacheStub.queuedItems;
                if (listeners != null) {
                    if (listeners.size() > 0) {
                        Iterator it = listeners.iterator();
                        while (it.hasNext()) {
                            Listeners.ManagedDownloadListener listener = (Listeners.ManagedDownloadListener) it.next();
                            if (listener != null) {
                                // Example: 2 listeners and 3 ZipDownloadStubs give 6
                                // downloadComplete calls, while a stub list that is empty means no
                                // listener is called at all.
                                for (ZipDownloadStub zipDownloadStub : (ArrayList<ZipDownloadStub>) cacheStub.finishedItems) {
                                    listener.downloadComplete(this.byteCount, this.downloadPath, zipDownloadStub);
                                }
                            }
                        }
                    }
                }
            }
            manager.managedStubs.remove(this.downloadId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
