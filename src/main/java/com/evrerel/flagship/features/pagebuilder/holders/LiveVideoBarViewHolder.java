/*
 * Binds a live video bar for LiveVideoItemPageBuilder items. The text is the item's label, a
 * space, then the first child's headline, and the thumbnail loads the first child's promo image. A
 * click hands the item and the first child's link URL to the environment. Any other item type only
 * gets an empty text and the popup text color.
 */
package com.evrerel.flagship.features.pagebuilder.holders;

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

/**
 * View holder for the live video bar with a headline and a thumbnail.
 */
@SuppressWarnings("all")
@Deprecated
public class LiveVideoBarViewHolder extends PopupHolder {

    public final static int ZERO = 0;
    public final TextView textView;
    public final NetworkAnimatedImageView thumbnailView;
    /**
     * Loaded on the first bind and reused by later binds of this holder.
     */
    public Typeface typeface = null;

    public LiveVideoBarViewHolder(View itemView) {
        super(itemView);
        textView = itemView.findViewById(R.id.live_video_text);
        thumbnailView = itemView.findViewById(R.id.image_live_video_thumbnail);
    }

    @Override
	public void bind(Item item, int position) {
        super.bind(item, position);
        boolean nightMode = environment.isNightModeEnabled();
        int textColor = itemView.getContext().getColor(nightMode ? R.color.popup_text_night : R.color.popup_text);
		textView.setTextColor(textColor);

		// Cleared first so a recycled holder shows no stale text when the new item is not a live
		// video item.
		textView.setText("");
        if (item instanceof LiveVideoItemPageBuilder) {
			LiveVideoItemPageBuilder liveVideoItem = (LiveVideoItemPageBuilder) item;

			String headlineText = "";
			List<BaseFeatureItem> featureItems = liveVideoItem.getItems();
			if (featureItems.size() > 0) {
				BaseFeatureItem baseFeatureItem = featureItems.get(0);
				if (baseFeatureItem instanceof FeatureItem) {
					FeatureItem headlineItem = (FeatureItem) baseFeatureItem;
					Headline headline = headlineItem.getHeadline();
					if (headline != null) {
						// Example: label "LIVE" and headline "Debate" give "LIVE Debate"; with no
						// label the text is the headline alone.
						String label = liveVideoItem.getLabel() != null ? liveVideoItem.getLabel().getText() : null;
						StringBuilder builder = new StringBuilder();
						if (!TextUtils.isEmpty(label)) {
							builder.append(label).append(" ");
						}
						builder.append(headline.getText());
						headlineText = builder.toString();
					}
				}
			}
			textView.setText(headlineText);

			if (typeface == null) {
				typeface = TypefaceCache.getTypeface(itemView.getContext(), "OpenSans-Bold.ttf");
			}
			textView.setTypeface(typeface);
			// Replaces the night-mode-dependent color set above with white for live video items.
			textView.setTextColor(itemView.getContext().getColor(android.R.color.white));
			NetworkAnimatedImageView imageView = thumbnailView;
            if (imageView != null) {
				String promoUrl = null;
				List<BaseFeatureItem> featureItemList = liveVideoItem.getItems();
                if (featureItemList.size() > 0) {
					BaseFeatureItem baseItem = featureItemList.get(0);
                    if (baseItem instanceof FeatureItem) {
						FeatureItem featureItem = (FeatureItem) baseItem;
						Media mediaInfo = featureItem.getMedia();
						// An empty promo URL is treated like a missing one, so setImageUrl
						// receives null.
						if (mediaInfo != null && !TextUtils.isEmpty(mediaInfo.getPromoImageURL())) {
                            promoUrl = mediaInfo.getPromoImageURL();
						}
					}
                }
				imageView.setImageUrl(environment.getAnimatedImageLoader(), promoUrl);
            }
			String linkUrl = null;
			List<BaseFeatureItem> featureItemList2 = liveVideoItem.getItems();
            if (featureItemList2.size() > 0) {
				BaseFeatureItem baseItem2 = featureItemList2.get(0);
                if (baseItem2 instanceof FeatureItem) {
					FeatureItem featureItem2 = (FeatureItem) baseItem2;
					Link link = featureItem2.getLink();
					if (link != null) {
						linkUrl = link.getUrl();
					}
				}
            }
            // The click listener is installed only when a link URL exists; an empty string still
            // counts.
            if (linkUrl != null) {
				final String clickUrl = linkUrl;
				itemView.setOnClickListener(new View.OnClickListener() {
                    @Override 
					public void onClick(View view) {
                        environment.onLiveVideoClicked(item, clickUrl);
                    }
				});
            }
        }
    }
}
