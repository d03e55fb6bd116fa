/*
 * Opens the main screen, taps the panel's Sections tab and waits for the menu's sections to load.
 * The list must hold four entries, the second a header titled Local, with the toolbar titled
 * Sections. Tapping that second row must make the current fragment a single-section front whose
 * layout receives a page named Local, while panel tab 2 stays active.
 */
package com.dorbeza.jobs;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.dorbeza.LatApp;
import com.dorbeza.R;
import com.dorbeza.activities.MainActivity;
import com.dorbeza.server.ContentServer;
import com.evrerel.flagship.features.articles.OlderPager;
import com.evrerel.flagship.features.pagebuilder.SectionLayoutView;
import com.evrerel.flagship.features.sections.SingleSectionFrontFragment;
import com.evrerel.view.menu.HierarchyMenuView;
import com.evrerel.view.menu.HeaderItem;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The Sections tab lists the configured sections (and Saved); a tapped section opens its front over
 * the menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LatApp.class)
public class SectionsTabJob {
    /**
     * Static and started in a class-level setup, so every test shares it.
     */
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
    public void aTappedSectionOpensItsFront() throws Exception {
        MainActivity main = OlderPager.startMain();
        OlderPager.find(main.navigationPanel, TextView.class, "Sections").performClick();
        HierarchyMenuView menu = main.findViewById(R.id.menu);
        OlderJobs.waitFor(() -> !menu.getSections().isEmpty());
        assertEquals(4, menu.getSections().size());
        assertEquals("Local", ((HeaderItem) menu.getSections().get(1)).title);
        assertEquals("Sections", main.toolbar.getTitle().toString());

        // Without a measure and layout pass the recycler creates no view holders, and the lookup
        // below would return null.
        menu.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 1080, 1920);
        menu.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The conditions are checked in order, so front(main) is reached only once the fragment is
        // a section front and has its view.
        OlderJobs.waitFor(() -> main.currentFragment instanceof SingleSectionFrontFragment
                && main.currentFragment.getView() != null && front(main).adapter.pageResponse != null);
        assertEquals("Local", front(main).adapter.pageResponse.getName());
        // The tab stays the Sections tab after the front opens.
        assertEquals(2, main.navigationPanel.getActiveTabId());
    }

    /**
     * Throws if there is no current fragment or it has no view yet, which is why the caller checks
     * both first.
     */
    private static SectionLayoutView front(MainActivity main) {
        return main.currentFragment.getView().findViewById(R.id.section_layout);
    }
}
