package com.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;

import com.news.mvvm.web.PersistentWeb;
import com.news.server.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Links in a story's text: one on the site opens in PersistentWeb, one elsewhere in a custom tab. */
@RunWith(RobolectricTestRunner.class)
public class ReadStoryLinks {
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
    public void siteLinkOpensInAppAndOtherLinkInCustomTab() throws Exception {
        ActivityController<NewsActivity> controller = NewsScreen.start(null);
        NewsActivity activity = controller.get();
        // The home headline must show first, so the activity has settled before the deep link
        // arrives.
        assertTrue(NewsScreen.waitFor(activity, "City council approves downtown transit plan"));
        // The view intent is delivered to the running activity as a new intent, which opens the
        // story with slug school-district-hires-300-teachers.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("news://slug/school-district-hires-300-teachers")));
        NewsScreen.expect(activity, "Read the district's hiring plan");
        TextView text = find(activity.getWindow().getDecorView(), "Read the district's hiring plan");
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        // The paragraph must hold exactly two links, with the site link first and the outside one
        // second.
        assertEquals(2, links.length);

        links[0].onClick(text);
        NewsScreen.settle(() -> NewsScreen.top(activity) instanceof PersistentWeb);
        assertTrue(String.valueOf(NewsScreen.top(activity)), NewsScreen.top(activity) instanceof PersistentWeb);
        WebView web = find(NewsScreen.top(activity).requireView());
        // The in-app page must load the site address built from ContentServer.SITE, not a custom
        // tab.
        assertEquals(ContentServer.SITE + "/news/district/hiring-plan", shadowOf(web).getLastLoadedUrl());

        while (shadowOf(activity).getNextStartedActivity() != null) ;
        links[1].onClick(text);
        NewsScreen.pump(5);
        Intent tab = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("https://www.state-education.example/teachers", String.valueOf(tab.getData()));
        // CustomTabsIntent always adds EXTRA_SESSION, so its presence marks the intent as a custom
        // tab rather than a plain view.
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION));
        // The outside link leaves the in-app page on top.
        assertTrue(NewsScreen.top(activity) instanceof PersistentWeb);
    }

    /**
     * Depth-first search for the first TextView whose full text starts with text. Unlike
     * NewsScreen.find, it does not check visibility and does not trim the text.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && String.valueOf(((TextView) view).getText()).startsWith(text)) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Returns the first WebView found depth-first under view, or null if there is none.
     */
    private static WebView find(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
