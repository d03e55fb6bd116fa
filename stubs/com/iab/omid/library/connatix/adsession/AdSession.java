// Stand-in for the Open Measurement SDK partner build (not on any public registry): an ad session
// that records its ad view and friendly obstructions and measures nothing.
package com.iab.omid.library.connatix.adsession;

import android.view.View;
import java.util.ArrayList;
import java.util.List;

public final class AdSession {
    private final AdSessionConfiguration configuration;
    private final AdSessionContext context;
    private final List<View> friendlyObstructions = new ArrayList<>();
    private View adView;
    private boolean started;
    private boolean finished;

    private AdSession(AdSessionConfiguration configuration, AdSessionContext context) {
        this.configuration = configuration;
        this.context = context;
    }

    /**
     * This stub creates a session whether or not Omid.activate has run, unlike the OM SDK, whose
     * createAdSession throws IllegalStateException before activation.
     */
    public static AdSession createAdSession(AdSessionConfiguration configuration, AdSessionContext context) {
        if (configuration == null || context == null) {
            throw new IllegalArgumentException("Configuration and context are required");
        }
        return new AdSession(configuration, context);
    }

    public void registerAdView(View view) {
        if (!finished) adView = view;
    }

    public void start() {
        if (!finished) started = true;
    }

    public void finish() {
        finished = true;
        started = false;
        friendlyObstructions.clear();
    }

    public void addFriendlyObstruction(View view, FriendlyObstructionPurpose purpose, String detailedReason) {
        if (!finished && !friendlyObstructions.contains(view)) friendlyObstructions.add(view);
    }

    public void removeFriendlyObstruction(View view) {
        if (!finished) friendlyObstructions.remove(view);
    }

    public boolean isStarted() {
        return started;
    }
}
