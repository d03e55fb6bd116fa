/*
 * Lays out a vertical row: a bold headline, then a smaller line built from timeLabel, time,
 * dateText and blurb. Setting the time or blurb rebuilds that line at once. timeLabel and dateText
 * are public fields and only show after updateTimeAndBlurb is called. An empty headline or an
 * empty combined line hides that view.
 */
package com.evrerel.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * One row of a story stream: a headline over a line holding the time (label, time and date) and
 * the blurb.
 */
public class StreamModuleView extends LinearLayout {

    protected final TextView headlineView;
    protected final TextView timeAndBlurbView;

    /**
     * Empty by default, so the line starts with the time unless a label is assigned.
     */
    public String timeLabel = "";
    public String dateText;
    private String time;
    private String blurb;
    private boolean nightMode;

    public StreamModuleView(Context context) {
        this(context, null);
    }

    public StreamModuleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Gives 12 dp on the sides and 6 dp on the top and bottom.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(padding, padding / 2, padding, padding / 2);
        headlineView = new TextView(context);
        headlineView.setTypeface(Typeface.DEFAULT_BOLD);
        headlineView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        timeAndBlurbView = new TextView(context);
        timeAndBlurbView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        addView(headlineView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(timeAndBlurbView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public TextView getTimeAndBlurbView() {
        return timeAndBlurbView;
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        // Colors are only set here; until this is called, both text views keep their default
        // colors.
        headlineView.setTextColor(nightMode ? Color.WHITE : Color.BLACK);
        timeAndBlurbView.setTextColor(nightMode ? Color.LTGRAY : Color.DKGRAY);
    }

    public void setHeadline(CharSequence headline) {
        headlineView.setText(headline);
        // An empty or null headline is hidden, so no blank line takes space.
        headlineView.setVisibility(TextUtils.isEmpty(headline) ? GONE : VISIBLE);
    }

    public void setTime(String time) {
        this.time = time;
        updateTimeAndBlurb();
    }

    public void setBlurb(String blurb) {
        this.blurb = blurb;
        updateTimeAndBlurb();
    }

    /**
     * Rebuilds the line under the headline from the time label, time, date and blurb.
     */
    public void updateTimeAndBlurb() {
        StringBuilder text = new StringBuilder();
        // Empty or null parts are skipped, and single spaces join the rest.
        for (String part : new String[]{timeLabel, time, dateText}) {
            if (!TextUtils.isEmpty(part)) {
                if (text.length() > 0) text.append(' ');
                text.append(part);
            }
        }
        if (!TextUtils.isEmpty(blurb)) {
            // The dash goes in only when both sides have text: label "Updated", time "10:30", no
            // date and blurb "Rain" give "Updated 10:30 — Rain". A blurb alone shows bare.
            if (text.length() > 0) text.append(" \u2014 ");
            text.append(blurb);
        }
        timeAndBlurbView.setText(text);
        // With nothing to show, the line is hidden entirely.
        timeAndBlurbView.setVisibility(text.length() == 0 ? GONE : VISIBLE);
    }

    /**
     * Re-measures after the texts changed.
     */
    public void updateLayout() {
        requestLayout();
    }

    public boolean isNightMode() {
        return nightMode;
    }
}
