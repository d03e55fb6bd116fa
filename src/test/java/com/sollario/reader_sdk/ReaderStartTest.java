/*
 * These tests start the reader SDK against a ReaderServer that is started per test and records the
 * paths it is asked for. The first test starts through ReaderScreen.startReader, checks that the
 * init path was requested and that the managers exist, then asks the content manager for its
 * config. The second test injects a downloads manager that answers the init URL with a chosen
 * error and passes every other URL on to the real download. It reads the verdict that
 * ReaderManagerInstance.init hands to its callback.
 */
package com.sollario.reader_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.sollario.downloads.components.DownloadErrorHolder;
import com.sollario.downloads.components.BaseError;
import com.sollario.downloads.interfaces.Listeners.DownloadListener;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.downloads2.IDownloadsManager;
import com.sollario.reader_sdk.component.downloads2.PSDownloadsManager;
import com.sollario.reader_sdk.component.object.config.PSConfig;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.server.ReaderServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 1: the reader SDK starts only after the init endpoint accepts its API key, then loads its config. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ReaderStartTest {
    /**
     * Started before and stopped after each test; its requests list holds the paths the SDK asked
     * for.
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
    public void startsWithItsKeyAndLoadsTheConfig() {
        assertEquals(Boolean.TRUE, ReaderScreen.startReader("demo-reader-key"));
        // requests holds plain paths, so the check is on the path alone, not the host.
        assertTrue(server.requests.contains("/v1/init"));
        assertNotNull(ReaderManagerInstance.getInstance().getAccessManager());
        assertNotNull(ReaderManagerInstance.getInstance().getComparisonManager());

        PSConfig[] config = new PSConfig[1];
        // The cast picks the Uri overload for the null argument. failed is left empty, so a
        // failure leaves config[0] null, settle runs out its time, and the next assert fails.
        ReaderManagerInstance.getInstance().getContentManager().getConfig((android.net.Uri) null, new IContentManager.IContentListener<PSConfig>() {
            @Override
            public void deliverContent(PSConfig content) {
                config[0] = content;
            }

            @Override
            public void failed(ContentException e) {
            }
        });
        ReaderScreen.settle(() -> config[0] != null);
        assertNotNull(config[0]);
        // Both values come from the config the server hands out.
        assertTrue(config[0].isJumpToPage());
        assertNotNull(config[0].getReader());
    }

    /**
     * The rule verifyApiKey rests on: the init call's CONTENT_UNAVAILABLE is a rejected key and ends
     * the start; any other failure (no connection) lets it go on. (Over HTTP the downloads manager
     * reports its cache miss instead, see the README's known gaps, so the init call's answer is
     * given here.)
     */
    @Test
    public void aRejectedKeyEndsTheStartAnUnreachableServerDoesNot() {
        // Both starts use the same key; only the kind of init error differs, so the two verdicts
        // show how each error is treated.
        assertEquals(Boolean.FALSE, startWithInitAnswer(DownloadErrorHolder.DownloadError.CONTENT_UNAVAILABLE));
        assertEquals(Boolean.TRUE, startWithInitAnswer(DownloadErrorHolder.DownloadError.NO_CONNECTION));
    }

    private static Boolean startWithInitAnswer(BaseError initError) {
        Application app = RuntimeEnvironment.getApplication();
        Boolean[] verdict = new Boolean[1];
        // Overriding getNewDownloadsManager lets init use the downloads manager built here without
        // any other setup.
        ReaderManager answering = new ReaderManager(app) {
            @Override
            public IDownloadsManager getNewDownloadsManager(IReaderManager readerManager) {
                return new PSDownloadsManager(readerManager) {
                    @Override
                    public void download(Context context, String url, ContentOptions options, DownloadListener listener) {
                        // Matching by path ending answers the init call before any request is
                        // made, whatever the base URL; every other URL still reaches the server
                        // through super.download.
                        if (url.endsWith("/v1/init")) {
                            listener.onFailure(url, initError);
                        } else {
                            super.download(context, url, options, listener);
                        }
                    }
                };
            }
        };
        // The callback fills verdict; until it is called, verdict stays null.
        ReaderManagerInstance.init(answering, "demo-reader-key", success -> verdict[0] = success);
        // If the callback never comes, null is returned and the caller's assertEquals fails
        // against both TRUE and FALSE.
        ReaderScreen.settle(() -> verdict[0] != null);
        return verdict[0];
    }
}
