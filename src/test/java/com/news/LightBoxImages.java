package com.news;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.news.mvvm.lightbox.LightBox;
import com.news.server.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An image block in a story opens the lightbox. */
@RunWith(RobolectricTestRunner.class)
public class LightBoxImages {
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
    public void imageBlockOpensLightBox() throws Exception {
        NewsActivity activity = NewsScreen.start(null).get();
        assertTrue(NewsScreen.waitFor(activity, "City council approves downtown transit plan"));
        NewsScreen.tap(activity, "City council approves downtown transit plan");
        String caption = "The planned light-rail lines run from the harbor to the civic center.";
        NewsScreen.expect(activity, caption);

        NewsScreen.tap(activity, caption);
        NewsScreen.settle(() -> NewsScreen.top(activity) instanceof LightBox);

        assertTrue(String.valueOf(NewsScreen.top(activity)), NewsScreen.top(activity) instanceof LightBox);
        assertNotNull("lightbox covers the story", NewsScreen.top(activity).requireView().getBackground());
        NewsScreen.expect(activity, "By Staff photographer");
    }
}
