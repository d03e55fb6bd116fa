/*
 * Runs UploadWorker twice under Robolectric and blocks on the future it returns, using real
 * WorkerParameters built on a single-thread executor. The first run starts with the static fields
 * in h2, k and a1 cleared. The test then checks that the worker filled h2.d with the application
 * context, created h2.e, shared it with k.b and succeeded. The second run queues one event row in
 * the database reached through h2.e and sets a1.b to reject every payload, then expects a retry.
 * That second step reads h2.e, so it only works after the first run has filled it.
 */
package com.fensaza.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import app.sdk.a1;
import app.sdk.h2;
import app.sdk.k;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The experiment SDK's background upload: the worker sets up the SDK's shared state from the
 * application context where it is missing, then reports success when the upload went and asks for
 * a retry when it failed.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadWorkerTest {
    @Test
    public void setsUpTheSdkThenSucceedsOrAsksForARetry() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Clearing these fields first makes the run start from the unset state, whatever an
        // earlier test in the same process left in them.
        h2.d = new WeakReference<>(null);
        h2.e = null;
        k.b = null;
        a1.b = null;

        assertEquals(ListenableWorker.Result.success(), run(context));
        assertSame(context, h2.d.get());
        assertNotNull(h2.e);
        assertSame(h2.e, k.b);

        queue(h2.e.getHelper().getWritableDatabase(), "{\"event\":\"tap\"}");
        // Every payload offered to a1.b is now answered false, and the row queued just above is
        // the one the worker should fail on.
        a1.b = payload -> false;
        assertEquals(ListenableWorker.Result.retry(), run(context));
    }

    private static void queue(SQLiteDatabase db, String payload) {
        ContentValues row = new ContentValues();
        row.put("sdkKey", "key");
        row.put("accountId", 1);
        row.put("payload", payload);
        db.insert("fme_events", null, row);
    }

    private static ListenableWorker.Result run(Context context) throws Exception {
        Executor background = Executors.newSingleThreadExecutor();
        WorkerParameters parameters = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, 0, background, new WorkManagerTaskExecutor(background), null, null, null);
        // startWork returns a future, and the 30-second bound turns a worker that never completes
        // into a TimeoutException instead of a hung test.
        return new UploadWorker(context, parameters).startWork().get(30, TimeUnit.SECONDS);
    }
}
