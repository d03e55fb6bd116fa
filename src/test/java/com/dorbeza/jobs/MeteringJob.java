package com.dorbeza.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dorbeza.LatApp;
import com.dorbeza.activities.LatArticlesActivity;
import com.dorbeza.activities.MainActivity;
import com.dorbeza.server.ContentServer;
import com.evrerel.flagship.features.articles.OlderPager;
import com.main.paywall.PaywallHelper;
import com.main.paywall.ui.BlockingActivity;
import com.main.paywall.util.Common;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The monthly meter of an unpaid reader: stories tapped on the main screen open while free
 * articles are left; past the configured ten a new story shows the blocking screen, and one
 * already read this month still opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LatApp.class)
public class MeteringJob {
    private static ContentServer server;

    /** Up before LatApp is created, since LatApp asks for the config at once. */
    @BeforeClass
    public static void startServer() {
        server = ContentServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void pastTheFreeArticlesTheBlockingScreenShows() throws Exception {
        // Opening this story first counts it as read this month, which is why it opens again at
        // the end despite the limit.
        MainActivity main = OlderPager.openStory("Harbor bridge reopens").main;

        // The reader has read ten articles this month.
        PaywallHelper.getInstance().getSharedPreferences().edit().putInt("paywall_current", 10).commit();
        // With the count at the configured ten, a story not yet read this month is blocked.
        Intent blocked = tap(main, "City marathon sets a course record");
        assertEquals(BlockingActivity.class.getName(), blocked.getComponent().getClassName());
        BlockingActivity blocking = Robolectric.buildActivity(BlockingActivity.class, blocked).setup().get();
        // The blocking screen must show the limit-reached variant, not another blocking reason.
        assertEquals(Common.BlockingViewType.LimitReached, blocking.getViewType());

        // A story already read this month opens even with the count at the limit.
        assertEquals(LatArticlesActivity.class.getName(), tap(main, "Harbor bridge reopens").getComponent().getClassName());
    }

    /** Taps the story with the headline on the Top News front; the screen the tap started. */
    private static Intent tap(MainActivity main, String headline) throws InterruptedException {
        View front = main.getWindow().getDecorView();
        OlderPager.waitFor(() -> OlderPager.find(front, TextView.class, headline) != null);
        View cell = OlderPager.find(front, TextView.class, headline);
        while (!cell.hasOnClickListeners() && cell.getParent() instanceof View) cell = (View) cell.getParent();
        cell.performClick();
        // Null if the tap started nothing, and callers then fail on getComponent.
        return shadowOf(main).getNextStartedActivity();
    }
}
