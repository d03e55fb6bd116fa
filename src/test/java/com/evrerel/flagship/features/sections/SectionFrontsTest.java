/*
 * Hosts SectionFrontsFragment in a minimal FragmentActivity and checks four things: the sections
 * pager, the first page's content from a local content server, the cells the page builder lays
 * out, and scrolling through SectionLayoutManager. The host supplies the page manager as a
 * one-value observable over the app's section content manager. It stubs the remaining
 * SectionActivity calls and records only the link types that are opened. Configuration and page
 * loads finish on other threads, so the test alternates advancing the main looper and sleeping
 * through settle, within bounded retry counts, before it asserts.
 */
package com.evrerel.flagship.features.sections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.dorbeza.LatApp;
import com.dorbeza.server.ContentServer;
import com.evrerel.flagship.features.pagebuilder.SectionLayoutManager;
import com.evrerel.flagship.features.pagebuilder.SectionLayoutView;
import com.evrerel.flagship.features.sections.model.LinkType;
import com.evrerel.flagship.features.sections.model.PageBuilderAPIResponse;
import com.evrerel.flagship.features.sections.model.ScreenSize;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import rx.internal.util.ScalarSynchronousObservable;

/**
 * The older program's section fronts: the pager of sections from the configuration, and the first
 * section's page loaded from the content stand-in and handed to the page builder's view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LatApp.class)
public class SectionFrontsTest {
    /**
     * Per instance, because the server is started and stopped around each test.
     */
    private ContentServer server;

    /** A plain host with what section pages ask of the main screen; pages come from LatApp's content manager. */
    public static class Host extends FragmentActivity implements SectionActivity, PageManagerProvider {
        /**
         * Gets the clickThroughType of every openLink call; this test does not assert on it.
         */
        final List<String> openedLinks = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout content = new FrameLayout(this);
            // This id marks the container that the fronts fragment is added to.
            content.setId(android.R.id.custom);
            setContentView(content);
        }

        @Override
        public ScalarSynchronousObservable getPageManager() {
            // Wraps the app's existing section content manager in a ScalarSynchronousObservable,
            // which hands that single value to each subscriber synchronously.
            return ScalarSynchronousObservable.create(((LatApp) getApplication()).getMainAppController().getSectionContentManager());
        }

        /**
         * No fragment factory, a small screen, no known sections, and no-op navigation calls: only
         * what the fronts fragment needs to run.
         */
        @Override public SectionFragmentFactory getSectionFragmentFactory() { return null; }
        @Override public ScreenSize getScreenSize() { return ScreenSize.SMALL; }
        @Override public boolean hasSection(String sectionId) { return false; }
        @Override public void openLink(String clickThroughType, LinkType linkType, String link, LinkType stories,
                                       PageBuilderAPIResponse response, String storiesTitle, String sectionId,
                                       String sectionTitle, boolean showSplashAd) {
            openedLinks.add(clickThroughType);
        }
        @Override public void setActiveSection(String sectionId) { }
        @Override public void setSectionHierarchy(String hierarchy) { }
        @Override public void setSectionTitle(String title) { }
        @Override public void showSection(String sectionId) { }
    }

    @Before
    public void startServer() {
        server = ContentServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Each round advances the main looper's clock by 100 ms, then sleeps 50 ms of real time so
     * other threads can post their results. The final idle runs whatever they posted. For example,
     * settle(2) moves the looper 200 ms and waits about 100 ms.
     */
    private static void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheSectionsAndLoadsTheFirstPage() throws Exception {
        LatApp app = (LatApp) org.robolectric.RuntimeEnvironment.getApplication();
        // The app asked for its configuration at start, possibly before the stand-in was up.
        app.configManager.load(app.volleyManager.requestQueue);
        // Tries up to 100 rounds, about 5 s of sleeping, until the sections bar configuration
        // exists.
        for (int i = 0; i < 100 && app.configManager.getSectionsBarConfig() == null; i++) settle(1);

        Host host = Robolectric.buildActivity(Host.class).setup().get();
        SectionFrontsFragment fronts = new SectionFrontsFragment();
        // commitNow builds the fragment's view synchronously, so pagerView can be read on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.custom, fronts).commitNow();
        SectionsPagerView pager = fronts.pagerView;
        SectionLayoutView layout = null;
        // Up to 60 tries of settle(2). layout keeps the last view found even if its pageResponse
        // is still null, in which case the assertions below fail.
        for (int i = 0; i < 60; i++) {
            settle(2);
            BaseSectionFragment page = pager.getCurrentFragment();
            if (page != null && page.getView() != null) {
                layout = page.getView().findViewById(com.dorbeza.R.id.section_layout);
                // A non-null pageResponse means the adapter has received the page.
                if (layout.adapter.pageResponse != null) break;
            }
        }

        // Three sections come from the served configuration, and the first is titled Top News.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Top News", pager.getSectionTitle());
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertNotNull("first section's page shown", layout);
        // The page came from the content stand-in through the app's content manager.
        assertEquals("Top News", layout.adapter.pageResponse.getName());
        // Two items in the main region, so cell positions 0 and 1 are used below.
        assertEquals(2, layout.adapter.pageResponse.getRegionsContainer().getMainRegion().getItems().size());
        assertEquals(View.VISIBLE, layout.getVisibility());
        // The page builder laid the stories out as cells, showing their headlines.
        for (int i = 0; i < 20 && !texts(layout, new ArrayList<>()).contains(HEADLINE); i++) settle(1);
        assertTrue("headline shown as a cell", texts(layout, new ArrayList<>()).contains(HEADLINE));
        // Scrolling to a cell below the top brings it to the top of a list shorter than the page.
        layout.recyclerView.getLayoutParams().height = 250;
        layout.recyclerView.scrollToPosition(1);
        settle(2);
        SectionLayoutView.CellInfo second = (SectionLayoutView.CellInfo) layout.adapter.getItems().get(1);
        // The offset is the cell's top negated: a second cell with top 400 gives a scrollOffset of
        // -400.
        assertEquals(-second.top, ((SectionLayoutManager) layout.recyclerView.getLayoutManager()).scrollOffset);
        // The last cell too: the list scrolls on down to its end.
        layout.recyclerView.scrollToPosition(layout.adapter.getItemCount() - 1);
        settle(2);
        // A strictly smaller offset means the list moved further down than the second cell's top.
        assertTrue(((SectionLayoutManager) layout.recyclerView.getLayoutManager()).scrollOffset < -second.top);
    }

    /**
     * A headline expected in the served Top News page.
     */
    private static final String HEADLINE = "Harbor bridge reopens after repairs";

    /**
     * Walks the tree depth first, adding the text of every TextView to texts and returning that
     * same list.
     */
    private static List<String> texts(View view, List<String> texts) {
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), texts);
        }
        return texts;
    }
}
