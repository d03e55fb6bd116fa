package com.dorbeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorbeza.server.ContentServer;
import com.evrerel.flagship.features.sections.model.Section;
import com.selrator.IMainApp;
import com.selrator.config.DefaultConfigManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The older program's configuration at start: the bundled app config names the content server
 * stand-in, and LatApp's config manager loads the section bar and topic trees from it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LatApp.class)
public class OlderConfigTest {
    private static ContentServer server;

    /** Up before LatApp is created, since LatApp asks for the config at once. */
    @BeforeClass
    public static void startServer() {
        // Static, so a single server serves the LatApp built for this class.
        server = ContentServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void loadsSectionsFromTheContentServer() throws Exception {
        DefaultConfigManager manager = (DefaultConfigManager) ((IMainApp) RuntimeEnvironment.getApplication()).getConfigManager();
        // The sections URL must point at this server, so the trees checked below come from it.
        assertTrue(manager.getAppConfig().getSections().getSectionUrl().startsWith(server.getBase()));
        // The loads finish asynchronously, so this polls up to 100 times, 50 ms apart (about 5 s),
        // idling the main looper so posted results are delivered.
        for (int i = 0; i < 100 && (manager.getSectionsBarConfig() == null || manager.getYourNewsTopicsConfig() == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        List<String> names = new ArrayList<>();
        for (Object section : manager.getSectionsBarConfig().getTopSections()) {
            names.add(((Section) section).getName());
        }
        // The names and their order must match what the server serves.
        assertEquals(List.of("Top News", "Local", "Sports"), names);
        // Checks the topic count only, not the topic names.
        assertEquals(2, manager.getYourNewsTopicsConfig().getTopics().size());
    }
}
