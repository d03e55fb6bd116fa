/*
 * Adapts an AdView to the article list: the holder's row is the ad's own view, bind passes an
 * InlineAdItem's ad info to it, and recycle is forwarded to it.
 */
package com.evrerel.flagship.features.articles.recycler;

import com.evrerel.flagship.features.articles.AdView;
import com.evrerel.flagship.features.articles.models.InlineAdItem;

public class AdViewHolder extends ArticleContentViewHolder {

  public final AdView adView;

  public AdViewHolder(AdView adView) {
    super(adView.getView());
    this.adView = adView;
  }

  @Override
  public final void bind(Object item, int position, RecyclerAdapterHelper helper) {
    super.bind(item, position, helper);
    // Items of any other type leave the ad unbound.
    if (item instanceof InlineAdItem) {
      InlineAdItem ad = (InlineAdItem) item;
      this.adView.bind(ad.adViewInfo);
    }
  }

  @Override
  public final void recycle() {
    adView.recycle();
  }
}
