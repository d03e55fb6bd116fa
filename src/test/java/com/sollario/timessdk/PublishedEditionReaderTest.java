package com.sollario.timessdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.template.TemplateEdition;
import com.sollario.reader_sdk.component.listener.ReaderLoadListener;
import com.sollario.server.ReaderServer;
import com.sollario.timessdk.data.model.PublishedEdition;
import com.sollario.timessdk.data.model.PublishedEditionsModel;
import com.sollario.timessdk.sdk.SdkManager;
import com.sollario.timessdk.sdk.published.IPublishedEditionsManagerKt;
import com.sollario.timessdk.ui.activity.PublishedEditionReaderActivity;
import com.sollario.timessdk.ui.fragment.reader.PublishedTemplateReader;
import com.sollario.timessdk.ui.fragment.reader.content.SdkPublishedTemplatePageFragment;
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

/** Reading a published edition: the SDK's reader opens a listed edition in the published-edition reader, which shows its loading screen, downloads it and shows its first page, then its story page in a web view. */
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

    /** Starts the SDK, lists the app's editions and opens p2026-12-12 through the reader SDK; returns the reader. */
    private PublishedEditionReaderActivity openReader() {
        Application app = RuntimeEnvironment.getApplication();
        SdkManager sdk = SdkTestSupport.startSdk(new Boolean[1]);
        PublishedEditionsModel[] list = new PublishedEditionsModel[1];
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

        ReaderEdition edition = new ReaderEdition();
        edition.setId("p2026-12-12");
        edition.setPublicationId("daily-gazette");
        ContentOptions options = new ContentOptions();
        options.layoutId = R.id.reader_fragment_target;
        options.pageType = "template";
        options.fragmentClass = PublishedTemplateReader.class;
        options.activityClass = PublishedEditionReaderActivity.class;
        ReaderManagerInstance.getInstance().loadReader(app, edition, options, new ReaderLoadListener() {
            @Override
            public void loaded() {
            }

            @Override
            public void failed(ContentException e) {
            }
        });
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(PublishedEditionReaderActivity.class.getName(), intent.getComponent().getClassName());

        PublishedEditionReaderActivity reader = Robolectric.buildActivity(PublishedEditionReaderActivity.class, intent).setup().get();
        SdkTestSupport.settle(() -> reader.getLoadingScreen() != null);
        return reader;
    }

    @Test
    public void opensAPublishedEdition() {
        PublishedEditionReaderActivity reader = openReader();
        assertEquals("pub-2026-12-12", reader.getSelectedEdition().getPublishedGuid());
        assertTrue(reader.getLoadingScreenVisible());
        assertSame(reader.getSelectedEdition(), reader.getLoadingScreen().getPublishedEdition());

        // Not held yet: the reader downloads it from its contents list, then shows its first page.
        SdkTestSupport.settle(() -> reader.getReader() != null && reader.getReader().getCurrentPage() != null);
        assertTrue(server.requests.contains("/published/content/pub-2026-12-12/hashes.json"));
        assertTrue(reader.getReader().getPageCollection() instanceof TemplateEdition);
        assertEquals("pub-2026-12-12-front", reader.getReader().getCurrentPage().getId());

        // Once the edition is loaded the loading screen goes.
        SdkTestSupport.settle(() -> !reader.getLoadingScreenVisible());
        assertFalse(reader.getLoadingScreenVisible());

        // The story page's file is fetched and shows in a template page's web view.
        reader.getReader().goToIndex(1);
        SdkTestSupport.settle(() -> storyPage(reader) != null && storyPage(reader).getContentView() != null);
        SdkPublishedTemplatePageFragment page = storyPage(reader);
        assertNotNull(page);
        assertTrue(server.requests.contains("/published/content/pub-2026-12-12/page-2.html"));
        assertTrue(shadowOf((android.webkit.WebView) page.getContentView()).getLastLoadDataWithBaseURL().data.contains("Harbour bridge reopens"));
    }

    private static SdkPublishedTemplatePageFragment storyPage(PublishedEditionReaderActivity reader) {
        Object page = reader.getReader().getPagesAdapter().getExistingFragment(1);
        return page instanceof SdkPublishedTemplatePageFragment ? (SdkPublishedTemplatePageFragment) page : null;
    }

    /** Another edition picked in the editions browser while offline: the reader says so and stays on its edition. */
    @Test
    public void switchingEditionOfflineShowsTheOfflineMessage() {
        PublishedEditionReaderActivity reader = openReader();
        PublishedEdition other = SdkManagerInstance.sdkManager.getPublishedEditionsManager().getEditions("gazette-app", null)
                .getAllEditions().get(1);
        ConnectivityManager connectivity = (ConnectivityManager) reader.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);

        Action select = new Action(Action.ActionName.OPEN_CUSTOM_VIEW, "test");
        select.addParam(Action.ActionParam.CUSTOM_VIEW, "SelectEdition");
        select.addParam(Action.ActionParam.CUSTOM_ACTION_NAME, other);
        reader.handleAction(select);
        SdkTestSupport.settle(() -> ShadowDialog.getLatestDialog() != null);

        assertEquals("pub-2026-12-12", reader.getSelectedEdition().getPublishedGuid());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
