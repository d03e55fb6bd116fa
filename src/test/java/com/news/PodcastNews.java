/*
 * Exercises the podcast part of the media screen against the content server. openPodcasts starts
 * the activity, opens the media action and taps the Podcasts segment, and every test begins there.
 * Two tests open a series' episodes, either by its description or through the gallery action. The
 * playback test registers the episode's audio with the media player shadow and plays the system's
 * role for MediaPlayerService. It hands the activity the service's binder and delivers the start
 * intent. It then checks the player state, the mini player, the single notification and that a
 * noisy-audio broadcast pauses playback.
 */
package com.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.TextView;

import com.lorsavan.audio.MediaPlayerService;
import com.lorsavan.audio.MediaPlayerWrapper;

import com.news.server.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Podcasts: the media screen's podcast tab lists the series; a series opens its episodes; an episode plays
 * through MediaPlayerService, with its notification and the mini player.
 */
@RunWith(RobolectricTestRunner.class)
public class PodcastNews {
    private ContentServer server;

    @Before
    public void startServer() {
        server = ContentServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** From the start, the media tab's Podcasts segment. */
    private static NewsActivity openPodcasts() throws Exception {
        NewsActivity activity = NewsScreen.start(null).get();
        // Waits until "Videos" is on screen before touching the media action.
        assertTrue(NewsScreen.waitFor(activity, "Videos"));
        activity.findViewById(R.id.action_media).performClick();
        NewsScreen.expect(activity, "Podcasts");
        NewsScreen.tap(activity, "Podcasts");
        return activity;
    }

    @Test
    public void seriesOpensEpisodes() throws Exception {
        NewsActivity activity = openPodcasts();
        NewsScreen.expect(activity, "City Desk");

        // Tapping the series' description text opens the series, because NewsScreen.tap climbs to
        // the nearest clickable parent.
        NewsScreen.tap(activity, "The week's local news in 20 minutes.");

        NewsScreen.expect(activity, "Transit plan, explained");
    }

    @Test
    public void singleSeriesGalleryActionOpensIt() throws Exception {
        NewsActivity activity = openPodcasts();

        NewsScreen.expect(activity, "Podcast action");
        NewsScreen.tap(activity, "Podcast action");

        NewsScreen.expect(activity, "Transit plan, explained");
    }

    @Test
    public void episodePlaysThroughServiceWithNotificationAndMiniPlayer() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The device's media player knows only the episode's audio: a minute long, ready at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.getBase() + "/news/audio/city-desk-48.mp3"),
                new ShadowMediaPlayer.MediaInfo(60_000, 0));
        NewsActivity activity = openPodcasts();
        NewsScreen.expect(activity, "City Desk");
        NewsScreen.tap(activity, "The week's local news in 20 minutes.");
        NewsScreen.expect(activity, "Transit plan, explained");

        // The system's side of startService and bindService: the service, created, answers the
        // activity's bind with its binder once it has had the start intent.
        ServiceController<MediaPlayerService> system = Robolectric.buildService(MediaPlayerService.class).create();
        // Any bind to MediaPlayerService is answered with the created service's own binder, so the
        // activity talks to the same instance the test inspects.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, MediaPlayerService.class), system.get().onBind(null));

        // Clicking the episode row's icon starts playback, which shows up as a startService
        // intent.
        rowOf(activity, "Transit plan, explained").findViewById(R.id.icon).performClick();
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(new ComponentName(app, MediaPlayerService.class), start.getComponent());
        // The captured start intent is delivered with flags 0 and start id 1, which is the point
        // where the service begins playing.
        system.withIntent(start).startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits until both the mini player is visible and a notification has been posted, since
        // these arrive separately.
        NewsScreen.settle(() -> activity.findViewById(R.id.player).getVisibility() == View.VISIBLE
                && !shadowOf(notifications).getAllNotifications().isEmpty());

        assertEquals(MediaPlayerWrapper.State.STARTED, system.get().getPlayer().getState());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.player).getVisibility());
        assertEquals("Transit plan, explained", ((TextView) activity.findViewById(R.id.episode_title)).getText().toString());
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        // Exactly one notification is posted, and its title is the episode's.
        assertEquals(1, posted.size());
        assertEquals("Transit plan, explained", String.valueOf(shadowOf(posted.get(0)).getContentTitle()));

        // Headphones unplugged: the audio becoming noisy broadcast pauses playback.
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        // Two looper passes about 100 ms apart are enough for the broadcast to be handled.
        NewsScreen.pump(2);
        assertEquals(MediaPlayerWrapper.State.PAUSED, system.get().getPlayer().getState());
        // Destroys the service so it does not carry over into later tests.
        system.destroy();
    }

    /** The episode row holding the given title. */
    private static View rowOf(NewsActivity activity, String title) {
        // findViewsWithText matches views whose text contains title. Only the one with id title is
        // taken, and its parent is returned as the episode row. Otherwise it fails, listing the
        // texts on screen.
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) if (view.getId() == R.id.title) return (View) view.getParent();
        throw new AssertionError("No episode row: " + title + " " + NewsScreen.texts(activity));
    }
}
