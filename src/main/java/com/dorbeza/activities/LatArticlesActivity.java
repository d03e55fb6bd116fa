/*
 * Supplies the article screen's item click handler, in which only media taps act. A block whose
 * extra is video data opens the video screen, and a gallery item whose extra is a gallery item
 * opens the gallery screen. Link, topic, caption and unavailable-article callbacks do nothing, and
 * no topic to follow is offered.
 */
package com.dorbeza.activities;

import com.evrerel.flagship.features.articles.models.GalleryParentItem;
import com.evrerel.flagship.features.articles.models.MediaItem;
import com.evrerel.flagship.features.articles.models.TopicToFollow;
import com.evrerel.flagship.features.articles.models.VideoData;
import com.evrerel.flagship.features.articles.recycler.ArticleItemsClick;
import com.evrerel.flagship.features.articles.recycler.ArticleItemsClickProvider;
import com.evrerel.flagship.json.GalleryItem;
import com.selrator.articles.ArticlesActivity;
import com.selrator.video.CommonVideoActivity;

/**
 * The app's article screen (the class its navigation passes to ArticlesActivity.createIntent).
 * A tapped video block opens the video screen, a tapped gallery the gallery screen.
 */
public class LatArticlesActivity extends ArticlesActivity implements ArticleItemsClickProvider {

    public final ArticleItemsClick itemsClick = new ArticleItemsClick() {
        @Override public void onLinkClicked(String url) { }
        @Override public void onTopicClicked(String url) { }
        @Override public TopicToFollow getTopicToFollow(String slug) { return null; }
        @Override public void onMediaCaptionClicked(MediaItem mediaItem) { }
        @Override public void onArticleUnavailable(String url) { }

        @Override
        public void onMediaClicked(MediaItem item) {
            // Video is checked first, so an item with video data opens video even if it is a
            // gallery parent; a null item does nothing.
            if (item != null && item.extra instanceof VideoData) {
                startActivity(CommonVideoActivity.IntentBuilder.createIntent(LatArticlesActivity.this,
                        CommonVideoActivity.MODE_WAPO, ((VideoData) item.extra).videoUrl));
            } else if (item instanceof GalleryParentItem && item.extra instanceof GalleryItem) {
                startActivity(LatGalleryActivity.newIntent(LatArticlesActivity.this,
                        ((GalleryItem) item.extra).getContentUrl(), item.getImageUrl()));
            }
        }
    };

    @Override
    public boolean isArticleItemsClickable() {
        // Reports items as clickable; getArticleItemsClick hands out the one handler.
        return true;
    }

    @Override
    public ArticleItemsClick getArticleItemsClick() {
        return itemsClick;
    }
}
