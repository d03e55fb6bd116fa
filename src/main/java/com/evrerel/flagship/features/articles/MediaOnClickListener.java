/*
 * Click listener bound to one media item; on click it asks the provider for the current
 * ArticleItemsClick and passes the item to onMediaClicked.
 */
package com.evrerel.flagship.features.articles;

import android.view.View;

import com.evrerel.flagship.features.articles.models.MediaItem;
import com.evrerel.flagship.features.articles.recycler.ArticleItemsClick;
import com.evrerel.flagship.features.articles.recycler.ArticleItemsClickProvider;

public class MediaOnClickListener implements View.OnClickListener {
    public final MediaItem item;
    public final ArticleItemsClickProvider clickProvider;

    public MediaOnClickListener(MediaItem item, ArticleItemsClickProvider clickProvider) {
        this.item = item;
        this.clickProvider = clickProvider;
    }

    @Override public final void onClick(View view) {
        // The callback is looked up at click time rather than stored, so one set or cleared later
        // is honored; a null callback makes the click do nothing.
        ArticleItemsClick callback = this.clickProvider.getArticleItemsClick();
        if (callback != null) {
            callback.onMediaClicked(this.item);
        }
    }

}
