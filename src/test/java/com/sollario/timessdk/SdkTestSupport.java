package com.sollario.timessdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sollario.timessdk.sdk.SdkManager;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Shared start of the timessdk tests: the SDK started through SdkManager against the reader server stand-in. */
final class SdkTestSupport {
    private SdkTestSupport() {
    }

    /** Starts the SDK; returns it once the reader gave its start-up verdict (true expected). */
    static SdkManager startSdk(Boolean[] verdict) {
        Application app = RuntimeEnvironment.getApplication();
        // A new SdkManager is made on each call, so every test starts its own.
        SdkManager sdk = new SdkManager();
        sdk.start(app, success -> verdict[0] = success);
        // If no verdict arrives within settle's limit, verdict[0] stays null and the caller's
        // check fails.
        settle(() -> verdict[0] != null);
        return sdk;
    }

    /** Runs the main looper (network answers arrive on other threads) until done, at most 20 s. */
    static void settle(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        // Running out of time returns normally; no failure is raised here.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The pause gives network threads time to post their answers.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt stops the wait and skips the final idle.
                return;
            }
        }
        // A last idle runs work posted by the answer that met the condition.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
