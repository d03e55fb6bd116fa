package com.news;

import static org.junit.Assert.assertTrue;

import com.news.mvvm.library.Library;
import com.news.server.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Library: opening a story records it (Room, PromosDatabase) and the Recent tab lists it. */
@RunWith(RobolectricTestRunner.class)
public class LibraryRecent {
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
    public void openedStoryIsListedInRecent() throws Exception {
        NewsActivity activity = NewsScreen.start(null).get();
        assertTrue(NewsScreen.waitFor(activity, "Storm brings record rainfall to the coast"));
        NewsScreen.tap(activity, "Storm brings record rainfall to the coast");
        assertTrue(NewsScreen.waitFor(activity, "Forecasters expect the rain to ease by Sunday evening."));

        activity.findViewById(R.id.action_library).performClick();
        NewsScreen.settle(() -> NewsScreen.top(activity) instanceof Library && NewsScreen.texts(activity).contains("Recent"));
        NewsScreen.tap(activity, "Recent");

        NewsScreen.expect(activity, "Storm brings record rainfall to the coast");
    }
}
