/*
 * Runs PublishedEditionListRefreshWorker by hand, outside WorkManager, after the SDK has started.
 * The test checks that the worker succeeds, requests the edition list from the server and leaves
 * two editions in the manager's cache for the app. The worker's input names the account and
 * application under the keys accountGuid and applicationGuid.
 */
package com.sollario.timessdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;
import com.sollario.server.ReaderServer;
import com.sollario.timessdk.sdk.SdkManager;
import com.sollario.timessdk.sdk.published.worker.PublishedEditionListRefreshWorker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.UUID;

/** Background work: the list-refresh worker refetches the app's published editions through the started SDK and succeeds. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.dorbeza.LatApp.class)
public class PublishedEditionWorkerTest {
    private ReaderServer server;

    @Before
    public void startServer() {
        server = ReaderServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void listRefreshWorkerRefetchesTheList() throws Exception {
        SdkManager sdk = SdkTestSupport.startSdk(new Boolean[1]);
        Context context = RuntimeEnvironment.getApplication();
        Data input = new Data.Builder().putString("accountGuid", "gazette-account").putString("applicationGuid", "gazette-app").build();
        // Hand-built parameters: a random id, the input, no tags, zero counts and Runnable::run as
        // the executor, which runs submitted work directly on the calling thread; the remaining
        // collaborators are null.
        WorkerParameters parameters = new WorkerParameters(UUID.randomUUID(), input, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, 0, Runnable::run, null, null, null, null);

        ListenableFuture<ListenableWorker.Result> result = new PublishedEditionListRefreshWorker(context, parameters).startWork();
        // startWork returns a future; settle pumps the main looper until it completes or 20 s
        // pass, and result.get() would block if it had not.
        SdkTestSupport.settle(result::isDone);

        assertEquals(ListenableWorker.Result.success(), result.get());
        assertTrue(server.requests.contains("/published/gazette-account/gazette-app/editions.json"));
        // Two editions read back through getEditions show that the worker's fetch was stored where
        // the manager serves the list from.
        assertEquals(2, sdk.getPublishedEditionsManager().getEditions("gazette-app", null).getAllEditions().size());
    }
}
