/*
 * Starts the SDK through SdkTestSupport and checks the start: a true verdict, the
 * SdkManagerInstance holder pointing at the same manager, and the reader SDK's tracking manager
 * being an SdkTrackingManager. It then fetches the published editions with the application and
 * account guids from string resources. The checks after the fetch cover the request path, the
 * count and order of the editions, and that getEditions hands back the very model the listener
 * received, so the manager keeps the fetched list.
 */
package com.sollario.timessdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dorbeza.R;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.server.ReaderServer;
import com.sollario.timessdk.data.model.PublishedEditionsModel;
import com.sollario.timessdk.sdk.SdkManager;
import com.sollario.timessdk.sdk.manager.tracking.SdkTrackingManager;
import com.sollario.timessdk.sdk.published.IPublishedEditionsManagerKt;
import com.sollario.timessdk.util.PublishedEditionsListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The e-edition SDK starts through SdkManager (reader key accepted, SDK managers in place) and lists the app's published editions. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.dorbeza.LatApp.class)
public class SdkStartTest {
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
    public void startsAndListsPublishedEditions() {
        Boolean[] verdict = new Boolean[1];
        SdkManager sdk = SdkTestSupport.startSdk(verdict);
        // Compared with Boolean.TRUE so that a null verdict, left by a start that timed out, also
        // fails.
        assertEquals(Boolean.TRUE, verdict[0]);
        assertSame(sdk, SdkManagerInstance.sdkManager);
        assertTrue(ReaderManagerInstance.getInstance().getTrackingManager() instanceof SdkTrackingManager);

        Context context = RuntimeEnvironment.getApplication();
        PublishedEditionsModel[] list = new PublishedEditionsModel[1];
        // The application guid comes before the account guid in this call, while the request path
        // checked below puts the account first.
        IPublishedEditionsManagerKt.fetchEditionList(sdk.getPublishedEditionsManager(),
                context.getString(R.string.applicationGuid), context.getString(R.string.accountGuid), null, new ContentOptions(),
                new PublishedEditionsListener() {
                    @Override
                    public void onPublishedEditionsLoaded(PublishedEditionsModel data) {
                        list[0] = data;
                    }

                    @Override
                    public void failed(ContentException e) {
                    }
                });
        SdkTestSupport.settle(() -> list[0] != null);
        // settle returns after 20 s without failing, and listener failures are dropped, so this is
        // what reports a fetch that never delivered.
        assertNotNull(list[0]);
        assertTrue(server.requests.contains("/published/gazette-account/gazette-app/editions.json"));
        assertEquals(2, list[0].getAllEditions().size());
        assertEquals("p2026-12-12", list[0].getAllEditions().get(0).getEditionGuidValue());
        // assertSame rather than assertEquals: the cached list is the same instance the listener
        // was handed.
        assertSame(list[0], sdk.getPublishedEditionsManager().getEditions("gazette-app", null));
    }
}
