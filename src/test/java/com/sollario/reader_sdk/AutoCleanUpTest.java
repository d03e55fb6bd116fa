/*
 * Checks that the automatic clean-up selects for deletion only the downloaded editions whose date
 * is more than the chosen number of days ago. The reader is started against a ReaderServer that
 * runs only for the start-up. An anonymous PSAutoCleaner subclass copies the editions the rule
 * picked before the normal deletion runs. Two editions dated thirty days and two days back are
 * passed to cleanUpDownloadedEditions with a 7-day setting, and after the result callback only the
 * older one must be recorded.
 */
package com.sollario.reader_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.sollario.reader_sdk.component.automation.PSAutoCleaner;
import com.sollario.reader_sdk.component.listener.Listeners;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.server.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** Job 8: the automatic clean-up removes the downloaded editions released more than the chosen days ago. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AutoCleanUpTest {
    @Test
    public void removesOnlyEditionsOlderThanTheChosenDays() {
        // The server is needed only while starting. The finally block stops it even if startReader
        // throws.
        ReaderServer server = ReaderServer.start();
        try {
            assertEquals(Boolean.TRUE, ReaderScreen.startReader("demo-reader-key"));
        } finally {
            server.stop();
        }

        List<PageCollection> removed = new ArrayList<>();
        // The subclass reads the cleaner's mDeletedEditions just before super.deleteEditions, so
        // removed shows the rule's choice whatever the deletion itself does.
        PSAutoCleaner cleaner = new PSAutoCleaner(ReaderManagerInstance.getInstance()) {
            @Override
            public void deleteEditions(Listeners.SimpleResult<Boolean> listener) {
                // What the rule picked, before the edition manager removes them one by one.
                removed.addAll(mDeletedEditions);
                super.deleteEditions(listener);
            }
        };
        // 7 is the day count: thirty days back is older than that, two days back is within it.
        cleaner.setPurgeTimeInDays(true, 7, false, null);

        ReaderEdition old = edition("old", -30);
        ReaderEdition recent = edition("recent", -2);
        // done stays null until the callback delivers its Boolean. The array lets the lambda write
        // it, and settle waits for it.
        Boolean[] done = new Boolean[1];
        cleaner.cleanUpDownloadedEditions(Arrays.asList(old, recent), value -> done[0] = value);
        ReaderScreen.settle(() -> done[0] != null);

        assertNotNull(done[0]);
        // Comparing with a one-element list checks both that old was picked and that recent was
        // not.
        assertEquals(Arrays.asList(old), removed);
    }

    /**
     * Dates the edition daysFromToday from now with Calendar and formats it as dd/MM/yyyy in the
     * default locale; for example, -30 gives the day thirty days ago.
     */
    private static ReaderEdition edition(String id, int daysFromToday) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, daysFromToday);
        ReaderEdition edition = new ReaderEdition();
        edition.setId(id);
        edition.setDate(new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(day.getTime()));
        return edition;
    }
}
