// Stand-in for the Google IMA SDK (ad service, not on the registries used here): the app's ad video player as the SDK drives it.
package com.google.ads.interactivemedia.v3.api.player;

import com.google.ads.interactivemedia.v3.api.AdPodInfo;

public interface VideoAdPlayer {
    void addCallback(VideoAdPlayerCallback callback);

    void removeCallback(VideoAdPlayerCallback callback);

    void loadAd(AdMediaInfo info, AdPodInfo podInfo);

    void playAd(AdMediaInfo info);

    void pauseAd(AdMediaInfo info);

    void stopAd(AdMediaInfo info);

    VideoProgressUpdate getAdProgress();

    int getVolume();

    void release();

    /**
     * Lacks IMA's onPlay, onLoaded, onBuffering, onError, onVolumeChanged.
     */
    interface VideoAdPlayerCallback {
        void onAdProgress(AdMediaInfo info, VideoProgressUpdate update);

        void onContentComplete();

        void onEnded(AdMediaInfo info);

        void onPause(AdMediaInfo info);

        void onResume(AdMediaInfo info);
    }
}
