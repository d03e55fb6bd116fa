/*
 * Entry point for network downloads. It exposes the shared request queue and the manager for large
 * downloads. It starts plain or progress-reporting downloads, either from a prepared request or
 * from a URL with content options. It also finds or cancels active requests by their cache key.
 */
package com.sollario.reader_sdk.component.downloads2;

import android.content.Context;
import com.sollario.downloads.RequestQueueSingleton;
import com.sollario.downloads.components.DownloadStub;
import com.sollario.downloads.interfaces.Listeners.DownloadListener;
import com.sollario.downloads.interfaces.Listeners.ManagedDownloadListener;
import com.sollario.downloads.manager.SollarioDownloadManager;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.downloads2.request.BytesRequest;
import com.sollario.reader_sdk.component.downloads2.request.GenericRequest;
import com.sollario.reader_sdk.component.downloads2.request.ProgressRequest;

public interface IDownloadsManager {
    RequestQueueSingleton getRequestQueue();
    SollarioDownloadManager getBigDownloadManager();
    void download(Context context, BytesRequest request, DownloadListener downloadListener);
    void download(Context context, String url, ContentOptions contentOptions, DownloadListener downloadListener);
    void downloadWithProgress(String url, ContentOptions contentOptions, ManagedDownloadListener downloadListener);
    void downloadWithProgress(ProgressRequest request, ManagedDownloadListener downloadListener);
    /**
     * Active requests are looked up by the same cache key that cancelDownload takes.
     */
    GenericRequest getActiveRequest(String cacheKey);
    void cancelDownload(String cacheKey);
    void cancelDownload(String cacheKey, boolean clearListeners);
    /**
     * Looks up a large download by its file name.
     */
    DownloadStub queryBigDownloads(String filename);
}
