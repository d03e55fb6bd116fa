/*
 * Checks the media blocks of a story reached by swiping, with one content server for the class and
 * a tall 360dp-wide screen. `OlderPager.openStory` opens the first story; a right-to-left swipe
 * moves to the next one, whose ArticleModel `body` reads. The test then taps the video and gallery
 * blocks through `block` and builds each activity from the intent the tap started. Both helpers
 * find the article view by the second story's text "Our crews followed", so they work only after
 * the swipe.
 */
package com.dorbeza.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorbeza.LatApp;
import com.dorbeza.R;
import com.dorbeza.activities.LatArticlesActivity;
import com.dorbeza.activities.LatGalleryActivity;
import com.dorbeza.server.ContentServer;
import com.evrerel.flagship.features.articles.models.AttachedImageItem;
import com.evrerel.flagship.features.articles.models.GalleryParentItem;
import com.evrerel.flagship.features.articles.models.PlayableMediaItem;
import com.evrerel.flagship.features.articles.models.VideoData;
import com.evrerel.flagship.features.photos.GalleryBaseFragment;
import com.evrerel.flagship.features.articles.OlderPager;
import com.evrerel.flagship.features.articles.models.ArticleModel;
import com.evrerel.flagship.features.articles.recycler.ArticleContentRecyclerAdapter;
import com.evrerel.flagship.features.articles.recycler.ArticleContentView;
import com.evrerel.flagship.features.articles.recycler.holders.GalleryItemViewHolder;
import com.selrator.video.CommonVideoActivity;
import com.selrator.video.WpVideoFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The story after a tapped one on the Top News front, swiped to in the article screen: the video block the article mapper made opens the video
 * screen with the video's URL, its gallery block (its first picture has no blurb) shows that picture and opens the gallery screen,
 * which loads and pages the photos.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LatApp.class, qualifiers = "w360dp-h2400dp")
public class MediaJob {
    /**
     * Prefix of the media URLs the content server serves; the video, picture and gallery URLs
     * below are checked against it.
     */
    private static final String BASE = "http://127.0.0.1:18741/older/";
    private static ContentServer server;

    @BeforeClass
    public static void startServer() {
        server = ContentServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void articleOpensItsVideoAndGallery() throws Exception {
        // Opens the first story; the swipe below moves to the story under test.
        LatArticlesActivity article = OlderPager.openStory("Night ferry returns for the winter").article;
        View pager = article.findViewById(R.id.native_article_rv);
        // The pager must show the first story, laid out with a width, before a swipe can be
        // measured against it.
        OlderJobs.waitFor(() -> OlderPager.find(pager, TextView.class, "The last boat") != null);
        // From 90% to 10% of the width at mid height, that is right to left, which pages forward
        // to the next story.
        OlderPager.swipe(pager, pager.getWidth() * 0.9f, pager.getWidth() * 0.1f, pager.getHeight() / 2f);
        OlderJobs.waitFor(() -> OlderPager.find(pager, TextView.class, "Our crews followed") != null);

        // The blocks the article mapper made of the story's video and gallery entries.
        OlderJobs.waitFor(() -> body(article) != null);
        // The mapped blocks, in the order the article shows them.
        List<?> items = body(article).items;
        // findFirst().get() throws NoSuchElementException if the story has no block of that type.
        PlayableMediaItem videoBlock = (PlayableMediaItem) items.stream().filter(PlayableMediaItem.class::isInstance).findFirst().get();
        GalleryParentItem galleryBlock = (GalleryParentItem) items.stream().filter(GalleryParentItem.class::isInstance).findFirst().get();
        assertEquals("text, video, gallery, text (the unknown entry dropped)", 4, items.size());
        // The video block carries its VideoData in `extra`.
        VideoData video = (VideoData) videoBlock.extra;
        assertEquals(BASE + "videos/bridge-reopening.mp4", video.videoUrl);
        // A tap on the whole row is what starts the video screen.
        block(article, videoBlock).itemView.performClick();
        Intent play = shadowOf(article).getNextStartedActivity();
        assertEquals(CommonVideoActivity.class.getName(), play.getComponent().getClassName());
        CommonVideoActivity player = Robolectric.buildActivity(CommonVideoActivity.class, play).setup().get();
        // The player fragment sits in the activity's content container and receives the URL as an
        // argument.
        WpVideoFragment shown = (WpVideoFragment) player.getSupportFragmentManager().findFragmentById(R.id.content);
        assertEquals(video.videoUrl, shown.getArguments().getString("ARG_VIDEO_URL"));

        // The gallery block shows its first picture; a tap on it opens the gallery screen there.
        GalleryItemViewHolder gallery = (GalleryItemViewHolder) block(article, galleryBlock);
        assertEquals(View.VISIBLE, gallery.getMediaSlot().getVisibility());
        // The picture loads in the background, hence the wait for a drawable.
        OlderJobs.waitFor(() -> gallery.getMediaImage().getDrawable() != null);
        assertNotNull("picture loaded from the stand-in", gallery.getMediaImage().getDrawable());
        gallery.getMediaImage().performClick();
        Intent photos = shadowOf(article).getNextStartedActivity();
        assertEquals(LatGalleryActivity.class.getName(), photos.getComponent().getClassName());
        // The gallery opens at the tapped picture, which is also the gallery's first image below.
        assertEquals(BASE + "images/bridge-deck.jpg", photos.getStringExtra("EXTRA_SELECTED_URL"));
        LatGalleryActivity screen = Robolectric.buildActivity(LatGalleryActivity.class, photos).setup().get();
        GalleryBaseFragment pages = (GalleryBaseFragment) screen.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG");
        // The adapter is set only once the photos have loaded; two photos give the pager two
        // pages.
        OlderJobs.waitFor(() -> pages.adapter != null);
        assertEquals(2, pages.viewPager.getAdapter().getCount());
        assertEquals(BASE + "images/bridge-deck.jpg", ((AttachedImageItem) pages.images.get(0)).imageUrl);
    }

    /** The holder that shows item, scrolled into view. */
    private static RecyclerView.ViewHolder block(LatArticlesActivity article, Object item) throws InterruptedException {
        ArticleContentView content = OlderPager.body(article.getWindow().getDecorView(), "Our crews followed");
        // The position comes from the adapter's own list; scrolling to it makes the RecyclerView
        // bind a holder, since off-screen positions have none.
        int position = ((ArticleContentRecyclerAdapter) content.getAdapter()).items.indexOf(item);
        content.scrollToPosition(position);
        // Holders exist only after layout, hence the wait.
        OlderJobs.waitFor(() -> content.findViewHolderForAdapterPosition(position) != null);
        return content.findViewHolderForAdapterPosition(position);
    }

    private static ArticleModel body(LatArticlesActivity article) {
        ArticleContentView view = OlderPager.body(article.getWindow().getDecorView(), "Our crews followed");
        // Null until the second story's view can be found, letting callers poll on it.
        return view == null ? null : view.article;
    }
}
