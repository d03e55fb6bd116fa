package com.sollario.reader_sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * Shared start of the reader tests: the reader SDK started directly (the older program's start,
 * com.dorbeza.LatApp, is not built yet) against the reader server stand-in.
 */
final class ReaderScreen {
    private ReaderScreen() {
    }

    /** Starts the reader SDK with the key; returns its start-up verdict, null if none came. */
    static Boolean startReader(String apiKey) {
        Application app = RuntimeEnvironment.getApplication();
        Boolean[] verdict = new Boolean[1];
        ReaderManagerInstance.init(new ReaderManager(app), apiKey, success -> verdict[0] = success);
        settle(() -> verdict[0] != null);
        return verdict[0];
    }

    /** Runs the main looper (network answers arrive on other threads) until done, at most 20 s. */
    static void settle(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
