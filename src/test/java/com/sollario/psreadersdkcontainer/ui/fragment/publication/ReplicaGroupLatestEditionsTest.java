/*
 * Checks how ReplicaPublicationGroup turns a latest-editions JSON reply into the PublicationGroup
 * held by the NewsstandManager it was given. The result is read back from the manager, not from
 * the group. With two publications, the first one's latest edition becomes the main edition and
 * both latest editions appear as back issues. A second, fresh manager receives a reply with an
 * empty Publications array, and its group stays null.
 */
package com.sollario.psreadersdkcontainer.ui.fragment.publication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.sollario.readerui.component.NewsstandManager;
import com.sollario.readerui.component.model.PublicationGroup;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A replica group's latest-editions reply: the first publication's latest edition leads the group,
 * every publication brings its latest edition to the list; a reply without publications leaves the
 * group unset.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReplicaGroupLatestEditionsTest {
    @Test
    public void firstPublicationLeadsAndEmptyReplyLeavesTheGroup() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ReplicaPublicationGroup group = new ReplicaPublicationGroup();
        NewsstandManager manager = new NewsstandManager(app);
        // The parsed group is stored in the attached manager, so the manager must be set before
        // parseLatestEditions.
        group.setNewsstandManager(manager);
        group.parseLatestEditions(new JSONObject("{\"Success\":true,\"Publications\":["
                + "{\"Guid\":\"daily-gazette\",\"Name\":\"Daily Gazette\",\"LatestEdition\":{\"Guid\":\"e2026-12-12\",\"Date\":\"2026-12-12\"}},"
                + "{\"Guid\":\"weekend\",\"Name\":\"Weekend\",\"LatestEdition\":{\"Guid\":\"w2026-12-06\",\"Date\":\"2026-12-06\"}}]}"));
        PublicationGroup parsed = manager.getPublicationGroup();
        assertEquals("e2026-12-12", parsed.getMainEdition().getEditionGuid());
        assertEquals("Daily Gazette", parsed.getMainEdition().getPublicationName());
        // The back issues include the leading edition as well, so two publications give two
        // entries, and index 1 is the second publication's edition.
        assertEquals(2, parsed.getBackIssues().size());
        assertEquals("w2026-12-06", parsed.getBackIssues().get(1).getEditionGuid());

        // A fresh manager is used, so the null checked below comes from the empty reply and not
        // from the group parsed above.
        NewsstandManager empty = new NewsstandManager(app);
        group.setNewsstandManager(empty);
        group.parseLatestEditions(new JSONObject("{\"Success\":true,\"Publications\":[]}"));
        assertNull(empty.getPublicationGroup());
    }
}
