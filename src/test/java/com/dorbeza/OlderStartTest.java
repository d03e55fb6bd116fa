/*
 * Drives the splash, onboarding and main screens under Robolectric against a local content server.
 * StartOlder.settle advances the main looper, and shadow activities report each intent a screen
 * starts. The route helper polls the splash until it starts a screen, and both tests use it. One
 * test marks the reader as on-boarded and checks where the splash goes and how quickly. The other
 * skips onboarding, then follows the Your News tab into the topic picker.
 */
package com.dorbeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorbeza.activities.MainActivity;
import com.dorbeza.activities.SplashActivity;
import com.dorbeza.activities.YourNewsOnBoardingActivity;
import com.dorbeza.activities.YourNewsTopicsActivity;
import com.dorbeza.server.ContentServer;
import com.google.android.material.tabs.TabLayout;
import com.selrator.yournews.NoTopicsFragment;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The older program's start: the splash waits for the configuration broadcast (or its 5 s limit)
 * and then opens the main screen for an on-boarded reader, the onboarding otherwise; a reader who
 * skipped it finds Your News asking for topics.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LatApp.class)
public class OlderStartTest {
    private static ContentServer server;

    /** Up before the test's LatApp is created, since LatApp asks for the config at once. */
    @BeforeClass
    public static void startServer() {
        server = ContentServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void allowNotifications() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    /** Runs the splash until it opens a screen or ms of its clock have passed. */
    public static Intent route(SplashActivity splash, long ms) throws InterruptedException {
        // Each pass covers 100 ms, so ms is rounded up to whole steps: route(splash, 6000) makes
        // at most 60 passes, and ms = 150 makes 2. The result is null when nothing was started in
        // that time.
        for (long t = 0; t < ms; t += 100) {
            StartOlder.settle(100);
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next != null) return next;
        }
        return null;
    }

    @Test
    public void onboardedReaderGetsTheMainScreenOnceTheConfigIsIn() throws Exception {
        // commit writes synchronously, so the splash built next already reads the reader as
        // on-boarded.
        RuntimeEnvironment.getApplication().getSharedPreferences("GlobalAppSettings", Context.MODE_PRIVATE)
                .edit().putBoolean("your_news_on_boarded", true).commit();
        long started = SystemClock.uptimeMillis();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = route(splash, 6000);

        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // uptimeMillis follows the looper clock that settle advances. An elapsed time under 5000
        // therefore shows that the config broadcast, not the limit, ended the wait.
        assertTrue("waited for the timeout instead of the config", SystemClock.uptimeMillis() - started < 5000);
        assertTrue(splash.isFinishing());

        // The main screen is built from the intent the splash started, then given 1.5 s to load
        // its sections from the server.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        StartOlder.settle(1500);
        List<String> texts = new ArrayList<>();
        StartOlder.collect(main.navigationPanel, texts);
        // These are the visible texts of the navigation panel in view-tree order. The tabs checked
        // below are the three sections the content server serves, with Local second.
        assertEquals(List.of("Top News", "Sections", "Your News", "Newspaper"), texts);
        TabLayout sections = main.appBarLayout.getTabLayout();
        assertEquals(3, sections.getTabCount());
        assertEquals("Local", sections.getTabAt(1).getText().toString());
    }

    @Test
    public void skippedOnboardingLeavesYourNewsAskingForTopics() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // This test sets no on-boarded flag, so the splash is expected to route to onboarding. The
        // intent from route goes straight into the build.
        YourNewsOnBoardingActivity onboarding = Robolectric.buildActivity(YourNewsOnBoardingActivity.class, route(splash, 6000)).setup().get();
        onboarding.findViewById(R.id.tvSkip).performClick();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(onboarding).getNextStartedActivity()).setup().get();
        // Clicks the panel child at the same index as the tab whose id is 5. This relies on
        // getTabs listing tabs in the same order as the panel's child views.
        for (int i = 0; i < main.navigationPanel.getChildCount(); i++) {
            if (main.navigationPanel.getTabs().get(i).getId() == 5) main.navigationPanel.getChildAt(i).performClick();
        }
        StartOlder.settle(300);

        assertTrue(main.currentFragment instanceof NoTopicsFragment);
        assertEquals("Your News", main.toolbar.getTitle().toString());
        ViewGroup button = main.findViewById(R.id.btn_continue);
        assertEquals("Choose topics", ((TextView) button.getChildAt(0)).getText().toString());
        // getBooleanExtra defaults to false, so the assert below fails if the extra is missing,
        // not only if it is false.
        button.performClick();
        Intent topics = shadowOf(main).getNextStartedActivity();
        assertEquals(YourNewsOnBoardingActivity.class.getName(), topics.getComponent().getClassName());
        assertTrue(topics.getBooleanExtra("from_no_topics_screen", false));

        // Customizing topics first, then applying, returns to the main screen without opening another.
        YourNewsOnBoardingActivity picker = Robolectric.buildActivity(YourNewsOnBoardingActivity.class, topics).setup().get();
        RecyclerView list = picker.findViewById(R.id.rvSubscriptionList);
        // Scrolling first makes the last item get a view; findViewHolderForAdapterPosition returns
        // null for an item that is not laid out.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        StartOlder.settle(300);
        list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView.performClick();
        assertEquals(YourNewsTopicsActivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
        // getNextStartedActivity removes the intent it returns, so the topics intent was consumed
        // above. A null here means the click itself started nothing.
        picker.findViewById(R.id.btnText).performClick();
        assertNull(shadowOf(picker).getNextStartedActivity());
        assertTrue(picker.isFinishing());
    }
}
