/*
 * Turns content change notifications from the system DownloadManager into progress or failure
 * callbacks. For each change it takes the download id from the last segment of the changed URI,
 * queries that download, and reports a percentage while it runs or a failure once it has failed.
 * Both fields are set from outside after construction; nothing is reported while progressListener
 * is null. Any exception is printed and dropped.
 */
package com.sollario.downloads.manager;

import android.app.DownloadManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.sollario.downloads.interfaces.Listeners;

public class DownloadObserver extends ContentObserver {

	public Listeners.DownloadProgressListener progressListener;
    public DownloadManager downloadManager;

    public DownloadObserver(Handler handler) {
        super(handler);
    }

    @Override
    public final void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // With a null URI no callback results, since the handler needs the URI's last segment.
        this.onChange(selfChange, null);
    }

    @Override
    public final void onChange(boolean selfChange, Uri uri) {
        try {

            if (progressListener != null) {
                DownloadManager.Query query = new DownloadManager.Query();

                // This unfiltered query only checks that the manager answers; its cursor is closed
                // without being read.
                Cursor cursor = downloadManager.query(query);

                if (cursor == null) {
                } else {

                    String lastSegment = uri.getLastPathSegment();

                    // A change on the whole collection ends in my_downloads and names no single
                    // download, so it is skipped.
                    if( !lastSegment.equalsIgnoreCase("my_downloads")) {
                        // A non-numeric segment throws NumberFormatException, which the outer
                        // catch prints, so no callback is made.
                        long downloadId = Long.parseLong(lastSegment.replace("/", ""));

                        query.setFilterById(downloadId);
                        cursor.close();
                        cursor = downloadManager.query(query);
                        if (cursor != null && cursor.moveToFirst()) {
                            String downloadUrl = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI));
                            int colStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                            int colReason = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));

                            String localUrl = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                            int currentSize = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                            int totalSize = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                            cursor.close();

                            // Only the running and failed states are reported; pending, paused and
                            // successful downloads produce no callback.
                            if (colStatus == DownloadManager.STATUS_RUNNING) {

                                // Rounds bytes so far over the total as a percentage, e.g. 512 of
                                // 2048 bytes gives 25.
                                int percent = (int)Math.round(( (double) currentSize / totalSize ) * 100);

                                // Unknown total size: return a negative value denoting a bad value.
                                if(currentSize > 0 && totalSize == -1 && percent > 0){
                                    percent = -percent;
                                }

                                this.progressListener.onProgressUpdate(percent, downloadUrl);
                            } else if(colStatus == DownloadManager.STATUS_FAILED){
                                this.progressListener.onDownloadFailed(downloadUrl);
                            }
                        }
                    }

                    // Closes the unfiltered cursor left open for a collection-wide change, or a
                    // filtered cursor that had no row.
                    if(cursor != null && !cursor.isClosed()){
                        cursor.close();
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }


}
