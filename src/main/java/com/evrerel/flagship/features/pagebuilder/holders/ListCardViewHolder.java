/*
 * Fills a LinearLayout card with one TextView line per story of a Feature. bind clears the card
 * first, so binding again replaces the lines, and unbind clears it as well. A line gets a click
 * listener only when its story has a link URL and the holder is not measuring. A tap goes to
 * environment.onArticleClicked with the link's URL and type.
 */
package com.evrerel.flagship.features.pagebuilder.holders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrerel.flagship.features.pagebuilder.HeadlinesIcon;
import com.evrerel.flagship.features.pagebuilder.SectionLayoutView;
import com.evrerel.flagship.features.sections.model.BaseFeatureItem;
import com.evrerel.flagship.features.sections.model.Feature;
import com.evrerel.flagship.features.sections.model.FeatureItem;
import com.evrerel.flagship.features.sections.model.Item;
import com.evrerel.flagship.features.sections.model.Link;

/**
 * A card of stories ("list_card" items): one headline line per story of the feature; a tap opens
 * the story.
 */
public class ListCardViewHolder extends SectionLayoutView.SectionViewHolder {
    public final LinearLayout cardView;
    public final HeadlinesIcon headlinesIcon;

    public ListCardViewHolder(View view, HeadlinesIcon headlinesIcon) {
        super(view);
        // The holder's root view must itself be the LinearLayout, or this cast throws
        // ClassCastException.
        this.cardView = (LinearLayout) view;
        this.headlinesIcon = headlinesIcon;
    }

    @Override
    public void bind(Item item, int position) {
        // Clearing happens before the type checks, so a non-Feature item or a feature with no
        // items leaves an empty card.
        cardView.removeAllViews();
        if (!(item instanceof Feature) || ((Feature) item).getItems() == null) {
            return;
        }
        for (BaseFeatureItem child : ((Feature) item).getItems()) {
            // Skips children that are not FeatureItems or have no headline, so such children get
            // no line.
            if (!(child instanceof FeatureItem) || ((FeatureItem) child).getHeadline() == null) {
                continue;
            }
            final FeatureItem story = (FeatureItem) child;
            TextView line = new TextView(cardView.getContext());
            line.setText(story.getHeadline().getText());
            final Link link = story.getLink();
            // Lines built during measuring get no click listener.
            if (link != null && link.getUrl() != null && !measuring) {
                line.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // environment is read at tap time, not at bind time, so it is checked for
                        // null here.
                        if (environment != null) {
                            environment.onArticleClicked(link.getUrl(), link.getType(), null, null, null, false);
                        }
                    }
                });
            }
            cardView.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void unbind() {
        cardView.removeAllViews();
    }
}
