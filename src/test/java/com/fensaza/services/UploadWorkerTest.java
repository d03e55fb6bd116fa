package com.fensaza.services;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import app.sdk.a1;
import app.sdk.h2;
import app.sdk.k;
import app.sdk.r1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** The experiment SDK's background upload: queued events go out and leave the queue; a failed upload asks for a retry and keeps them. */
@RunWith(RobolectricTestRunner.class)
public class UploadWorkerTest {
    @Test
    public void uploadsQueuedEventsAndRetriesOnFailure() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        h2.e = new r1(context);
        k.b = null;
        SQLiteDatabase db = h2.e.getHelper().getWritableDatabase();
        queue(db, "{\"event\":\"open\"}");
        List<String> sent = new ArrayList<>();
        a1.b = payload -> sent.add(payload);
        a1.c = 3000;

        assertEquals(ListenableWorker.Result.success(), run(context));
        assertEquals(Collections.singletonList("{\"event\":\"open\"}"), sent);
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "fme_events"));

        queue(db, "{\"event\":\"tap\"}");
        a1.b = payload -> false;
        assertEquals(ListenableWorker.Result.retry(), run(context));
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "fme_events"));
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
        return new UploadWorker(context, parameters).startWork().get(30, TimeUnit.SECONDS);
    }
}
