/*
 * Starts the news activity while the connectivity shadow reports no active network, and checks the
 * error panel's message and retry label. It then reports a connected Wi-Fi network, clicks retry
 * and waits for the home screen. A content server runs around each test, and settle drives the
 * main looper between checks.
 */
package com.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.news.server.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Without a connection the splash screen shows the NoInternet error and its retry; once the
 * connection is back, the retry opens the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsNoInternet {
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
    public void retriesAfterNoInternet() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the activity sees no connection at launch.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
        View panel = activity.findViewById(R.id.error_panel);
        settle(() -> panel.getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(context.getString(R.string.unable_to_launch_no_internet), ((TextView) activity.findViewById(R.id.error)).getText().toString());
        TextView retry = activity.findViewById(R.id.action);
        assertEquals(context.getString(R.string.retry), retry.getText().toString());

        // The arguments are detailed state, network type, subtype 0, available and state, which
        // gives a connected Wi-Fi network. It is set before the click so the retry finds a
        // connection.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        retry.performClick();
        // The tab layout is only found once the home screen has been inflated, so its presence
        // marks the switch.
        settle(() -> activity.findViewById(R.id.tab_layout) != null);

        assertTrue("home screen shown after retry", activity.findViewById(R.id.tab_layout) != null);
    }

    /**
     * Checks done up to 100 times, idling the main looper and sleeping 100 ms between checks, so
     * about 10 s at most. A final idle runs whatever the last check left posted. It never fails on
     * its own, so callers assert afterwards.
     */
    private static void settle(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
