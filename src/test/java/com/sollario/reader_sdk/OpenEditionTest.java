/*
 * Drives the reader end to end against a local ReaderServer. It starts the reader SDK with a key,
 * has ReaderScreen open the newest listed edition and capture the reader activity's start intent,
 * then builds that activity with Robolectric. Each stage waits in ReaderScreen.settle, which pumps
 * the main looper until a condition holds or 20 seconds pass, and then returns without failing, so
 * the assertions after each wait are what report a timeout. The checks cover the page count, the
 * first and next page, the page file request and the page browser's list.
 */
package com.sollario.reader_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.sollario.reader_sdk.activity.reader.PSReaderContainerActivity;
import com.sollario.reader_sdk.component.listener.ReaderLoadListener;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.fragment.pagebrowser.PSPageBrowserFragment;
import com.sollario.reader_sdk.fragment.reader.IReader;
import com.sollario.server.ReaderServer;
import com.soldebex.pdf.PDFNet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Jobs 2 and 5: a listed replica edition opens in the reader at its first page, pages on, and its pages are browsable. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.dorbeza.LatApp.class)
public class OpenEditionTest {
    /**
     * Set by startServer before each test and stopped by stopServer after it, so the server's
     * request log is only read while it runs.
     */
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
    public void opensTheEditionAndPagesOn() {
        // startReader yields null when no verdict arrived within settle's 20 s, so comparing with
        // Boolean.TRUE fails on a refusal and on a timeout alike.
        assertEquals(Boolean.TRUE, ReaderScreen.startReader("demo-reader-key"));
        // A one-slot array gives the anonymous listener somewhere to record a load failure, since
        // locals captured by it must stay effectively final.
        ContentException[] failure = new ContentException[1];
        Intent started = ReaderScreen.openNewestEdition("daily-gazette", new ReaderLoadListener() {
            @Override
            public void loaded() {
            }

            @Override
            public void failed(ContentException e) {
                failure[0] = e;
            }
        });
        // openNewestEdition returns null when no activity start was seen or its subscribe step was
        // interrupted; the message then carries the captured failure, or null if the listener
        // heard none.
        assertNotNull("no reader started: " + failure[0], started);
        // setup() takes the activity through create, start and resume with the captured intent, as
        // if the system had launched it.
        PSReaderContainerActivity activity = Robolectric.buildActivity(PSReaderContainerActivity.class, started).setup().get();
        // A slot for the reader so the settle lambda can both look it up and keep it for the
        // assertions.
        IReader<?>[] reader = new IReader<?>[1];
        // The reader shows the first page: its page view fetches the page file from the page host,
        // and the PDF view stops at the PDF library's licence check (the key is refused).
        ReaderScreen.settle(() -> (reader[0] = activity.getReader()) != null && reader[0].getPageCount() > 0
                && server.requests.stream().anyMatch(path -> path.endsWith("e2026-12-12-p1.pdf")));
        assertEquals(3, reader[0].getPageCount());
        // getCurrentPageNum counts from 1, while getCurrentPageIndex, used after paging on, counts
        // from 0.
        assertEquals(1, reader[0].getCurrentPageNum());
        assertTrue(server.requests.stream().anyMatch(path -> path.endsWith("e2026-12-12-p1.pdf")));
        assertFalse(PDFNet.hasBeenInitialized());

        reader[0].goToNextPage();
        // Index 1 is the second page, so getCurrentPageNum reads 2 once the move has landed.
        ReaderScreen.settle(() -> reader[0].getCurrentPageIndex() == 1);
        assertEquals(2, reader[0].getCurrentPageNum());

        // The page browser lists the edition's pages.
        activity.showPageBrowser();
        Fragment[] browser = new Fragment[1];
        // Polls until the fragment in the page-browser container is a PSPageBrowserFragment with a
        // loaded page list; the cast is only reached once the instanceof check has passed.
        ReaderScreen.settle(() -> (browser[0] = activity.getSupportFragmentManager().findFragmentById(R.id.pageBrowser_container))
                instanceof PSPageBrowserFragment && ((PSPageBrowserFragment<?>) browser[0]).getPages() != null);
        // Three pages, the same as the reader's page count above.
        assertEquals(3, ((PSPageBrowserFragment<?>) browser[0]).getPages().size());
    }
}
