/*
 * Builds the live blog cell in code: a vertical LinearLayout holding a small bold red label above
 * a larger bold headline. bindFeature fills it from a Feature. The label gets fixed text and
 * carries the section name as its tag, and the headline comes from the first LiveBlogFeatureItem.
 * The click listener is only stored and returned here, for whoever reads it through the getter.
 */
package com.evrerel.flagship.features.pagebuilder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dorbeza.R;
import com.evrerel.flagship.features.sections.model.BaseFeatureItem;
import com.evrerel.flagship.features.sections.model.Feature;
import com.evrerel.flagship.features.sections.model.LiveBlogFeatureItem;

/**
 * Live blog cell of a section front: a "live" label (id label, clickable by the holder) over the
 * blog's headline. Entry clicks go to the LiveBlogItemClickListener with the entry key.
 */
public class CellLiveBlogView extends LinearLayout {

    /**
     * Receives the key of a tapped entry; this view itself only stores the listener.
     */
    public interface LiveBlogItemClickListener {
        void onBlogItemClick(String key);
    }

    private final TextView labelView;
    private final TextView headlineView;
    private LiveBlogItemClickListener blogItemClickListener;

    public CellLiveBlogView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Converts 12 dp to pixels for the screen density, e.g. 24 px at density 2; the vertical
        // padding is half that, 12 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(padding, padding / 2, padding, padding / 2);
        labelView = new TextView(context);
        // The fixed id lets a holder find the label without keeping a field for it.
        labelView.setId(R.id.label);
        labelView.setTypeface(Typeface.DEFAULT_BOLD);
        labelView.setTextColor(Color.RED);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        headlineView = new TextView(context);
        headlineView.setTypeface(Typeface.DEFAULT_BOLD);
        headlineView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // The label wraps its text, while the headline below fills the cell's width.
        addView(labelView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(headlineView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setBlogItemClickListener(LiveBlogItemClickListener listener) {
        this.blogItemClickListener = listener;
    }

    public LiveBlogItemClickListener getBlogItemClickListener() {
        return blogItemClickListener;
    }

    /**
     * Shows the feature's first live blog item; sectionName is kept for the label's tag.
     */
    public void bindFeature(Feature feature, boolean nightMode, String sectionName) {
        // The colour is set on every bind, so a reused cell follows the current night mode.
        headlineView.setTextColor(nightMode ? Color.WHITE : Color.BLACK);
        labelView.setText("LIVE");
        // The section name rides on the tag, where a click handler on the label can read it back.
        labelView.setTag(sectionName);
        LiveBlogFeatureItem item = null;
        // Only the first LiveBlogFeatureItem is used and later ones are ignored; if there is none,
        // item stays null.
        for (BaseFeatureItem child : feature.getItems()) {
            if (child instanceof LiveBlogFeatureItem) {
                item = (LiveBlogFeatureItem) child;
                break;
            }
        }
        // The headline is null when there is no live item or that item has no headline.
        String headline = item != null && item.getHeadline() != null ? item.getHeadline().getText() : null;
        headlineView.setText(headline);
        // A null headline hides the view entirely, so the cell shows only the label.
        headlineView.setVisibility(headline == null ? GONE : VISIBLE);
    }
}
