/*
 * Tests the splash's timeout path with the content server switched offline. The test advances the
 * main looper in 100 ms steps through StartOlder.settle and checks the splash's started intents
 * after each step. It requires that nothing is started in the first 4.5 s of looper time and that
 * onboarding is started within the next 1.5 s.
 */
package com.dorbeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.dorbeza.activities.SplashActivity;
import com.dorbeza.activities.YourNewsOnBoardingActivity;
import com.dorbeza.server.ContentServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The older program's start without network: the configuration never arrives, so the splash waits
 * its full 5 s limit and then still opens the onboarding.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LatApp.class)
public class OlderStartOfflineTest {
    private static ContentServer server;

    /** The servers answer every request with 503 from before LatApp asks for the config. */
    @BeforeClass
    public static void startOfflineServer() {
        server = ContentServer.start();
        server.setOffline(true);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void withoutNetworkTheSplashWaitsItsLimitThenOnboards() throws Exception {
        // Without this grant the splash would stop at the notification prompt, and the timeout
        // route would never be reached.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        Intent next = null;
        // This window is at most 45 steps, or 4.5 s, which leaves a 0.5 s margin before the 5 s
        // limit.
        for (int t = 0; t < 4500 && next == null; t += 100) {
            StartOlder.settle(100);
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNull("left before its 5 s limit", next);
        // This window adds up to 1.5 s, about 6 s in all, so a route taken at the 5 s limit falls
        // inside it. Because the first assert passed, next is still null on entry.
        for (int t = 0; t < 1500 && next == null; t += 100) {
            StartOlder.settle(100);
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(YourNewsOnBoardingActivity.class.getName(), next.getComponent().getClassName());
    }
}
