/*
 * Binds a live-blog row whose item must be a Feature with a LiveBlogFeatureItem as its first
 * entry, otherwise the row is hidden. On bind the first entry is kept in liveBlogItem, the shared
 * live-cache night flag is set, CellLiveBlogView is filled and the holder registers itself as its
 * entry-click listener. Clicks on the row, the label and single blog entries all read liveBlogItem
 * at click time, so they follow the most recent bind, and blog URLs are built through
 * getUrlWithSlash.
 */
package com.evrerel.flagship.features.pagebuilder.holders;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.dorbeza.R;
import com.evrerel.flagship.features.pagebuilder.CellLiveBlogView;
import com.evrerel.flagship.features.pagebuilder.SectionLayoutView;
import com.evrerel.flagship.features.sections.model.Feature;
import com.evrerel.flagship.features.sections.model.FeatureItem;
import com.evrerel.flagship.features.sections.model.Item;
import com.evrerel.flagship.features.sections.model.Link;
import com.evrerel.flagship.features.sections.model.LiveBlogFeatureItem;
import com.evrerel.android.live.cache.AndroidLiveCache;
import com.evrerel.android.live.util.LogUtil;

public class LiveblogViewHolder extends SectionLayoutView.SectionViewHolder implements CellLiveBlogView.LiveBlogItemClickListener {

    public final CellLiveBlogView liveBlogView;
    public static final int DEFAULT_VALUE;

    public LiveBlogFeatureItem liveBlogItem;

    public LiveblogViewHolder(final View view) {
        super(view);
        // This assigns a static flag, so constructing any holder turns LogUtil debug output off
        // for all callers.
        LogUtil.debugEnabled = false;
        Log.d("Liveblogviewholder", "constructor " + super.isLoaded);
        this.liveBlogView = view.findViewById(R.id.cell_live_blog_view);
    }

    @Override
    public final void onBlogItemClick(String key) {
        if (this.environment == null || liveBlogItem == null) {
            return;
        }
        // The entry key is appended to the blog URL, e.g. link live/election and key post42 give
        // live/election/post42.
        this.environment.onLiveBlogClicked(LiveblogViewHolder.getUrlWithSlash(liveBlogItem) + key);
    }

    @Override
    public final void bind(final Item item, final int n) {
        Log.d("Liveblogviewholder", "bind " + super.isLoaded);
        final boolean nightModeEnabled = this.environment.isNightModeEnabled();
        // Cast without a check, so callers must pass a Feature.
        Feature feature = (Feature) item;
        if (feature.getItems().isEmpty() || !(feature.getItems().get(0) instanceof LiveBlogFeatureItem)) {
            this.itemView.setVisibility(View.GONE);
            return;
        }
        this.itemView.setVisibility(View.VISIBLE);
        // Static field shared by every user of the live cache; it is set before bindFeature runs.
        AndroidLiveCache.nightMode = nightModeEnabled;
        liveBlogItem = (LiveBlogFeatureItem)feature.getItems().get(0);
        final boolean nightModeEnabled2 = this.environment.isNightModeEnabled();
        final CellLiveBlogView liveBlogView = this.liveBlogView;
        liveBlogView.bindFeature(feature, nightModeEnabled2, this.environment.getSectionName());
        liveBlogView.setBlogItemClickListener(this);
        liveBlogView.findViewById(R.id.label).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (LiveblogViewHolder.DEFAULT_VALUE != 0) {
                }
                if (LiveblogViewHolder.this.environment == null) {
                    return;
                }
                String tag = null;
                // A tag that is not a String leaves tag null, and the URL comes from the bound
                // item's link and may be null.
                if (view.getTag() instanceof String) {
                    tag = view.getTag().toString();
                }
                final FeatureItem liveBlog = liveBlogItem;
                String url = null;
                if (liveBlog != null) {
                    if (liveBlog.getLink() != null) {
                        url = liveBlog.getLink().getUrl();
                    }
                }
                LiveblogViewHolder.this.environment.onLabelClicked(tag, url);
            }
        });
        this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (DEFAULT_VALUE != 0) {
                }
                if (LiveblogViewHolder.this.environment != null && liveBlogItem != null) {
                    LiveblogViewHolder.this.environment.onLiveBlogClicked(LiveblogViewHolder.getUrlWithSlash(liveBlogItem));
                }
            }
        });
    }

    @Override
    public final void unbind() {
        // Only logs; the listeners and liveBlogItem stay in place until the next bind replaces
        // them.
        Log.d("Liveblogviewholder", "unbind " + super.isLoaded);
    }

    /**
     * Returns null for a missing link or empty URL, otherwise the URL ending in a slash: live/x
     * becomes live/x/ while live/x/ is returned unchanged.
     */
    public static String getUrlWithSlash(final LiveBlogFeatureItem liveBlog) {
        final Link link = liveBlog.getLink();
        if (link == null || TextUtils.isEmpty(link.getUrl())) {
            return null;
        }
        if (link.getUrl().endsWith("/")) {
            return link.getUrl();
        }
        return link.getUrl() + "/";
    }

    static {
        DEFAULT_VALUE = 0;
    }
}
