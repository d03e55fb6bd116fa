package com.dorbeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.dorbeza.server.ContentServer;
import com.evrerel.flagship.features.sections.model.Section;
import com.selrator.config.DefaultConfigManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The older program's configuration at start: the bundled app config names the content server
 * stand-in, and the config manager loads the section bar and topic trees from it. Without network
 * the trees stay unset. (Interim: the program's Application, LatApp, does not compile yet.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OlderConfigTest {
    private ContentServer server;

    @Before
    public void startServer() {
        server = ContentServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A request queue over HttpURLConnection, as the app's own queue (no disk cache). */
    private static RequestQueue newQueue() {
        RequestQueue queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
        queue.start();
        return queue;
    }

    private static void settle(DefaultConfigManager manager) throws InterruptedException {
        for (int i = 0; i < 100 && (manager.getSectionsBarConfig() == null || manager.getYourNewsTopicsConfig() == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadsSectionsFromTheContentServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DefaultConfigManager manager = new DefaultConfigManager(app);
        assertTrue(manager.getAppConfig().getSections().getSectionUrl().startsWith(server.getBase()));

        RequestQueue queue = newQueue();
        manager.load(queue);
        settle(manager);

        List<String> names = new ArrayList<>();
        for (Object section : manager.getSectionsBarConfig().getTopSections()) {
            names.add(((Section) section).getName());
        }
        assertEquals(List.of("Top News", "Local", "Sports"), names);
        assertEquals(2, manager.getYourNewsTopicsConfig().getTopics().size());
        queue.stop();
    }

    @Test
    public void withoutNetworkTheTreesStayUnset() throws Exception {
        server.setOffline(true);
        Application app = RuntimeEnvironment.getApplication();
        DefaultConfigManager manager = new DefaultConfigManager(app);
        RequestQueue queue = newQueue();
        manager.load(queue);
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNull(manager.getSectionsBarConfig());
        assertNull(manager.getYourNewsTopicsConfig());
        queue.stop();
    }
}
