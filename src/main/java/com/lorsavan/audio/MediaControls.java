/*
 * Converts media commands carried as service intents into MediaSession transport calls, and builds
 * those intents. Each Action constant pairs an intent action string with an optional icon; Remote
 * wraps them in PendingIntents aimed at MediaPlayerService, used as notification buttons or sent
 * at once, and handleIncomingAction decodes them when the service starts. Rewind and fast forward
 * seek relative to the wrapper's current position.
 */
package com.lorsavan.audio;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;

import androidx.core.app.NotificationCompat;

import com.lorsavan.R;
import com.lorsavan.utils.Logger;

public final class MediaControls {

	private static final String ACTION_PLAY = "news.audio.ACTION_PLAY";
	private static final String ACTION_PAUSE = "news.audio.ACTION_PAUSE";
	private static final String ACTION_STOP = "news.audio.ACTION_STOP";
	private static final String ACTION_SEEK_POSITION = "news.audio.ACTION_SEEK_POSITION";
	private static final String ACTION_REWIND = "news.audio.ACTION_REWIND";
	private static final String ACTION_FAST_FORWARD = "news.audio.ACTION_FAST_FORWARD";

	private static final String PARAMETER_POSITION = "position";

	/**
	 * Offset for Rewind and FastForward, in the player's millisecond positions: at position 40000
	 * Rewind seeks to 25000 and FastForward to 55000.
	 */
	private static final int PLAY_SHIFT = 15000; // 15 seconds

	private final MediaControllerCompat.TransportControls transportControls;
	private final MediaPlayerWrapper player;

	MediaControls(final MediaSession mediaSession, final MediaPlayerWrapper mediaPlayer) {
		transportControls = mediaSession.getSession().getController().getTransportControls();
		player = mediaPlayer;
	}

	/**
	 * Null intents, intents with no action and unknown action strings are logged and ignored;
	 * SeekPosition without extras is ignored too, and a missing position extra reads as 0 from
	 * Bundle.getInt.
	 */
	void handleIncomingAction(final Intent intent) {
		if (intent == null || intent.getAction() == null) {
			Logger.w("Invalid intent or action");
			return;
		}
		final Action action = Action.create(intent.getAction());
		if (action == null) {
			Logger.w("Invalid action");
			return;
		}
		Logger.i("Incoming action: %s", action.getAction());
		switch (action) {
			case Play:
				transportControls.play();
				break;
			case Pause:
				transportControls.pause();
				break;
			case Stop:
				transportControls.stop();
				break;
			case Rewind:
				transportControls.seekTo(player.getCurrentPosition() - PLAY_SHIFT);
				break;
			case FastForward:
				transportControls.seekTo(player.getCurrentPosition() + PLAY_SHIFT);
				break;
			case SeekPosition:
				final Bundle bundle = intent.getExtras();
				if (bundle != null) {
					transportControls.seekTo(bundle.getInt(PARAMETER_POSITION));
				}
				break;
		}
	}

	public enum Action {

		Play(ACTION_PLAY, R.drawable.ic_player_play),
		Pause(ACTION_PAUSE, R.drawable.ic_pause),
		Stop(ACTION_STOP),
		SeekPosition(ACTION_SEEK_POSITION),
		Rewind(ACTION_REWIND, R.drawable.ic_rewind),
		FastForward(ACTION_FAST_FORWARD, R.drawable.ic_forward);

		private final String action;
		private final int iconId;

		/**
		 * Constants built this way, Stop and SeekPosition, get -1 as icon id.
		 */
		Action(final String string) {
			this(string, -1);
		}

		Action(final String string, final int icon) {
			action = string;
			iconId = icon;
		}

		/**
		 * Matches the intent action against each constant ignoring case, and returns null when
		 * none matches, which handleIncomingAction treats as invalid.
		 */
		static Action create(final String from) {
			for (Action entry : values()) {
				if (entry.getAction().equalsIgnoreCase(from)) {
					return entry;
				}
			}
			return null;
		}

		String getAction() {
			return action;
		}

		int getIconId() {
			return iconId;
		}

		/**
		 * The constant name, such as FastForward, doubles as the notification button label.
		 */
		String getTitle() {
			return this.name();
		}
	}

	public static final class Remote {

		static NotificationCompat.Action createAction(final Context context, final Action action) {
			return new NotificationCompat.Action(
					action.getIconId(),
					action.getTitle(),
					createIntent(context, action)
			);
		}

		/**
		 * The action's ordinal is the request code, so each action has its own PendingIntent; with
		 * flags 0 an existing matching PendingIntent is reused as it is.
		 */
		static PendingIntent createIntent(final Context context, final Action action) {
			return PendingIntent.getService(
					context,
					action.ordinal(),
					new Intent(context, MediaPlayerService.class)
							.setAction(action.getAction()),
					0
			);
		}

		public static void forward(final Context context) {
			sendIntent(context, Action.FastForward);
		}

		public static void pause(final Context context) {
			sendIntent(context, Action.Pause);
		}

		public static void resume(final Context context) {
			sendIntent(context, Action.Play);
		}

		public static void rewind(final Context context) {
			sendIntent(context, Action.Rewind);
		}

		/**
		 * FLAG_UPDATE_CURRENT is needed because every seek shares one request code and action;
		 * without it an existing PendingIntent would keep its old position extra.
		 */
		public static void seekPosition(final Context context, final int position) {
			final Intent intent = new Intent(context, MediaPlayerService.class);
			intent.setAction(Action.SeekPosition.getAction())
					.putExtra(PARAMETER_POSITION, position);
			PendingIntent pendingIntent = PendingIntent.getService(
					context,
					Action.SeekPosition.ordinal(),
					intent,
					PendingIntent.FLAG_UPDATE_CURRENT
			);
			sendIntent(pendingIntent);
		}

		/**
		 * A cancelled PendingIntent is logged and the command is dropped.
		 */
		private static void sendIntent(final PendingIntent pendingIntent) {
			if (pendingIntent != null) {
				try {
					pendingIntent.send();
				} catch (PendingIntent.CanceledException e) {
					Logger.e(e);
				}
			}
		}

		private static void sendIntent(final Context context, final Action action) {
			final PendingIntent pendingIntent = createIntent(context, action);
			sendIntent(pendingIntent);
		}

		public static void stop(final Context context) {
			sendIntent(context, Action.Stop);
		}
	}
}
