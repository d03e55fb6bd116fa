/*
 * Android service that owns playback of one track from one album, reached both by binding and by
 * start intents. Start intents and the BROADCAST_PLAY_NEW_AUDIO broadcast carry the track and
 * album as JSON extras written by prepare and read back by assign, and update stores them along
 * with the user agent. The player wrapper reports state through onStateChanged, which rebroadcasts
 * it and refreshes or clears the notification, while phone or noisy-audio interruptions pause and
 * resume the player. onCreate sets up the player and the receivers that onDestroy releases.
 */
package com.lorsavan.audio;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.lorsavan.data.JacksonSerializer;
import com.lorsavan.data.Serializer;
import com.lorsavan.utils.Logger;

public final class MediaPlayerService extends Service implements MediaPlayerWrapper.OnStateChangedListener {

	public static final String PARAMETER_SERIES = "series";
	public static final String PARAMETER_EPISODE = "episode";
	public static final String PARAMETER_USER_AGENT = "user-agent";
	public static final String PARAMETER_STATUS = "status";

	public static final String BROADCAST_PLAY_NEW_AUDIO = "news.audio.PlayNewAudio";
	public static final String BROADCAST_UPDATE_STATE = "news.audio.UpdateStatus";

	private static final Serializer SERIALIZER = new JacksonSerializer();

	private final IBinder iBinder = new LocalBinder();

	private final MediaNotifications notifications = new MediaNotifications();
	private final MediaSession session = new MediaSession();

	private MediaPlayerWrapper player;
	private Track track;
	private Album album;
	private String userAgent;

	/**
	 * The lambda reads the player field only when it fires, which is after onCreate has created
	 * the player and registered this object.
	 */
	private final MediaInterruption interruption = new MediaInterruption(
			interrupted -> {
				if (interrupted) {
					player.pause();
				} else {
					player.resume();
				}
			}
	);

	/**
	 * Stops and resets the current player before creating it for the new track, then updates the
	 * session and shows a playing notification.
	 */
	private final BroadcastReceiver changeSourceReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			Logger.i("Changing media source..");
			if (!update(intent)) {
				Logger.w("Can't initialize from intent.");
				return;
			}
			player.stop();
			player.reset();
			player.create(track);
			session.update(MediaPlayerService.this, album, track);
			notifications.notify(
					MediaPlayerService.this,
					session,
					album,
					track,
					MediaNotifications.Playback.PLAYING
			);
		}
	};

	/**
	 * Falls back when the intent has no extras, the extra is absent or empty, or deserialization
	 * yields null; so update keeps the previous track or album when an intent lacks it.
	 */
	public static <T> T assign(final Intent intent,
							   final String parameter,
							   final Class<T> tClass,
							   final T fallback) {
		final Bundle extras = intent.getExtras();
		if (extras == null) {
			return fallback;
		}
		final String data = extras.getString(parameter);
		if (!TextUtils.isEmpty(data)) {
			final T to = SERIALIZER.deserialize(data, tClass);
			return to == null ? fallback : to;
		}
		return fallback;
	}

	public static Intent prepare(final Intent intent,
								 final Track track,
								 final Album album,
								 final String userAgent) {
		return intent
				.putExtra(PARAMETER_EPISODE, SERIALIZER.serialize(track))
				.putExtra(PARAMETER_SERIES, SERIALIZER.serialize(album))
				.putExtra(PARAMETER_USER_AGENT, userAgent);
	}

	private boolean update(final Intent intent) {
		// a restarted service may receive no intent; keep the current state then
		if (intent == null) {
			return (track != null && album != null);
		}
		track = assign(intent, PARAMETER_EPISODE, Track.class, track);
		album = assign(intent, PARAMETER_SERIES, Album.class, album);
		final Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// The user agent is replaced even when the extra is missing, but it is passed to the
			// player only when non-empty.
			userAgent = bundle.getString(PARAMETER_USER_AGENT);
			if (player != null && userAgent != null && !userAgent.isEmpty()) {
				player.setUserAgent(userAgent);
			}
		}
		return (track != null && album != null);
	}

	public Track getEpisode() {
		return track;
	}

	public MediaPlayerWrapper getPlayer() {
		return player;
	}

	public Album getSeries() {
		return album;
	}

	@Override
	public IBinder onBind(final Intent intent) {
		return iBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.i("Creating service.");

		player = new MediaPlayerWrapper(getApplicationContext(), this);
		final IntentFilter intentFilter = new IntentFilter(BROADCAST_PLAY_NEW_AUDIO);
		// RECEIVER_NOT_EXPORTED limits the receiver to broadcasts sent from within this app.
		ContextCompat.registerReceiver(
				this,
				changeSourceReceiver,
				intentFilter,
				ContextCompat.RECEIVER_NOT_EXPORTED
		);
		interruption.register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.i("Destroying service.");

		player.destroy();
		player.removeAudioFocus();
		player = null;
		session.release();
		notifications.clear(this);
		unregisterReceiver(changeSourceReceiver);
		interruption.unregister(this);
	}

	@Override
	public int onStartCommand(
			final Intent intent, final int flags, final int startId) {
		Logger.i("Starting/updating service..");
		if (!update(intent)) {
			Logger.w("Can't initialize from intent.");
		}
		// Without audio focus the service stops itself and handles no action from the intent.
		if (!player.requestAudioFocus(this)) {
			stopSelf();
			return super.onStartCommand(intent, flags, startId);
		}
		if (track != null) {
			// The session is set up and the track loaded only on the first start that has a track;
			// later starts just dispatch the intent's action.
			if (!session.isInitialized()) {
				session.initialize(this, player, album, track);
				player.create(track);
			}
			new MediaControls(session, player).handleIncomingAction(intent);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onStateChanged(final Track track, final MediaPlayerWrapper.State state) {
		sendBroadcast(prepare(
				new Intent(BROADCAST_UPDATE_STATE), track, album, userAgent)
				.putExtra(PARAMETER_STATUS, state.ordinal())
		);
		// The broadcast uses the track passed in, while the notification uses the service's stored
		// track; STOPPED also ends the service.
		if (state == MediaPlayerWrapper.State.STARTED) {
			notifications.notify(this, session, album, this.track, MediaNotifications.Playback.PLAYING);
		} else if (state == MediaPlayerWrapper.State.PAUSED) {
			notifications.notify(this, session, album, this.track, MediaNotifications.Playback.PAUSED);
		} else if (state == MediaPlayerWrapper.State.STOPPED) {
			notifications.clear(this);
			stopSelf();
		}
	}

	public class LocalBinder extends Binder {
		public MediaPlayerService getService() {
			return MediaPlayerService.this;
		}
	}
}
