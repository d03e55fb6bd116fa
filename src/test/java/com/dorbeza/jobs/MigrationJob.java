/*
 * Checks that LatApp, started as OlderInstall, imports the files the older app left behind.
 * OlderInstall writes favourites, alert and subscription JSON into the files directory before
 * LatApp's own onCreate runs, so startup finds them already there. A ContentServer runs for the
 * whole class. The test waits until the favourites migrator announces the written URL, then checks
 * that the three files are gone, the alert-topics flag is set and the user is signed in.
 */
package com.dorbeza.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dorbeza.LatApp;
import com.dorbeza.migration.FavoritesMigrator;
import com.dorbeza.server.ContentServer;
import com.main.paywall.PaywallHelper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * Migration from the older app: the favourites, alert settings and signed-in user it left in its
 * files are imported when LatApp starts, and the files go.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MigrationJob.OlderInstall.class)
public class MigrationJob {
    /**
     * The single favourite written into favorites.json; the test waits until exactly this string
     * is announced.
     */
    static final String URL = "http://127.0.0.1:18741/older/articles/harbor-bridge-reopens";
    private static ContentServer server;

    /** LatApp on a device where the older app left its files. */
    public static class OlderInstall extends LatApp {
        @Override
        public void onCreate() {
            // All three files must exist before super.onCreate, since the import happens while
            // LatApp starts.
            write(new File(getFilesDir(), "favorites.json"), "[{\"contenturl\":\"" + URL + "\"}]");
            write(new File(getFilesDir(), "alerts.json"), "{}");
            write(new File(getFilesDir(), "subscription.json"), "{\"user\":{\"masterId\":\"m-older-1\","
                    + "\"displayName\":\"Pat Reader\",\"email\":\"reader@example.org\"},"
                    + "\"subscription\":{\"isSubscriber\":true}}");
            super.onCreate();
        }
    }

    /**
     * Any IOException is rethrown unchecked, because onCreate cannot throw checked exceptions; a
     * failed write therefore stops the run instead of leaving a file missing.
     */
    static void write(File file, String text) {
        try (FileWriter out = new FileWriter(file)) {
            out.write(text);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @BeforeClass
    public static void startServer() {
        server = ContentServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void startImportsTheOlderUserFavouritesAndAlertSettings() throws Exception {
        Set<String> imported = new HashSet<>();
        // Every URL the migrator announces is collected here, and the wait below polls this set.
        FavoritesMigrator.favoritesChanged.subscribe(imported::addAll);
        Context app = RuntimeEnvironment.getApplication();
        OlderJobs.waitFor(() -> imported.contains(URL));

        // Asserted again because the wait's own outcome is not checked.
        assertTrue(imported.contains(URL));
        assertFalse(new File(app.getFilesDir(), "favorites.json").exists());
        assertFalse(new File(app.getFilesDir(), "alerts.json").exists());
        assertTrue(app.getSharedPreferences("GlobalAppSettings", Context.MODE_PRIVATE)
                .getBoolean("PREF_ALERT_TOPICS_CONFIGURED", false));
        assertTrue(PaywallHelper.getInstance().isUserLoggedIn());
        // The expected user id is the email from subscription.json, not its masterId.
        assertEquals("reader@example.org", PaywallHelper.getInstance().getLoggedInUser().getUserId());
        assertFalse(PaywallHelper.getInstance().isPremiumUser());
        assertFalse(new File(app.getFilesDir(), "subscription.json").exists());
    }
}
