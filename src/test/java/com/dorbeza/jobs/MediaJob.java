package com.dorbeza.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dorbeza.LatApp;
import com.dorbeza.R;
import com.dorbeza.activities.LatArticlesActivity;
import com.dorbeza.activities.LatGalleryActivity;
import com.dorbeza.activities.MainActivity;
import com.dorbeza.server.ContentServer;
import com.evrerel.flagship.features.articles.models.AttachedImageItem;
import com.evrerel.flagship.features.articles.models.GalleryParentItem;
import com.evrerel.flagship.features.articles.models.PlayableMediaItem;
import com.evrerel.flagship.features.articles.models.VideoData;
import com.evrerel.flagship.features.photos.GalleryBaseFragment;
import com.evrerel.flagship.features.articles.OlderPager;
import com.evrerel.flagship.features.articles.models.ArticleModel;
import com.evrerel.flagship.features.articles.recycler.ArticleContentView;
import com.selrator.video.CommonVideoActivity;
import com.selrator.video.WpVideoFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * An article opened from the main screen: the video block the article mapper made opens the video
 * screen with the video's URL, its gallery block the gallery screen, which loads and pages the photos.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LatApp.class)
public class MediaJob {
    private static final String BASE = "http://127.0.0.1:18741/older/";
    private ContentServer server;

    @Before
    public void setUp() {
        server = ContentServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void articleOpensItsVideoAndGallery() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.openArticle(BASE + "articles/opening-day-on-film");
        Intent open = shadowOf(main).getNextStartedActivity();
        LatArticlesActivity article = Robolectric.buildActivity(LatArticlesActivity.class, open).setup().get();

        // The blocks the article mapper made of the story's video and gallery entries.
        OlderJobs.waitFor(() -> body(article) != null);
        List<?> items = body(article).items;
        PlayableMediaItem videoBlock = (PlayableMediaItem) items.stream().filter(PlayableMediaItem.class::isInstance).findFirst().get();
        GalleryParentItem galleryBlock = (GalleryParentItem) items.stream().filter(GalleryParentItem.class::isInstance).findFirst().get();
        assertEquals("text, video, gallery (the unknown entry dropped)", 3, items.size());
        VideoData video = (VideoData) videoBlock.extra;
        assertEquals(BASE + "videos/bridge-reopening.mp4", video.videoUrl);
        article.getArticleItemsClick().onMediaClicked(videoBlock);
        Intent play = shadowOf(article).getNextStartedActivity();
        assertEquals(CommonVideoActivity.class.getName(), play.getComponent().getClassName());
        CommonVideoActivity player = Robolectric.buildActivity(CommonVideoActivity.class, play).setup().get();
        WpVideoFragment shown = (WpVideoFragment) player.getSupportFragmentManager().findFragmentById(R.id.content);
        assertEquals(video.videoUrl, shown.getArguments().getString("ARG_VIDEO_URL"));

        article.getArticleItemsClick().onMediaClicked(galleryBlock);
        Intent photos = shadowOf(article).getNextStartedActivity();
        assertEquals(LatGalleryActivity.class.getName(), photos.getComponent().getClassName());
        LatGalleryActivity gallery = Robolectric.buildActivity(LatGalleryActivity.class, photos).setup().get();
        GalleryBaseFragment pages = (GalleryBaseFragment) gallery.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG");
        OlderJobs.waitFor(() -> pages.adapter != null);
        assertEquals(2, pages.viewPager.getAdapter().getCount());
        assertEquals(BASE + "images/bridge-deck.jpg", ((AttachedImageItem) pages.images.get(0)).imageUrl);
    }

    private static ArticleModel body(LatArticlesActivity article) {
        ArticleContentView view = OlderPager.find(article.getWindow().getDecorView(), ArticleContentView.class, null);
        return view == null ? null : view.article;
    }
}
