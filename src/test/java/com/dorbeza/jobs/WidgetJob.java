package com.dorbeza.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.dorbeza.LatApp;
import com.dorbeza.R;
import com.dorbeza.activities.LatArticlesActivity;
import com.dorbeza.activities.MainActivity;
import com.dorbeza.server.ContentServer;
import com.dorbeza.widgets.MediumAppWidget;
import com.dorbeza.widgets.WidgetUpdateWorker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The home-screen widget: placing it queues the update worker, which reads the first section's
 * front from the content stand-in and wires its chain's first story to open in the article screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LatApp.class)
public class WidgetJob {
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
    public void placedWidgetShowsTheTopStory() throws Exception {
        LatApp app = (LatApp) RuntimeEnvironment.getApplication();
        // What the device provides: WorkManager set up at start, and a network with internet.
        if (!WorkManager.isInitialized()) {
            WorkManager.initialize(app, new Configuration.Builder().build());
        }
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // The active network is given the internet capability, so any connection check sees a
        // connected device.
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);

        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        int id = shadowOf(widgets).createWidget(MediumAppWidget.class, R.layout.medium_app_widget);
        // Placing it ran the provider's onUpdate, which queued the update worker; it runs as WorkManager runs it.
        List<WorkInfo> queued = WorkManager.getInstance(app).getWorkInfosByTag(WidgetUpdateWorker.class.getName()).get();
        assertFalse(queued.isEmpty());
        // The test starts the queued request itself, building its parameters from the request's id
        // and tags, and waits on the result.
        Executor background = Executors.newSingleThreadExecutor();
        WorkerParameters parameters = new WorkerParameters(queued.get(0).getId(), Data.EMPTY, queued.get(0).getTags(),
                new WorkerParameters.RuntimeExtras(), 0, 0, background, new WorkManagerTaskExecutor(background), null, null, null);
        // The 30-second cap makes a stalled fetch fail the test instead of hanging it.
        assertEquals(ListenableWorker.Result.success(),
                new WidgetUpdateWorker(app, parameters).startWork().get(30, TimeUnit.SECONDS));
        // Runs the widget updates the worker posted to the main thread before the pending intent
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        // The story's tap opens it in the article screen over the main screen.
        String story = server.getBase() + "/older/articles/city-marathon-record?origin=widget&size=Medium&type=HomeScreen";
        Intent[] stack = {new Intent(app, MainActivity.class), new Intent(app, LatArticlesActivity.class)};
        // With FLAG_NO_CREATE this returns non-null only if the worker already made a pending
        // intent with the same request code and an equal intent stack.
        assertNotNull(PendingIntent.getActivities(app, story.hashCode(), stack,
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE));
    }
}
