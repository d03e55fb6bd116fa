/*
 * A DefaultTimeBar that stores an array of ad durations for callers to read back.
 */
package com.news.exo;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ui.DefaultTimeBar;

/**
 * Time bar that also knows how long each ad break lasts.
 */
public class ExoTimeBar extends DefaultTimeBar {
    private long[] adDurations = new long[0];

    public ExoTimeBar(Context context) {
        this(context, null);
    }

    public ExoTimeBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdDuration(long[] durations) {
        // A null array becomes empty, so the getter never returns null. The caller's array is kept
        // as is, not copied, and invalidate redraws the bar.
        this.adDurations = durations == null ? new long[0] : durations;
        invalidate();
    }

    public long[] getAdDuration() {
        return adDurations;
    }
}
