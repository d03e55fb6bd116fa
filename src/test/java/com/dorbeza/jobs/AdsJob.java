package com.dorbeza.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dorbeza.LatApp;
import com.dorbeza.activities.MainActivity;
import com.dorbeza.server.ContentServer;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The main screen's footer ad: once the Top News front has loaded, its slot holds a banner for the
 * configured footer unit, which stays empty since the ad service serves nothing here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LatApp.class)
public class AdsJob {
    private static ContentServer server;

    /** Up before the test's LatApp is created, since LatApp asks for the section bar at once. */
    @BeforeClass
    public static void setUp() {
        server = ContentServer.start();
    }

    @AfterClass
    public static void tearDown() {
        server.stop();
    }

    /**
     * Depth-first: returns the first AdManagerAdView found, or null if there is none.
     */
    private static AdManagerAdView banner(View view) {
        if (view instanceof AdManagerAdView) return (AdManagerAdView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AdManagerAdView found = banner(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void footerSlotHoldsAnEmptyBanner() throws Exception {
        // As the splash does: the main screen opens once the section bar is in.
        LatApp app = (LatApp) RuntimeEnvironment.getApplication();
        // As the splash does, the main screen is built only after the section bar config is in.
        OlderJobs.waitFor(() -> app.configManager.getSectionsBarConfig() != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Polls for up to 100 × 100 ms of looper time, sleeping 50 ms of real time per step, until
        // a banner is in the footer.
        for (int i = 0; i < 100 && banner(main.footerContainer) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }

        AdManagerAdView ad = banner(main.footerContainer);
        assertNotNull(ad);
        assertEquals(View.VISIBLE, main.footerContainer.getVisibility());
        // Expects 50 dp in pixels: 50 at density 1, and round(131.25) = 131 at density 2.625.
        assertEquals(Math.round(50 * main.getResources().getDisplayMetrics().density), main.footerContainer.getMinimumHeight());
        assertEquals("/1000/older-app/footer", ad.getAdUnitId());
        assertEquals(320, ad.getAdSize().getWidth());
        // No children means no ad content was placed in the banner.
        assertEquals(0, ad.getChildCount());
    }
}
