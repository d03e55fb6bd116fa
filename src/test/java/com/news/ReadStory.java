package com.news;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.news.legacy.paywall.Paywall;
import com.news.mvvm.richtextstory.RichTextStoryFragment;
import com.news.server.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Reading a story: a tapped headline opens through Navigation.openStory, after the access check. */
@RunWith(RobolectricTestRunner.class)
public class ReadStory {
    /**
     * Set by startServer before each test and stopped by stopServer after it, so no server
     * outlives its test.
     */
    private ContentServer server;

    @Before
    public void startServer() {
        server = ContentServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void tappedHeadlineOpensRichTextStory() throws Exception {
        NewsActivity activity = NewsScreen.start(null).get();
        // Waiting first lets the front list arrive from the server; tap alone does not wait and
        // would fail with the texts then on screen.
        assertTrue(NewsScreen.waitFor(activity, "City council approves downtown transit plan"));

        NewsScreen.tap(activity, "City council approves downtown transit plan");

        // expect matches by prefix on trimmed text, so some visible text view must begin with this
        // whole first sentence of the story body.
        NewsScreen.expect(activity, "The city council voted 11 to 4 on Tuesday to approve a downtown transit plan that adds two light-rail lines.");
        assertTrue(NewsScreen.top(activity) instanceof RichTextStoryFragment);
        View story = NewsScreen.top(activity).requireView();
        // A null background would let the front list's headlines show through the story drawn
        // above it.
        assertNotNull("story covers the front", story.getBackground());
        int[] bar = new int[2], list = new int[2];
        story.findViewById(R.id.toolbar).getLocationInWindow(bar);
        story.findViewById(R.id.recycler_view).getLocationInWindow(list);
        // The list's top must not rise into the toolbar: with the toolbar at y 0 and 56 px high,
        // the list must start at y 56 or lower.
        assertTrue("story text below its toolbar", list[1] >= bar[1] + story.findViewById(R.id.toolbar).getHeight());
    }

    @Test
    public void subscriberOnlyStoryShowsPaywallInstead() throws Exception {
        NewsActivity activity = NewsScreen.start(null).get();
        // Tapping the Business label switches the front to that section, whose list holds the
        // subscriber-only story.
        assertTrue(NewsScreen.waitFor(activity, "Business"));
        NewsScreen.tap(activity, "Business");
        assertTrue(NewsScreen.waitFor(activity, "Port traffic rises for a third month"));

        NewsScreen.tap(activity, "Port traffic rises for a third month");
        // This test checks for text that does not appear, so there is no condition to settle on;
        // it pumps for about two seconds instead.
        NewsScreen.pump(20);

        // The top fragment's string is the failure message, so a failure names the screen that
        // opened instead.
        assertTrue(String.valueOf(NewsScreen.top(activity)), NewsScreen.top(activity) instanceof Paywall);
        // contains needs an exact, whole trimmed text, so this fails only if the story body itself
        // is on screen.
        assertFalse(NewsScreen.texts(activity).contains(
                "Container volumes at the port rose 8 percent from a year earlier, the third monthly gain in a row."));
    }

    @Test
    public void eachStoryTypeOpensInItsScreen() throws Exception {
        // The controller is kept because each intent below goes to this same activity through
        // newIntent.
        org.robolectric.android.controller.ActivityController<NewsActivity> controller = NewsScreen.start(null);
        NewsActivity activity = controller.get();
        NewsScreen.expect(activity, "City council approves downtown transit plan");
        // Each row holds a slug and the simple class name of the fragment it must open in.
        String[][] stories = {
                {"bridge-repairs-to-close-lanes-overnight", "HtmlStoryFragment"},
                {"farmers-market-moves-to-harbor-park", "StoryGalleryPageFragment"},
                {"marathon-draws-record-field", "SlideshowPageFragment"},
                {"harbor-city-fc-wins-cup-final", "VideoPageFragment"}};

        for (String[] story : stories) {
            controller.newIntent(new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse("news://slug/" + story[0])));
            NewsScreen.settle(() -> NewsScreen.top(activity).getClass().getSimpleName().equals(story[1]));
            assertTrue(story[0] + " in " + NewsScreen.top(activity), NewsScreen.top(activity).getClass().getSimpleName().equals(story[1]));
        }
    }

    @Test
    public void storyOfAnotherTypeShowsError() throws Exception {
        NewsActivity activity = NewsScreen.start(null).get();
        NewsScreen.expect(activity, "City council approves downtown transit plan");
        // The promo says VideoPage but links to the transit-plan story, which the first test opens
        // as rich text; the mismatch should bring the error.
        com.lorrebex.api.data.bs.articles.Promo promo = new com.lorrebex.api.data.bs.articles.Promo();
        promo.setPromoView("VideoPage");
        promo.setLinkUrl(ContentServer.SITE + "/news/api/city-council-approves-downtown-transit-plan");
        com.news.services.locator.ServiceLocator.bind(Navigation.class).openStory(NewsScreen.top(activity), promo, false);
        NewsScreen.expect(activity, "Invalid story.");
    }
}
