/*
 * Fills a live-video popup row with a bold white caption built from the item's label and the first
 * feature's headline, a thumbnail from that feature's promo image, and a row click that hands the
 * item and a media or link URL to the environment. Every value is read from the first entry of the
 * item's feature list, and only when that entry is a FeatureItem. The inherited bind from
 * PopupHolder runs first, so the close button also removes the item.
 */
package com.evrerel.flagship.features.pagebuilder.holders;

import util.ToStringHelper;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dorbeza.R;
import com.evrerel.flagship.features.sections.model.BaseFeatureItem;
import com.evrerel.flagship.features.sections.model.FeatureItem;
import com.evrerel.flagship.features.sections.model.Headline;
import com.evrerel.flagship.features.sections.model.Item;
import com.evrerel.flagship.features.sections.model.Link;
import com.evrerel.flagship.features.sections.model.LiveVideoItemPageBuilder;
import com.evrerel.flagship.features.sections.model.Media;
import com.evrerel.text.TypefaceCache;
import com.evrerel.android.volley.toolbox.NetworkAnimatedImageView;

import java.util.List;

public class LiveVideoViewHolder extends PopupHolder {
    public static final int DEFAULT_VALUE2;
    /**
     * Loaded on the first live-video bind and reused by later binds of this holder, so the font
     * cache is asked once per holder.
     */
    public Typeface typeface = null;
    public final TextView textView;
    public final NetworkAnimatedImageView thumbnailView;

    static {
        DEFAULT_VALUE2 = 0;
    }

    public LiveVideoViewHolder(final View itemView) {
        super(itemView);
        this.textView = itemView.findViewById(R.id.live_video_text);
        this.thumbnailView = itemView.findViewById(R.id.image_live_video_thumbnail);
    }

    @Override
    public final void bind(final Item item, final int position) {
        super.bind(item, position);
        final boolean nightModeEnabled = this.environment.isNightModeEnabled();
        int textColor = this.itemView.getContext().getColor(nightModeEnabled ? R.color.popup_text_night : R.color.popup_text);

        String text = "";
        // Colour and text are reset first so a recycled row never shows an earlier item's caption;
        // items that are not live-video items keep this empty text and the night or day popup
        // colour.
        this.textView.setTextColor(textColor);
        this.textView.setText("");
        if (item instanceof LiveVideoItemPageBuilder) {
            final LiveVideoItemPageBuilder liveVideoPageBuilderItem = (LiveVideoItemPageBuilder) item;
            final List<BaseFeatureItem> items = liveVideoPageBuilderItem.getItems();
            //run through feature items
            if (items.size() > 0 && (items.get(0) instanceof FeatureItem)) {
                final Headline headline = ((FeatureItem) items.get(0)).getHeadline();
                // The caption needs a headline, so a label alone yields an empty caption. With
                // both, the result is the label, a space, then the headline text; an empty or
                // missing label gives the headline text on its own.
                final String labelText = liveVideoPageBuilderItem.getLabel() == null ? null : liveVideoPageBuilderItem.getLabel().getText();
                if (headline != null) {
                    //found headline.  using headline and label
                    if (!TextUtils.isEmpty(labelText)) {
                        text = ToStringHelper.concat(labelText, " ");
                    }
                    text = (new StringBuilder()).append(text).append(headline.getText()).toString();
                }
            }
            this.textView.setText(text);
            if (this.typeface == null) {
                this.typeface = TypefaceCache.getTypeface(this.itemView.getContext(), "OpenSans-Bold.ttf");
            }
            this.textView.setTypeface(this.typeface);
            // White replaces the night or day colour set above for live-video rows.
            this.textView.setTextColor(this.itemView.getContext().getColor(android.R.color.white));
            if (thumbnailView != null) {
                // find main image
                String url = null;
                List<BaseFeatureItem> items2 = liveVideoPageBuilderItem.getItems();
                if (items2.size() > 0) {
                    BaseFeatureItem features = items2.get(0);
                    if (features instanceof FeatureItem) {
                        FeatureItem feature = (FeatureItem) features;
                        Media media = feature.getMedia();
                        if (media != null && !TextUtils.isEmpty(media.getPromoImageURL())) {
                            url = media.getPromoImageURL();
                        }
                    }
                }
                // url stays null when the first entry is not a FeatureItem, has no media, or has
                // an empty promo image URL.
                thumbnailView.setImageUrl(this.environment.getAnimatedImageLoader(), url);
            }
            // find link
            String link = null;
            final List<BaseFeatureItem> items2 = liveVideoPageBuilderItem.getItems();
            if (items2.size() > 0) {
                final BaseFeatureItem features = items2.get(0);
                if (features instanceof FeatureItem) {
                    final FeatureItem feature = (FeatureItem) features;
                    final Media media = feature.getMedia();
                    // The media URL wins over the feature's own link; the link is used only when
                    // the media is missing or its URL is empty, and the link's URL may itself be
                    // null.
                    if (media != null && !TextUtils.isEmpty(media.getUrl())) {
                        link = media.getUrl();
                    } else {
                        final Link link2 = feature.getLink();
                        if (link2 != null) {
                            link = link2.getUrl();
                        }
                    }
                }
            }
            // The row gets a click listener only when some URL was found; the listener captures
            // this bind's item and URL.
            if (link != null) {
                final String url2 = link;
                this.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        if (DEFAULT_VALUE2 != 0) {
                        }
                        LiveVideoViewHolder.this.environment.onLiveVideoClicked(item, url2);
                    }
                });
            }
        }
    }
}
