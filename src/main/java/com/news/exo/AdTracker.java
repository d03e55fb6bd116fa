/*
 * Polls the session every half second on the main thread while running. On each tick it finds the
 * ad break at the current position and reports onAdFinished when the position leaves the tracked
 * break. Inside a break it reports onAdStarting once on entry, onAdProgress on every tick and
 * canSkipAd once. start must come before resume does anything, and pause stops the loop without
 * forgetting the tracked break.
 */
package com.news.exo;

import android.os.Handler;
import android.os.Looper;

/**
 * Follows the playback position of a session and tells its listener when an ad break starts,
 * progresses, becomes skippable and finishes.
 */
final class AdTracker implements Runnable {
    private static final long INTERVAL = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private ExoPlayerSession session;
    private ExoPlayerSession.ExoPlayerSessionListener listener;
    private AdMap ads;
    private AdPeriod current;
    private boolean skipReported;
    private boolean running;

    void start(final ExoPlayerSession session, final ExoPlayerSession.ExoPlayerSessionListener listener, final AdMap ads) {
        this.session = session;
        this.listener = listener;
        this.ads = ads;
        resume();
    }

    void setListener(final ExoPlayerSession.ExoPlayerSessionListener listener) {
        this.listener = listener;
    }

    void pause() {
        running = false;
        handler.removeCallbacks(this);
    }

    void resume() {
        // Without the running check, a second resume would post another callback and double the
        // tick rate.
        if (session == null || ads == null || running) return;
        running = true;
        handler.post(this);
    }

    @Override
    public void run() {
        if (!running) return;
        final long position = session.getPosition();
        final AdPeriod ad = ads.find(position);

        // Leaving a break, whether by playing past it or seeking away, marks it seen before it is
        // reported finished.
        if (current != null && current != ad) {
            current.setSeen();
            if (listener != null) listener.onAdFinished(session, current);
            current = null;
        }
        // Skipped or completed breaks get no start, progress or skip events.
        if (ad != null && !ad.wasSkipped() && !ad.wasComplete()) {
            if (current == null) {
                current = ad;
                skipReported = false;
                if (listener != null) listener.onAdStarting(session, ad);
            }
            // Progress is the elapsed and total milliseconds within the break. For example,
            // position 20000 in a break from 12500 to 42500 gives 7500 of 30000.
            if (listener != null) listener.onAdProgress(ad, position - ad.getStart(), ad.getEnd() - ad.getStart());
            if (!skipReported && ad.canSkip(position)) {
                skipReported = true;
                if (listener != null) listener.canSkipAd(session, ad);
            }
        }
        handler.postDelayed(this, INTERVAL);
    }
}
