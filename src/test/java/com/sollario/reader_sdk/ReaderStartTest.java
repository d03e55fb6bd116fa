package com.sollario.reader_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.object.config.PSConfig;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.server.ReaderServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 1: the reader SDK starts only after the init endpoint accepts its API key, then loads its config. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ReaderStartTest {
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
        assertTrue(server.requests.contains("/v1/init"));

        PSConfig[] config = new PSConfig[1];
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
        assertTrue(config[0].isJumpToPage());
        assertNotNull(config[0].getReader());
    }
}
