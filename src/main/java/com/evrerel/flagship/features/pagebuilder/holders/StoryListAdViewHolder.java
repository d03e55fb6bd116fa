/*
 * Wraps an AdView as a story-list row: the holder's view is the ad's view, bind loads the
 * StoryListAd's ad item only while the inherited isLoaded flag is false, and unbind resets the ad
 * view.
 */
package com.evrerel.flagship.features.pagebuilder.holders;

import com.evrerel.flagship.features.pagebuilder.AdView;
import com.evrerel.flagship.features.pagebuilder.SectionLayoutView;
import com.evrerel.flagship.features.sections.model.Item;
import com.evrerel.flagship.features.sections.model.StoryListAd;

public class StoryListAdViewHolder extends SectionLayoutView.SectionViewHolder {
    public final AdView adView;

    public StoryListAdViewHolder(AdView adView) {
        super(adView.getView());
        this.adView = adView;
    }

    @Override
    public final void bind(Item item, int position) {
        final StoryListAd ad = (StoryListAd) item;
        if (!isLoaded) {
            // Night mode is passed for both of the first two flags.
            this.adView.loadItem(ad.getAdItem(), this.environment.isNightModeEnabled(), this.environment.isNightModeEnabled(), isLoaded);
        }
    }

    @Override
    public final void unbind() {
        adView.reset();
    }
}
