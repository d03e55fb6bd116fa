/*
 * Binds an ad view to a cell holding a Feature by loading the feature's first item, along with the
 * environment's large and tablet flags and the autoplay setting.
 */
package com.evrerel.flagship.features.pagebuilder.holders;

import com.evrerel.flagship.features.pagebuilder.AdView;
import com.evrerel.flagship.features.pagebuilder.SectionLayoutView;
import com.evrerel.flagship.features.sections.model.BaseFeatureItem;
import com.evrerel.flagship.features.sections.model.Feature;
import com.evrerel.flagship.features.sections.model.Item;

import java.util.List;

public class AdBigBoxViewHolder extends SectionLayoutView.VH {
  public final AdView adView;

  public AdBigBoxViewHolder(AdView adView) {
    super(adView.getView());
    this.adView = adView;
  }

  @Override public final void bind(Item item, int column) {
    final boolean isLarge = environment.isLarge();
    if (!(item instanceof Feature)) {
      // Non-Feature items and features with no items return without touching the ad view.
      return;
    }
    List<BaseFeatureItem> featureItems = ((Feature) item).getItems();
    if (featureItems.size() <= 0) {
      return;
    }
    BaseFeatureItem featureItem = featureItems.get(0);
    adView.loadItem(featureItem, isLarge, environment.isTablet(), autoPlay);
  }

  @Override public final void unbind() {
    // Clears the item view's click listener and resets the ad view.
    itemView.setOnClickListener(null);
    adView.reset();
  }
}
