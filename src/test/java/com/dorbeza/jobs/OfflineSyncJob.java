/*
 * Checks that the application's start already requested a sync for its sync account, then calls
 * the sync service's adapter directly on a worker thread. The test passes if that call ends in
 * time and leaves a positive last-download time in the GlobalAppSettings preferences.
 */
package com.dorbeza.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import com.dorbeza.LatApp;
import com.dorbeza.server.ContentServer;
import com.selrator.sync.syncadapter.SyncAdapterManager;
import com.selrator.sync.syncadapter.SyncService;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * Offline sync: LatApp's start registers the sync account and asks for a sync; the sync service's
 * adapter, run on its own thread as the sync framework runs it, downloads the sections and records
 * the download time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LatApp.class)
public class OfflineSyncJob {
    /**
     * Static, so one server serves the whole class; startServer creates it before any test and
     * stopServer ends it after the last.
     */
    private static ContentServer server;

    @BeforeClass
    public static void startServer() {
        server = ContentServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void syncServiceDownloadsTheSectionsForOfflineReading() throws Exception {
        LatApp app = (LatApp) RuntimeEnvironment.getApplication();
        SyncAdapterManager sync = app.syncAdapterManager;
        // Robolectric's shadow resolver only records requestSync calls without running them, so a
        // count above zero shows that the app asked for a sync at start.
        assertTrue(ShadowContentResolver.getStatus(sync.account, sync.authority).syncRequests > 0);
        // The sync is run only after the sections bar config has loaded, polling for up to about
        // five seconds.
        OlderJobs.waitFor(() -> app.configManager.getSectionsBarConfig() != null);

        SyncService service = Robolectric.buildService(SyncService.class).create().get();
        // Called as the sync framework would, off the main thread, with an empty bundle, a null
        // provider client and a new SyncResult.
        Thread worker = new Thread(() -> service.syncAdapter.onPerformSync(sync.account, Bundle.EMPTY,
                sync.authority, null, new SyncResult()));
        worker.start();
        // Up to four waitFor rounds of about five seconds each keep idling the main looper while
        // the worker runs, and stop early once it ends.
        for (int i = 0; i < 4 && worker.isAlive(); i++) OlderJobs.waitFor(() -> !worker.isAlive());

        assertFalse("sync still running", worker.isAlive());
        // Zero is the default for a missing key, so only a stored download time passes.
        assertTrue(app.getSharedPreferences("GlobalAppSettings", Context.MODE_PRIVATE).getLong("LAST_DOWNLOADED_TIME", 0) > 0);
    }
}
