/*
 * Turns one ad avail from the tracking response into a half-open millisecond window [start, end)
 * on the stream, plus the skip offset and click-through url of its first ad. AdMap builds these,
 * and AdTracker finds them by position and marks them seen. The skipped and complete flags are set
 * from outside and also mark the period seen.
 */
package com.news.exo;

import com.lorrebex.api.data.ads.TrackingResponse;

/**
 * One server-inserted ad break, in milliseconds of the stream; skippable after its skip offset.
 */
public final class AdPeriod {
    private final long start;
    private final long end;
    private final long skipOffset;
    private final String url;

    private boolean seen;
    private boolean skipped;
    private boolean complete;

    AdPeriod(final TrackingResponse.Avail avail) {
        final Float startSeconds = avail.getStartTimeInSeconds();
        final Float durationSeconds = avail.getDurationInSeconds();
        // Seconds become whole milliseconds, so a start of 12.5 and a duration of 30 give start
        // 12500 and end 42500. A missing duration leaves end equal to start, so contains never
        // matches.
        this.start = startSeconds == null ? 0 : (long) (startSeconds * 1000);
        this.end = this.start + (durationSeconds == null ? 0 : (long) (durationSeconds * 1000));

        long offset = -1;
        String clickThrough = null;
        if (avail.getAds() != null && !avail.getAds().isEmpty()) {
            final TrackingResponse.Ad ad = avail.getAds().get(0);
            offset = parseTime(ad.getSkipOffset());
            // When several extensions have type ClickThrough, ignoring case, the content of the
            // last one wins.
            if (ad.getExtensions() != null)
                for (TrackingResponse.Extension extension : ad.getExtensions())
                    if ("ClickThrough".equalsIgnoreCase(extension.getType())) clickThrough = extension.getContent();
        }
        this.skipOffset = offset;
        this.url = clickThrough;
    }

    /**
     * "hh:mm:ss(.mmm)" as milliseconds, -1 when absent or unreadable.
     */
    private static long parseTime(final String time) {
        if (time == null) return -1;
        try {
            final String[] parts = time.split(":");
            double seconds = 0;
            // Each colon-separated field multiplies the running total by 60 before adding. For
            // example, "00:00:05.5" adds up to 5.5 seconds, which is 5500 ms.
            for (String part : parts) seconds = seconds * 60 + Double.parseDouble(part);
            return (long) (seconds * 1000);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public long getStart() { return start; }

    public long getEnd() { return end; }

    public String getUrl() { return url; }

    public boolean contains(final long position) { return position >= start && position < end; }

    /**
     * A skipOffset of -1 means the break is never skippable. With start 12500 and offset 5000,
     * skipping opens at position 17500.
     */
    public boolean canSkip(final long position) { return skipOffset >= 0 && position >= start + skipOffset; }

    public boolean isSeen() { return seen; }

    void setSeen() { seen = true; }

    public boolean wasSkipped() { return skipped; }

    public void setWasSkipped() { skipped = true; seen = true; }

    public boolean wasComplete() { return complete; }

    public void setWasComplete() { complete = true; seen = true; }
}
