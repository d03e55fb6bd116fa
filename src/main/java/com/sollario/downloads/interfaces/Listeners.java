package com.sollario.downloads.interfaces;

import com.android.volley.Cache;
import com.sollario.downloads.components.BaseError;
import com.sollario.downloads.objects.ZipDownloadStub;
import com.sollario.httputils.DownloaderException;

public class Listeners {

    /**
     * Callbacks for a single fetched download.
     */
    public interface DownloadListener {
        /**
         * Called once a Download is successful.
         * @param url Url that the data was fetched from
         * @param downloaded download success status
         * @param cacheEntry cached entry
         */
        void onSuccess(String url, boolean downloaded, Cache.Entry cacheEntry);

        /**
         * Called if Download is not successful
         * @param url Url that the data was fetched from
         * @param baseError reason for failure
         */
        void onFailure(String url, BaseError baseError);
        /**
         * Signals that the request was queued, before success or failure.
         */
        void onAddedToDownloadQueue();
    }

    /**
     * Callbacks for zip downloads tracked by the download manager.
     */
    public interface ManagedDownloadListener {

        /**
         * Download complete listener
         * @param downloadID The downloads id in the system
         * @param uri The url of the download
         */

        void downloadComplete(long downloadID, String uri, ZipDownloadStub downloadStub);

        /**
         * Download failed listener
         */
        void downloadFailed(ZipDownloadStub downloadStub, DownloaderException downloaderException);

        /**
         * progress status for adapter
         */
        void progressUpdate(int progress, ZipDownloadStub downloadStub);
    }

    /**
     * Progress and failure reports keyed by download URL.
     */
    public interface DownloadProgressListener {

        void onProgressUpdate(int progress, String downloadUrl);

        void onDownloadFailed(String downloadUrl);

    }


    /**
     * Reports changes in whether the network is judged slow.
     */
    public interface NetworkListener {


        /**
         * Reports whether the network speed is slow.
         */
        void networkSlow(boolean isSlow);

    }

    /**
     * Has no methods yet.
     */
    public interface CacheListener {


    }
}
