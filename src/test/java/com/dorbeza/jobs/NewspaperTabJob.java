package com.dorbeza.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dorbeza.LatApp;
import com.dorbeza.activities.MainActivity;
import com.dorbeza.server.ContentServer;
import com.sollario.CustomSollaRioEditionFragment;
import com.sollario.psreadersdkcontainer.ui.fragment.publication.ReplicaPublicationFragment;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.server.ReaderServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

/**
 * The Newspaper tab: a tap starts the e-edition container against the reader stand-in and shows the
 * edition hub, whose edition list holds the stand-in's editions.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LatApp.class)
public class NewspaperTabJob {
    private ContentServer server;
    private ReaderServer reader;

    @Before
    public void setUp() {
        server = ContentServer.start();
        reader = ReaderServer.start();
    }

    @After
    public void tearDown() {
        reader.stop();
        server.stop();
    }

    @Test
    public void newspaperTabShowsTheEditionHub() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("GlobalAppSettings", Context.MODE_PRIVATE)
                .edit().putBoolean("your_news_on_boarded", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ReplicaPublicationFragment list = openHub(main);
        FragmentManager fm = main.getSupportFragmentManager();
        assertTrue(fm.findFragmentById(main.contentContainer.getId()) instanceof CustomSollaRioEditionFragment);
        assertNotNull("no edition list in the hub", list);
        assertEquals("e2026-12-12", ((ReaderEdition) list.getAdapter().getItems().get(0)).getEditionGuid());
    }

    /**
     * Taps the main screen's Newspaper tab and waits for the hub's edition list: the SDK's start, its
     * config and the edition list each come back from the reader stand-in. Null if nothing is listed.
     */
    static ReplicaPublicationFragment openHub(MainActivity main) throws InterruptedException {
        ViewGroup tabs = main.navigationPanel;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (main.navigationPanel.getTabs().get(i).getId() == 4) {
                tabs.getChildAt(i).performClick();
            }
        }
        FragmentManager fm = main.getSupportFragmentManager();
        ReplicaPublicationFragment[] list = new ReplicaPublicationFragment[1];
        BooleanSupplier listed = () -> (list[0] = find(fm, ReplicaPublicationFragment.class)) != null
                && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() > 0;
        for (int i = 0; i < 4 && !listed.getAsBoolean(); i++) {
            OlderJobs.waitFor(listed);
        }
        return listed.getAsBoolean() ? list[0] : null;
    }

    /** The first fragment of the type shown under the manager, its children included. */
    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            T child = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (child != null) return child;
        }
        return null;
    }
}
