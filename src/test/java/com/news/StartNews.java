/*
 * Starts the news activity against a ContentServer that is created before and stopped after the
 * single test, and checks that the home screen fills with server content. The test idles the main
 * looper in rounds and re-reads every visible text by walking the decor view with collect, until
 * the expected headline appears. Then it waits for the temperature text, prints the texts, saves a
 * screenshot through NewsScreen.save and asserts that a section tab and the headline are shown.
 */
package com.news;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.news.server.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the news program: NewsApplication, the launcher NewsActivity, Splash, then the home screen
 * with the sections and headlines of the content server stand-in. Prints the texts on screen and
 * saves target/news-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartNews {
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
    public void start() throws Exception {
        ActivityController<NewsActivity> controller = Robolectric.buildActivity(NewsActivity.class).setup();
        NewsActivity activity = controller.get();
        View root = activity.getWindow().getDecorView();

        // Network calls answer on other threads; keep the main looper running until headlines show.
        List<String> texts = new ArrayList<>();
        // The loop runs at most 100 rounds with a 100 ms sleep each, about ten seconds in all, and
        // ends early once the headline is collected. If it never appears, the assertions at the
        // end fail.
        for (int i = 0; i < 100 && !texts.contains("City council approves downtown transit plan"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            // texts is cleared each round, so it holds only what is on screen now and not text
            // left from earlier frames.
            texts.clear();
            collect(root, texts);
        }
        NewsScreen.expect(activity, "72\u00B0F");
        texts.clear();
        collect(root, texts);
        for (String text : texts) System.out.println("[screen] " + text);

        NewsScreen.save(root, "news-start");

        // The tab label is accepted in either upper case or title case.
        assertTrue("section tab shown", texts.contains("TOP NEWS") || texts.contains("Top News"));
        assertTrue("headline shown", texts.contains("City council approves downtown transit plan"));
    }

    private static void collect(View view, List<String> texts) {
        // Any view that is not VISIBLE, whether INVISIBLE or GONE, is skipped along with its whole
        // subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Null and empty texts are left out, so layout placeholders do not crowd the list.
            if (text != null && text.length() > 0) texts.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }
}
