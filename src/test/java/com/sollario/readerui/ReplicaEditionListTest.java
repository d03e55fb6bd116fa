package com.sollario.readerui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.sollario.psreadersdkcontainer.managers.ContainerSdkManager;
import com.sollario.psreadersdkcontainer.ui.fragment.publication.ReplicaPublicationFragment;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.readerui.component.NewsstandManager;
import com.sollario.readerui.component.model.PublicationGroup;
import com.sollario.server.ReaderServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * A replica publication's edition list (the newspaper hub's replica page) once the container SDK
 * started against the reader stand-in: a delivered group's back issues fill the list, and the host's
 * pull-to-refresh is told the download ended, also when the group brought no editions.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ReplicaEditionListTest {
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
    public void groupFillsTheListAndEndsTheRefresh() {
        Application app = RuntimeEnvironment.getApplication();
        Boolean[] verdict = new Boolean[1];
        new ContainerSdkManager().start(app, ok -> verdict[0] = ok);
        settle(() -> verdict[0] != null);
        assertEquals(Boolean.TRUE, verdict[0]);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ReplicaPublicationFragment list = new ReplicaPublicationFragment();
        int[] ended = new int[1];
        list.setOnDownloadComplete(() -> {
            ended[0]++;
            return kotlin.Unit.INSTANCE;
        });
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        settle(() -> list.getRecyclerView() != null);
        assertNotNull("list views not set up", list.getRecyclerView());

        PublicationGroup group = new PublicationGroup();
        ArrayList<ReaderEdition> back = new ArrayList<>();
        back.add(edition("e2026-12-12"));
        back.add(edition("e2026-12-11"));
        group.setBackIssues(back);
        // As SinglePublicationFragment hands it over: the newsstand manager holding the delivered group.
        NewsstandManager manager = new NewsstandManager(app);
        manager.setPublicationGroup(group);
        list.setNewsstandManager(manager);
        list.bindPublicationGroup(group);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(1, ended[0]);

        // A group without editions keeps the list as it was but still ends the refresh.
        manager.setPublicationGroup(new PublicationGroup());
        list.bindPublicationGroup(manager.getPublicationGroup());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(ended[0] == 2);
    }

    private static ReaderEdition edition(String guid) {
        ReaderEdition edition = new ReaderEdition();
        edition.setEditionGuid(guid);
        edition.setPublicationId("daily-gazette");
        return edition;
    }

    private static void settle(java.util.function.BooleanSupplier done) {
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
