/*
 * Contract for getting an article's inline and footer ad data, reporting whether ads are enabled,
 * and creating the views that show ads.
 */
package com.evrerel.flagship.features.articles;

import android.util.SparseArray;
import android.view.ViewGroup;

import com.evrerel.flagship.features.articles.models.ArticleModel;

public interface AdInjector {

    boolean isEnabled();

    SparseArray getInlineAds(ArticleModel article);

    SparseArray getFooterAds(ArticleModel article);

    AdView createAdView(ViewGroup viewGroup);
}
