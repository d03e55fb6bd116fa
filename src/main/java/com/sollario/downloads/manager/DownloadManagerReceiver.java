/*
 * Handles the system's download-complete broadcast. It finds which tracked URI owns the finished
 * download id, then asks DownloadManager for that download's status and local file. On success it
 * posts a CompleteDownloadTask to the manager's main handler with the file path; otherwise it
 * reports a failure through postFailure. Both public fields have to be set before a broadcast
 * arrives, and any exception is caught and only printed.
 */
package com.sollario.downloads.manager;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.sollario.downloads.objects.ManagedDownloadStub;
import com.sollario.httputils.DownloaderException;

import java.util.Map;

/**
 * Receives DOWNLOAD_COMPLETE for the downloads SollarioDownloadManager tracks and hands each one to
 * CompleteDownloadTask (or reports its failure).
 */
public class DownloadManagerReceiver extends BroadcastReceiver {

    public DownloadManager downloadManager;
    public SollarioDownloadManager sollarioDownloadManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // -1 stands for a missing id.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            String uri = null;
            for (Object entry : sollarioDownloadManager.managedStubs.entrySet()) {
                Map.Entry<String, ManagedDownloadStub> stubEntry = (Map.Entry<String, ManagedDownloadStub>) entry;
                if (stubEntry.getValue().byteCount == downloadId) {
                    uri = stubEntry.getKey();
                }
            }
            // Broadcasts for downloads that no stub matches are ignored.
            if (uri == null) {
                return;
            }
            Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
            // status stays -1 when the cursor is null or empty, which leads to the failure branch.
            int status = -1;
            String localUri = null;
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                }
                cursor.close();
            }
            if (status == DownloadManager.STATUS_SUCCESSFUL && localUri != null) {
                // The file URI is turned into a plain path before the task is posted.
                sollarioDownloadManager.mainHandler.post(new CompleteDownloadTask(sollarioDownloadManager, uri, downloadId, Uri.parse(localUri).getPath()));
            } else {
                sollarioDownloadManager.postFailure(uri, new DownloaderException(DownloaderException.ERROR.EXCEPTION));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
