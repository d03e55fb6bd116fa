package com.sollario.readerui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import ai.galvenor.sdk.tts.LoadConfigTask;

import com.sollario.configlib.model.ConfigModel;
import com.sollario.reader_sdk.component.threading.PSThreadManager;
import com.sollario.readerui.util.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.TimeZone;

/** Rules the newspaper tab's edition hub rests on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EditionHubRulesTest {

    /** The config step of the tab (LoadConfigTask kind 12) runs off the UI thread but hands the model on on it. */
    @Test
    public void configReachesTheTabCallbackOnTheUiThread() throws Exception {
        ConfigModel model = new ConfigModel();
        Object[] got = new Object[2];
        kotlin.jvm.functions.Function1<ConfigModel, Object> callback = m -> {
            got[0] = m;
            got[1] = Thread.currentThread();
            return null;
        };
        // get() waits only for the background part. The callback is posted to the main looper,
        // which does not run until idle() below, hence the null check first.
        PSThreadManager.getInstance().submit(new LoadConfigTask(12, new Object(), model, callback)).get();
        assertNull("handed on before the UI thread ran", got[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(model, got[0]);
        assertSame(Looper.getMainLooper().getThread(), got[1]);

        // Without a config (no app code, or its download failed) the callback still runs, with null.
        got[1] = null;
        PSThreadManager.getInstance().submit(new LoadConfigTask(12, new Object(), null, callback)).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(got[0]);
        // Only checks that a thread was recorded, meaning the callback ran at all.
        assertNotSame(null, got[1]);
    }

    /** A date picked in the archive (a UTC midnight) shows as that day even west of UTC. */
    @Test
    public void pickedDateShowsItsOwnDay() {
        TimeZone saved = TimeZone.getDefault();
        try {
            // 1797033600000 is 20,799 × 86,400,000 ms, a UTC midnight. At UTC−8 that instant is
            // 16:00 local on the day before, so formatting it in the default zone would show the
            // wrong day.
            TimeZone.setDefault(TimeZone.getTimeZone("America/Los_Angeles"));
            assertEquals("12 Dec 2026", DateUtils.dateStringFromTimestamp(1797033600000L));
        } finally {
            // The default zone is JVM-wide. Restoring it in finally keeps it from leaking into
            // later tests.
            TimeZone.setDefault(saved);
        }
    }
}
