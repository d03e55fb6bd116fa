package com.sollario.reader_sdk;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dorbeza.jobs.OlderJobs;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.listener.ReaderLoadListener;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.ReaderPublication;
import com.sollario.reader_sdk.util.PSUtils;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * Shared start of the reader tests: the reader SDK started directly against the reader server
 * stand-in (the tests that open editions run under the older program's com.dorbeza.LatApp, whose
 * paywall reports the reader's subscription).
 */
final class ReaderScreen {
    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private ReaderScreen() {
    }

    /** Starts the reader SDK with the key; returns its start-up verdict, null if none came. */
    static Boolean startReader(String apiKey) {
        Application app = RuntimeEnvironment.getApplication();
        Boolean[] verdict = new Boolean[1];
        // The one-element array carries the verdict out of the lambda, which can only capture
        // effectively final locals.
        ReaderManagerInstance.init(new ReaderManager(app), apiKey, success -> verdict[0] = success);
        // settle gives up after 20 s, and then the caller gets null.
        settle(() -> verdict[0] != null);
        return verdict[0];
    }

    /**
     * Lists the publication's editions (the content manager's getPublication, from the stand-in's
     * catalogue) and opens the newest in the reader as the program's edition lists do: the reader
     * goes into the reader activity's target view. The access gate refuses it (the load listener hears
     * that) until the reader subscribes in Settings, the store stand-in approving the purchase. Returns
     * the reader activity's start intent (null if none came); the load listener hears a failure.
     */
    static Intent openNewestEdition(String publicationGuid, ReaderLoadListener listener) {
        ReaderPublication[] listed = new ReaderPublication[1];
        ReaderManagerInstance.getInstance().getContentManager().getPublication(
                PSUtils.createDefaultPublicationContentOptions(publicationGuid, false),
                new IContentManager.IContentListener<ReaderPublication>() {
                    @Override
                    public void deliverContent(ReaderPublication content) {
                        listed[0] = content;
                    }

                    @Override
                    public void failed(ContentException e) {
                    }
                });
        settle(() -> listed[0] != null);
        Application app = RuntimeEnvironment.getApplication();
        ContentOptions options = new ContentOptions();
        options.layoutId = R.id.reader_fragment_target;
        // Index 0 is taken as the newest, so the catalogue has to list the newest edition first.
        ReaderEdition newest = (ReaderEdition) listed[0].getEditions().get(0);
        ReaderManagerInstance.getInstance().loadReader(app, newest, options, listener);
        // peek leaves the queue untouched, so only the later start after subscribing is consumed.
        assertNull("an unpaid reader opened the edition", shadowOf(app).peekNextStartedActivity());
        try {
            // An interrupt while subscribing returns null, the same as when no reader starts.
            OlderJobs.subscribe();
        } catch (InterruptedException e) {
            return null;
        }
        // The same edition and options are loaded again. Only the subscription differs from the
        // refused first attempt.
        ReaderManagerInstance.getInstance().loadReader(app, newest, options, listener);
        settle(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /** Runs the main looper (network answers arrive on other threads) until done, at most 20 s. */
    static void settle(BooleanSupplier done) {
        // The deadline is 20000 ms from now.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // Sleeps 20 ms between rounds so work on other threads can post back, giving about
                // 1000 rounds before the deadline.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // On an interrupt it returns at once, without the final idle.
                return;
            }
        }
        // A last idle runs tasks posted just as the condition turned true or time ran out.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
