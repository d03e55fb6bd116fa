package com.dorbeza.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorbeza.LatApp;
import com.dorbeza.activities.MainActivity;
import com.dorbeza.server.ContentServer;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * In-app update: the main screen opens Play's immediate update flow only when Play has an update, and
 * resumes an accepted update that is still in progress when the reader comes back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LatApp.class)
public class AppUpdateJob {
    /**
     * Started before and stopped after each test, so every test gets a LatApp that starts with a
     * running server.
     */
    private ContentServer server;

    @Before
    public void setUp() {
        server = ContentServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void anAvailableUpdateOpensTheUpdateFlow() throws Exception {
        // The factory hands out a FakeAppUpdateManager here; the cast would throw if it handed out
        // anything else.
        FakeAppUpdateManager play = (FakeAppUpdateManager) AppUpdateManagerFactory.create(RuntimeEnvironment.getApplication());
        // With no update offered, opening the main screen must not show the flow.
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(play.isImmediateFlowVisible());

        // Offers an update with version code 2.
        play.setUpdateAvailable(2);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        OlderJobs.waitFor(play::isImmediateFlowVisible);
        assertTrue(play.isImmediateFlowVisible());

        // The reader accepted it and left: coming back resumes the update in progress.
        play.userAcceptsUpdate();
        // Accepting hides the flow while the update stays in progress.
        assertFalse(play.isImmediateFlowVisible());
        // Pause and resume run the main screen's resume check, which reopens the flow.
        main.pause().resume();
        OlderJobs.waitFor(play::isImmediateFlowVisible);
        assertTrue(play.isImmediateFlowVisible());
    }
}
