package com.news.exo;

import com.lorrebex.api.data.ads.TrackingResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad breaks of a stream, in stream order.
 */
public final class AdMap {
    /**
     * The live list is returned by getAds, not a copy.
     */
    private final List<AdPeriod> ads = new ArrayList<>();

    /**
     * Null avails give an empty map, so find always returns null.
     */
    public AdMap(final List<TrackingResponse.Avail> avails) {
        if (avails != null)
            for (TrackingResponse.Avail avail : avails) ads.add(new AdPeriod(avail));
    }

    public List<AdPeriod> getAds() {
        return ads;
    }

    /**
     * The ad break playing at the given position, or null.
     */
    public AdPeriod find(final long position) {
        // First match in list order wins when breaks overlap.
        for (AdPeriod ad : ads) if (ad.contains(position)) return ad;
        return null;
    }
}
