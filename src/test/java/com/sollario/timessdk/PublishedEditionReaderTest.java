/*
 * Opens a published edition in PublishedEditionReaderActivity through the reader SDK, then checks
 * that picking another edition with no network leaves the reader on its edition and puts up a
 * dialog. openReader holds the shared setup: it starts the SDK with SdkTestSupport, fetches the
 * app's edition list, calls loadReader before and after OlderJobs.subscribe, and builds the
 * activity from the intent that the second call starts. The test then reads the second edition
 * from the manager's cached list, drops connectivity through the shadow ConnectivityManager and
 * hands the reader an OPEN_CUSTOM_VIEW action naming that edition.
 */
package com.sollario.timessdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.dorbeza.jobs.OlderJobs;
import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.listener.ReaderLoadListener;
import com.sollario.server.ReaderServer;
import com.sollario.timessdk.data.model.PublishedEdition;
import com.sollario.timessdk.data.model.PublishedEditionsModel;
import com.sollario.timessdk.sdk.SdkManager;
import com.sollario.timessdk.sdk.published.IPublishedEditionsManagerKt;
import com.sollario.timessdk.ui.activity.PublishedEditionReaderActivity;
import com.sollario.timessdk.ui.fragment.reader.PublishedTemplateReader;
import com.sollario.timessdk.util.PublishedEditionsListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The published-edition reader opened through the SDK's reader (reading one from the Newspaper tab is in com.dorbeza.jobs.NewspaperTabJob): another edition picked while offline is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.dorbeza.LatApp.class)
public class PublishedEditionReaderTest {
    private ReaderServer server;

    @Before
    public void startServer() {
        server = ReaderServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts the SDK, lists the app's editions and opens p2026-12-12 through the reader SDK once subscribed; returns the reader. */
    private PublishedEditionReaderActivity openReader() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // startSdk waits up to 20 s for the start-up verdict, but the throwaway array means the
        // verdict is never checked here.
        SdkManager sdk = SdkTestSupport.startSdk(new Boolean[1]);
        PublishedEditionsModel[] list = new PublishedEditionsModel[1];
        // Fetches the list for the given application and account; failures are ignored, so a fetch
        // that never delivers only shows as settle running out its 20 s and the list staying
        // empty.
        IPublishedEditionsManagerKt.fetchEditionList(sdk.getPublishedEditionsManager(), "gazette-app", "gazette-account", null,
                new ContentOptions(), new PublishedEditionsListener() {
                    @Override
                    public void onPublishedEditionsLoaded(PublishedEditionsModel data) {
                        list[0] = data;
                    }

                    @Override
                    public void failed(ContentException e) {
                    }
                });
        SdkTestSupport.settle(() -> list[0] != null);

        // The edition is built by hand rather than taken from the list, and only its id and
        // publication id are set.
        ReaderEdition edition = new ReaderEdition();
        edition.setId("p2026-12-12");
        edition.setPublicationId("daily-gazette");
        // These options send the load to the published-edition reader: template pages,
        // PublishedTemplateReader as the fragment placed into reader_fragment_target, and
        // PublishedEditionReaderActivity as the activity to start.
        ContentOptions options = new ContentOptions();
        options.layoutId = R.id.reader_fragment_target;
        options.pageType = "template";
        options.fragmentClass = PublishedTemplateReader.class;
        options.activityClass = PublishedEditionReaderActivity.class;
        // Both outcomes are ignored here; the started intent is what the test checks.
        ReaderLoadListener listener = new ReaderLoadListener() {
            @Override
            public void loaded() {
            }

            @Override
            public void failed(ContentException e) {
            }
        };
        // Behind the access gate it opens only for a subscriber.
        ReaderManagerInstance.getInstance().loadReader(app, edition, options, listener);
        // peek leaves the started-activity queue untouched, so a null here means the gate started
        // nothing for the unsubscribed reader.
        assertNull(shadowOf(app).peekNextStartedActivity());
        // May throw InterruptedException, which openReader passes on to the test.
        OlderJobs.subscribe();
        ReaderManagerInstance.getInstance().loadReader(app, edition, options, listener);
        // Read at once with no settle, so this relies on the second loadReader starting the
        // activity without further looper work; getNext also removes the intent from the queue.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(PublishedEditionReaderActivity.class.getName(), intent.getComponent().getClassName());

        PublishedEditionReaderActivity reader = Robolectric.buildActivity(PublishedEditionReaderActivity.class, intent).setup().get();
        // Waits up to 20 s for getLoadingScreen to be non-null; the activity is returned whether
        // or not it appeared.
        SdkTestSupport.settle(() -> reader.getLoadingScreen() != null);
        return reader;
    }

    /** Another edition picked in the editions browser while offline: the reader says so and stays on its edition. */
    @Test
    public void switchingEditionOfflineShowsTheOfflineMessage() throws InterruptedException {
        PublishedEditionReaderActivity reader = openReader();
        // get(1) is the second edition of the list cached by the fetch in openReader, so that list
        // must hold at least two editions.
        PublishedEdition other = SdkManagerInstance.sdkManager.getPublishedEditionsManager().getEditions("gazette-app", null)
                .getAllEditions().get(1);
        ConnectivityManager connectivity = (ConnectivityManager) reader.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network, code that asks ConnectivityManager sees the device as
        // offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        // The action names the custom view SelectEdition and carries the picked PublishedEdition
        // object itself under CUSTOM_ACTION_NAME.
        Action select = new Action(Action.ActionName.OPEN_CUSTOM_VIEW, "test");
        select.addParam(Action.ActionParam.CUSTOM_VIEW, "SelectEdition");
        select.addParam(Action.ActionParam.CUSTOM_ACTION_NAME, other);
        reader.handleAction(select);
        // Waits for any dialog to appear; the assertions below then check that it is showing and
        // that the selection is unchanged.
        SdkTestSupport.settle(() -> ShadowDialog.getLatestDialog() != null);

        // The selected edition keeps the published guid of the one that was opened, so the switch
        // did not go through.
        assertEquals("pub-2026-12-12", reader.getSelectedEdition().getPublishedGuid());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
