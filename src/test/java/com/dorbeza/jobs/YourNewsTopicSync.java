package com.dorbeza.jobs;

import static org.junit.Assert.assertEquals;

import com.dorbeza.LatApp;
import com.dorbeza.server.ContentServer;
import com.main.paywall.PaywallHelper;
import com.main.paywall.network.IAPIManager;
import com.main.paywall.network.IDefaultAPIResponse;
import com.main.paywall.network.IResponseListener;
import com.main.paywall.network.model.GetTopics;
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
import java.util.Arrays;
import java.util.List;

/**
 * "Your news" topics kept on the server: a post replaces the reader's topics, a merging post adds
 * to them (each topic once), and a get returns them as the terms of the configured topic tree,
 * dropping topics the tree no longer has.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LatApp.class)
public class YourNewsTopicSync {
    private static ContentServer server;

    /** Up before LatApp is created, since LatApp asks for the config at once. */
    @BeforeClass
    public static void setUp() {
        server = ContentServer.start();
    }

    @AfterClass
    public static void tearDown() {
        server.stop();
    }

    private static List<String> call(java.util.function.Consumer<IResponseListener> request) throws InterruptedException {
        final Object[] answer = new Object[1];
        request.accept(new IResponseListener() {
            @Override
            public void onSuccess(IDefaultAPIResponse response) {
                answer[0] = response;
            }

            @Override
            public void onFailure(String error) {
                answer[0] = error;
            }
        });
        OlderJobs.waitFor(() -> answer[0] != null);
        if (!(answer[0] instanceof GetTopics)) throw new AssertionError("topics call failed: " + answer[0]);
        return ((GetTopics) answer[0]).topics;
    }

    @Test
    public void postMergeAndGetTopics() throws Exception {
        DefaultConfigManager config = (DefaultConfigManager) ((IMainApp) RuntimeEnvironment.getApplication()).getConfigManager();
        OlderJobs.waitFor(() -> config.getYourNewsTopicsConfig() != null);
        IAPIManager api = PaywallHelper.getInstance().getAPIManager();

        assertEquals(Arrays.asList("local"),
                call(l -> api.postTopic(new ArrayList<>(Arrays.asList("local")), "g-topics", false, l)));
        assertEquals(Arrays.asList("local", "sports"),
                call(l -> api.postTopic(new ArrayList<>(Arrays.asList("sports", "local")), "g-topics", true, l)));
        assertEquals(Arrays.asList("local", "sports"), call(l -> api.getTopic("g-topics", l)));

        call(l -> api.postTopic(new ArrayList<>(Arrays.asList("sports", "gardening")), "g-topics", false, l));
        assertEquals(Arrays.asList("sports"), call(l -> api.getTopic("g-topics", l)));
    }
}
