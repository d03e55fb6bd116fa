package com.dorbeza.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorbeza.LatApp;
import com.dorbeza.activities.SettingsActivity;
import com.dorbeza.server.ContentServer;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * The personalisation client starts with the program: it fetches the reader's profile from the
 * configured tenant (the content stand-in) under the app's id, keeps the profile id it gets and
 * reports its success; Settings then reports its page view for that profile.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LatApp.class)
public class ElriFenJob {
    private static ContentServer server;

    /** Up before the test's LatApp is created, since LatApp starts the client at once. */
    @BeforeClass
    public static void setUp() {
        server = ContentServer.start();
    }

    @AfterClass
    public static void tearDown() {
        server.stop();
    }

    /**
     * Returns the first recorded call with this method. The type is matched as a substring of the
     * JSON text of params.type, so its quotes don't matter. A null type matches any call.
     */
    private static JsonObject call(String method, String type) {
        for (JsonObject call : server.getElriFenCalls()) {
            if (call.get("method").getAsString().equals(method)
                    && (type == null || call.getAsJsonObject("params").get("type").toString().contains(type))) {
                return call;
            }
        }
        return null;
    }

    private static boolean initialized() {
        // Success is recognised only by this exact message under the ElriFen tag.
        return ShadowLog.getLogsForTag("ElriFen").stream().anyMatch(l -> l.msg.equals("ElriFen Successfully initialized"));
    }

    @Test
    public void clientStartsAndReportsPageViews() throws Exception {
        LatApp app = (LatApp) RuntimeEnvironment.getApplication();
        // The start's init callback logs its success once the profile is in.
        OlderJobs.waitFor(ElriFenJob::initialized);
        assertTrue(initialized());
        JsonObject profile = call("getProfile", null);
        assertEquals(app.getPackageName(), profile.get("app").getAsString());
        assertEquals("app://" + app.getPackageName(), profile.get("referer").getAsString());
        // The client keeps the profile id the server answered with.
        assertEquals(profile.get("profile").getAsString(), app.elriFenClient.getProfile().getId());
        assertTrue(app.elriFenClient.isEnabled());

        // Creating Settings reports its page view.
        Robolectric.buildActivity(SettingsActivity.class).setup();
        OlderJobs.waitFor(() -> call("createEvent", "PAGEVIEW") != null);
        JsonObject pageView = call("createEvent", "PAGEVIEW");
        assertEquals("app://" + app.getPackageName() + "/SettingsActivity", pageView.get("referer").getAsString());
        // Compares the JSON values, so the page view names the same profile as the fetch.
        assertEquals(profile.get("profile"), pageView.get("profile"));
    }
}
