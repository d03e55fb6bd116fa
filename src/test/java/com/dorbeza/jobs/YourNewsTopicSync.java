/*
 * Robolectric test of topic merging at main-screen start, run against a local content server held
 * in one class-wide field that is started before the application and stopped after all tests. The
 * test waits for the topic config and posts two topics for a reader's email through the paywall
 * API, which call turns into a blocking step. It then signs that reader in, seeds one local topic,
 * starts the main screen through OlderJobs, and polls the saved local topics until the merge has
 * added to them.
 */
package com.dorbeza.jobs;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.dorbeza.LatApp;
import com.dorbeza.server.ContentServer;
import com.main.paywall.PaywallHelper;
import com.main.paywall.network.IAPIManager;
import com.main.paywall.network.IDefaultAPIResponse;
import com.main.paywall.network.IResponseListener;
import com.main.paywall.network.model.CommonUser;
import com.main.paywall.network.model.GetTopics;
import com.selrator.IMainApp;
import com.selrator.config.DefaultConfigManager;
import com.selrator.settings.BasePrefUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * "Your news" topics kept on the server: when a signed-in reader's main screen opens, the topics the
 * server holds for the reader, as terms of the configured topic tree (a topic the tree no longer has
 * is dropped), are merged into the topics picked on this device.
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
        // A one-element array lets the anonymous listener pass its result out, since it may only
        // capture effectively final locals; it holds either the response or the error string.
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
        // An error string, any other response type, or nothing at all when the wait ends (null
        // fails instanceof) all fail here, with the answer in the message.
        if (!(answer[0] instanceof GetTopics)) throw new AssertionError("topics call failed: " + answer[0]);
        return ((GetTopics) answer[0]).topics;
    }

    @Test
    public void serverTopicsMergeIntoTheLocalOnesAtStart() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        DefaultConfigManager config = (DefaultConfigManager) ((IMainApp) app).getConfigManager();
        OlderJobs.waitFor(() -> config.getYourNewsTopicsConfig() != null);
        IAPIManager api = PaywallHelper.getInstance().getAPIManager();
        // Only the post's success matters here; the topics it returns are discarded.
        call(l -> api.postTopic(new ArrayList<>(Arrays.asList("sports", "gardening")), "reader@example.org", false, l));

        CommonUser reader = new CommonUser();
        reader.email = "reader@example.org";
        reader.guid = "m-1001";
        PaywallHelper.getInstance().getAccessHelper().updateUser(reader);
        // One local topic is seeded so that a merge, which keeps both, can be told from a replace.
        BasePrefUtils.saveTopics(app, Arrays.asList("local"));
        OlderJobs.startMain();
        // More than one topic means at least one server topic has joined "local".
        OlderJobs.waitFor(() -> BasePrefUtils.getLocalTopics(app).size() > 1);

        // Sets ignore order and duplicates; of the two posted topics only "sports" is expected, so
        // "gardening" must have been dropped.
        assertEquals(new HashSet<>(Arrays.asList("local", "sports")), new HashSet<>(BasePrefUtils.getLocalTopics(app)));
    }
}
