/*
 * Starts NewsActivity against a ContentServer and, once the "Print" label is shown, taps the print
 * item in the bottom navigation. It waits for ENewspaperWeb to be the top fragment, then finds the
 * first WebView in that fragment's view tree, depth first. The test passes when the last URL
 * Robolectric records for that WebView is the server's site plus /news/enewspaper.
 */
package com.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.news.legacy.ENewspaperWeb;
import com.news.server.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The bottom navigation's print tab loads the configured e-newspaper page. */
@RunWith(RobolectricTestRunner.class)
public class ENewspaper {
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
    public void printTabLoadsConfiguredPage() throws Exception {
        NewsActivity activity = NewsScreen.start(null).get();
        // Waiting for the Print label makes sure the bottom navigation is laid out before its item
        // is clicked.
        assertTrue(NewsScreen.waitFor(activity, "Print"));

        activity.findViewById(R.id.action_print).performClick();
        NewsScreen.settle(() -> NewsScreen.top(activity) instanceof ENewspaperWeb);

        WebView web = find(NewsScreen.top(activity).requireView());
        assertEquals(ContentServer.SITE + "/news/enewspaper", shadowOf(web).getLastLoadedUrl());
    }

    private static WebView find(android.view.View view) {
        // Returns the first WebView met in a depth-first walk, checking each view before its
        // children, or null when the tree has none.
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = find(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
