/*
 * Robolectric tests, run with LatApp as the application, of the Alerts segment under Your News.
 * One ContentServer is started before either test and stopped after both. Each test first turns
 * every alert on through AlertsManager and marks topics as selected in the GlobalAppSettings
 * preferences. It then taps Your News in MainActivity's navigation panel and then its Alerts
 * segment, waiting with OlderJobs.waitFor until the fragment container holds the expected
 * fragment.
 */
package com.dorbeza.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.dorbeza.LatApp;
import com.dorbeza.R;
import com.dorbeza.activities.MainActivity;
import com.dorbeza.server.ContentServer;
import com.evrerel.flagship.features.articles.OlderPager;
import com.evrerel.flagship.features.notification.NotificationsFragment;
import com.evrerel.flagship.features.pagebuilder.SectionLayoutView;
import com.evrerel.flagship.features.sections.SingleSectionFrontFragment;
import com.selrator.SegmentControlFragment;
import com.selrator.notifications.AlertsManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Set;

/**
 * The alerts inbox: from the start, a reader with topics and alerts on taps Your News, which shows
 * the topics' stories under its title; its For You / Saved / Alerts control shows the inbox under
 * Alerts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LatApp.class)
public class AlertsInboxJob {
    /**
     * Static because setUp starts it once for the class and both tests share it.
     */
    private static ContentServer server;

    /** Up before LatApp is created, since LatApp asks for the config at once. */
    @BeforeClass
    public static void setUp() {
        server = ContentServer.start();
    }

    @AfterClass
    public static void tearDown() {
        server.stop();
    }

    @Test
    public void yourNewsAlertsSegmentShowsTheInbox() throws Exception {
        LatApp app = (LatApp) RuntimeEnvironment.getApplication();
        // commit writes the preferences before MainActivity starts. The "local" topic is the one
        // whose page the test later expects to be named Local.
        app.getSharedPreferences("GlobalAppSettings", Context.MODE_PRIVATE).edit().putBoolean("topics_selected", true)
                .putStringSet("selected_topics", Set.of("local")).commit();
        AlertsManager.getInstance().setAllEnabled(true);

        MainActivity main = OlderPager.startMain();
        OlderPager.find(main.navigationPanel, TextView.class, "Your News").performClick();
        assertTrue(main.currentFragment instanceof SegmentControlFragment);
        FragmentManager fm = main.getSupportFragmentManager();
        // The page response arrives from the content server after the fragment appears, so the
        // wait also requires the section adapter to hold it. The && reaches the cast only once the
        // container holds a SingleSectionFrontFragment.
        OlderJobs.waitFor(() -> fm.findFragmentById(R.id.fragmentContainer) instanceof SingleSectionFrontFragment
                && ((SectionLayoutView) fm.findFragmentById(R.id.fragmentContainer).getView().findViewById(R.id.section_layout)).adapter.pageResponse != null);
        SectionLayoutView stories = fm.findFragmentById(R.id.fragmentContainer).getView().findViewById(R.id.section_layout);
        assertEquals("the topic's stories", "Local", stories.adapter.pageResponse.getName());
        assertEquals("Your News", main.toolbar.getTitle().toString());

        // Switching to Alerts replaces the stories fragment in the same container, while the
        // toolbar keeps the Your News title.
        main.findViewById(R.id.segment_alerts).performClick();
        OlderJobs.waitFor(() -> fm.findFragmentById(R.id.fragmentContainer) instanceof NotificationsFragment);
        assertTrue(fm.findFragmentById(R.id.fragmentContainer) instanceof NotificationsFragment);
        assertEquals("Your News", main.toolbar.getTitle().toString());

        // Leaving Your News removes every inbox from the manager, a second one too.
        fm.beginTransaction().add(new NotificationsFragment(), null).commitNow();
        // The extra inbox is added with commitNow, so it is in place before the tab change. The
        // check repeated after the wait makes the test fail if any inbox is still present.
        OlderPager.find(main.navigationPanel, TextView.class, "Sections").performClick();
        OlderJobs.waitFor(() -> fm.getFragments().stream().noneMatch(NotificationsFragment.class::isInstance));
        assertTrue(fm.getFragments().stream().noneMatch(NotificationsFragment.class::isInstance));
    }

    /**
     * Builds the activity through an ActivityController rather than OlderPager, so the test can
     * drive its lifecycle to destroy. This test also sets your_news_on_boarded.
     */
    @Test
    public void mainScreenClosesWithTheInboxShown() throws Exception {
        AlertsManager.getInstance().setAllEnabled(true);
        RuntimeEnvironment.getApplication().getSharedPreferences("GlobalAppSettings", Context.MODE_PRIVATE).edit()
                .putBoolean("topics_selected", true).putBoolean("your_news_on_boarded", true).commit();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        OlderPager.find(main.get().navigationPanel, TextView.class, "Your News").performClick();
        main.get().findViewById(R.id.segment_alerts).performClick();
        OlderJobs.waitFor(() -> main.get().getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof NotificationsFragment);
        // Passes if pausing, stopping and destroying MainActivity, in that order, raises nothing
        // while the inbox is the shown fragment.
        main.pause().stop().destroy();
        assertTrue(main.get().isDestroyed());
    }
}
