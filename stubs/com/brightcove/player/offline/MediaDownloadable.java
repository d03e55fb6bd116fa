// Stand-in for Brightcove's Android player (com.brightcove.player, served only from Brightcove's own
// repository, not here): a plain player that plays nothing; only the members the older news screens call.
package com.brightcove.player.offline;

import com.brightcove.player.model.Video;
import com.brightcove.player.network.DownloadStatus;

import java.util.Map;

public interface MediaDownloadable {
    interface DownloadEventListener {
        void onDownloadRequested(Video video);

        void onDownloadStarted(Video video, long estimatedSize, Map<Object, Object> properties);

        void onDownloadPaused(Video video, DownloadStatus status);

        void onDownloadCanceled(Video video);

        void onDownloadFailed(Video video, DownloadStatus status);

        void onDownloadDeleted(Video video);

        void onDownloadProgress(Video video, DownloadStatus status);

        void onDownloadCompleted(Video video, DownloadStatus status);
    }
}
