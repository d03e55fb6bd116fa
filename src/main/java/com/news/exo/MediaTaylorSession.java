/*
 * Starts a playback session for a video and tells a listener, on the main thread, which manifest
 * to play and when ad tracking data has arrived. The caller creates the session, sets the
 * listener, then calls fetchManifest. That call either posts to the session URL to get manifest
 * and tracking paths, or falls back to the plain video URL. After onManifestAvailable,
 * fetchTrackingInfo can load the ad avails into an AdMap that getAds returns. manifestUrl and
 * trackingUrl are shared state between the two fetches: the second fetch only runs once the first
 * has set a tracking URL.
 */
package com.news.exo;

import android.os.Handler;
import android.os.Looper;

import com.lorrebex.api.AdsClient;
import com.lorrebex.api.data.ads.MediaTaylorSessionResponse;
import com.lorrebex.api.data.ads.TrackingResponse;
import com.lorsavan.utils.Logger;
import com.news.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class MediaTaylorSession {
    private final AdsClient             client = new AdsClient();
    // Retrofit answers on the main thread only on Android's own VM (elsewhere on OkHttp's thread); the
    // player may only be touched from the main thread, so the answers are handed to it.
    private final Handler               main = new Handler(Looper.getMainLooper());
    private final String                videoUrl;
    private final String                mediaTaylorSessionUrl;
    /**
     * Must be set before fetchManifest, because both notifications go through it without a null
     * check. With no session URL, onManifestAvailable fires before fetchManifest even returns.
     */
    private       MediaTaylorManifestListener listener;
    private       String                manifestUrl;
    /**
     * Stays null when there is no session URL, the response has no body, or the request fails.
     * fetchTrackingInfo then does nothing.
     */
    private       String                trackingUrl;
    private       AdMap                 ads;

    private MediaTaylorSession(String videoUrl, String mediaTaylorSessionUrl) {
        this.videoUrl = videoUrl;
        this.mediaTaylorSessionUrl = mediaTaylorSessionUrl;
    }

    public static MediaTaylorSession create(String videoUrl, String mediaTaylorSessionUrl) {
        return new MediaTaylorSession(videoUrl, mediaTaylorSessionUrl);
    }

    private void setReady(String manifestUrl, String trackingUrl) {
        Logger.i("Video: %s, tracking: %s", videoUrl, trackingUrl);

        this.manifestUrl = manifestUrl;
        this.trackingUrl = trackingUrl;

        listener.onManifestAvailable(this);
    }

    /**
     * The listener always gets exactly one onManifestAvailable per call: from the response, from
     * the failure, or at once when there is no session. Returns this so it can be chained after
     * setListener.
     */
    public MediaTaylorSession fetchManifest() {
        if (mediaTaylorSessionUrl == null) {
            setReady(videoUrl, null);
            return this;
        }

        client.postMediaTailorSession(mediaTaylorSessionUrl, new Callback<MediaTaylorSessionResponse>() {
            @Override
            public void onResponse(Call<MediaTaylorSessionResponse> call, Response<MediaTaylorSessionResponse> response) {
                // These defaults mean playback still works without ads when Retrofit gives a null
                // body, as it does for a non-2xx response.
                String manifestUrl = videoUrl;
                String trackingUrl = null;
                MediaTaylorSessionResponse body = response.body();
                if (body != null) {
                    // Both returned paths are appended to the base that Utils.INSTANCE.baseUrl
                    // derives from the session URL.
                    String baseUri = Utils.INSTANCE.baseUrl(mediaTaylorSessionUrl);
                    manifestUrl = baseUri + body.getManifestUrl();
                    trackingUrl = baseUri + body.getTrackingUrl();
                }
                // Effectively final copies, so the lambda can capture the values chosen above.
                final String manifest = manifestUrl, tracking = trackingUrl;
                main.post(() -> setReady(manifest, tracking));
            }

            @Override
            public void onFailure(Call<MediaTaylorSessionResponse> call, Throwable t) {
                Logger.e(t);
                main.post(() -> setReady(videoUrl, null));
            }
        });

        return this;
    }

    /**
     * Meant to be called after onManifestAvailable. Each successful response replaces the previous
     * AdMap.
     */
    public void fetchTrackingInfo() {
        if (trackingUrl == null) {
            return;
        }

        client.getTrackingInfo(trackingUrl, new Callback<TrackingResponse>() {
            @Override
            public void onResponse(Call<TrackingResponse> call, Response<TrackingResponse> response) {
                TrackingResponse body = response.body();
                if (body != null) {
                    // Assigned before posting, so getAds already returns the new map inside
                    // onTrackingInfoAvailable. With a null body the old map stays and no callback
                    // is made.
                    ads = new AdMap(body.getAvails());
                    main.post(() -> listener.onTrackingInfoAvailable(MediaTaylorSession.this));
                }
            }

            @Override
            public void onFailure(Call<TrackingResponse> call, Throwable t) {
                // Failure is only logged. The listener is not told, and getAds keeps its previous
                // value, which may be null.
                Logger.e(t);
            }
        });
    }

    public AdMap getAds() {
        return ads;
    }

    public String getManifestUrl() {
        return manifestUrl;
    }

    public MediaTaylorSession setListener(MediaTaylorManifestListener listener) {
        this.listener = listener;
        return this;
    }

    public interface MediaTaylorManifestListener {
        void onManifestAvailable(MediaTaylorSession session);

        void onTrackingInfoAvailable(MediaTaylorSession session);
    }
}
