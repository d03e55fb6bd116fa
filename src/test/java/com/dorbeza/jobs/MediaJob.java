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
import com.evrerel.flagship.json.GalleryItem;
import com.google.gson.Gson;
import com.selrator.video.CommonVideoActivity;
import com.selrator.video.WpVideoFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * An article opened from the main screen: its tapped video block opens the video screen with the
 * video's URL, its tapped gallery opens the gallery screen, which loads and pages the photos.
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
        main.openArticle(BASE + "articles/harbor-bridge-reopens");
        Intent open = shadowOf(main).getNextStartedActivity();
        LatArticlesActivity article = Robolectric.buildActivity(LatArticlesActivity.class, open).setup().get();

        // The blocks the article mapper makes of a video and a gallery (the mapper is not built).
        VideoData video = new VideoData();
        video.videoUrl = BASE + "videos/bridge-reopening.mp4";
        PlayableMediaItem videoBlock = new PlayableMediaItem();
        videoBlock.extra = video;
        article.getArticleItemsClick().onMediaClicked(videoBlock);
        Intent play = shadowOf(article).getNextStartedActivity();
        assertEquals(CommonVideoActivity.class.getName(), play.getComponent().getClassName());
        CommonVideoActivity player = Robolectric.buildActivity(CommonVideoActivity.class, play).setup().get();
        WpVideoFragment shown = (WpVideoFragment) player.getSupportFragmentManager().findFragmentById(R.id.content);
        assertEquals(video.videoUrl, shown.getArguments().getString("ARG_VIDEO_URL"));

        GalleryParentItem galleryBlock = new GalleryParentItem();
        galleryBlock.caption = BASE + "images/bridge-lanes.jpg";
        galleryBlock.extra = new Gson().fromJson("{\"contenturl\":\"" + BASE + "articles/harbor-bridge-photos\"}", GalleryItem.class);
        article.getArticleItemsClick().onMediaClicked(galleryBlock);
        Intent photos = shadowOf(article).getNextStartedActivity();
        assertEquals(LatGalleryActivity.class.getName(), photos.getComponent().getClassName());
        LatGalleryActivity gallery = Robolectric.buildActivity(LatGalleryActivity.class, photos).setup().get();
        GalleryBaseFragment pages = (GalleryBaseFragment) gallery.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG");
        OlderJobs.waitFor(() -> pages.adapter != null);
        assertEquals(2, pages.viewPager.getAdapter().getCount());
        assertEquals(BASE + "images/bridge-deck.jpg", ((AttachedImageItem) pages.images.get(0)).imageUrl);
        assertEquals(1, pages.viewPager.getCurrentItem());
    }
}
