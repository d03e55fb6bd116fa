package com.news;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.lorsavan.utils.Storage;
import com.news.mvvm.richtextstory.RichTextStoryFragment;
import com.news.server.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A deep link <scheme>://slug/<slug> opens the story; one that comes before the app is ready waits in "story_to_open". */
@RunWith(RobolectricTestRunner.class)
public class DeepLink {
    private ContentServer server;

    @Before
    public void startServer() {
        server = ContentServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static Intent link(String slug) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("news://slug/" + slug));
    }

    @Test
    public void linkToRunningAppOpensStory() throws Exception {
        ActivityController<NewsActivity> controller = NewsScreen.start(null);
        NewsActivity activity = controller.get();
        // Waiting for the home headline first makes sure the app is ready, so the link goes
        // through the running-app path and not the queued one.
        assertTrue(NewsScreen.waitFor(activity, "City council approves downtown transit plan"));

        controller.newIntent(link("school-district-hires-300-teachers"));

        assertTrue(NewsScreen.waitFor(activity, "The school district hired 300 new teachers, filling most vacancies ahead of the spring term."));
        assertTrue(NewsScreen.top(activity) instanceof RichTextStoryFragment);
    }

    @Test
    public void linkBeforeReadyIsQueuedThenOpened() throws Exception {
        NewsActivity activity = NewsScreen.start(link("new-public-library-opens-in-eastside")).get();

        assertTrue(NewsScreen.waitFor(activity, "The Eastside branch opened its doors on Saturday with a makerspace, a recording studio and late hours on weekdays."));
        // Storage no longer holding the key shows that the queued slug was taken out when the
        // story opened, not left to be used again.
        assertFalse("queued slug used once", Storage.has(activity, "story_to_open"));
    }
}
