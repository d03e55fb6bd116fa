/*
 * Shows and clears one media-style notification for the playing track, always under ID 101, so
 * each notify replaces the previous one. notify starts a BuildNotification task that loads the
 * album image off the main thread, then buildNotification runs with that bitmap in onPostExecute
 * and posts the notification. Its buttons are PendingIntents from MediaControls.Remote, so
 * pressing one starts MediaPlayerService with that action.
 */
package com.lorsavan.audio;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.lorsavan.R;
import com.lorsavan.utils.Logger;

import java.util.concurrent.ExecutionException;

final class MediaNotifications {

	private static final int NOTIFICATION_ID = 101;
	private static final String NOTIFICATION_CHANNEL_ID = "tutorialspoint_01";

	private void buildNotification(final Context context,
								   final MediaSession session,
								   final Album album,
								   final Track track,
								   final Bitmap icon,
								   final Playback playback) {
		Logger.i("Building notifications for %s status", playback);

		final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
				context, NOTIFICATION_CHANNEL_ID);

		// Actions are added as Rewind, Play or Pause, then FastForward, matching indices 0, 1, 2
		// in setShowActionsInCompactView; the middle button shows Pause while playing and Play
		// otherwise, and dismissing the notification sends Stop.
		notificationBuilder
				.setShowWhen(false)
				.setColorized(false)
				.setLargeIcon(icon)
				.setSmallIcon(R.drawable.ic_notification)
				.setContentText(album.getTitle())
				.setContentTitle(track.getTitle())
				.setContentInfo(track.getTitle())
				.addAction(MediaControls.Remote.createAction(context, MediaControls.Action.Rewind))
				.addAction(MediaControls.Remote.createAction(
						context,
						playback == Playback.PLAYING ? MediaControls.Action.Pause : MediaControls.Action.Play
				))
				.addAction(MediaControls.Remote.createAction(context, MediaControls.Action.FastForward))
				.setDeleteIntent(MediaControls.Remote.createIntent(context, MediaControls.Action.Stop))
				.setStyle(
						new androidx.media.app.NotificationCompat.MediaStyle()
								.setMediaSession(session.getSession().getSessionToken())
								.setShowActionsInCompactView(0, 1, 2)
				);

		final NotificationManager notificationManager = (NotificationManager) context.getSystemService(
				Context.NOTIFICATION_SERVICE);

		if (notificationManager != null) {
			// Notification channels exist from Android O on; the channel is created before every
			// notify, and creating one that already exists has no effect.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				notificationManager.createNotificationChannel(new NotificationChannel(
						NOTIFICATION_CHANNEL_ID,
						context.getString(R.string.app_name),
						NotificationManager.IMPORTANCE_LOW
				));
			}

			notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
		}
	}

	/**
	 * Blocks until Glide delivers the bitmap, so it must run off the main thread, as
	 * doInBackground does; on failure it falls back to the notification drawable.
	 */
	private static Bitmap download(final Context context, final String url) {
		Bitmap icon;
		try {
			icon = Glide.with(context)
					.asBitmap()
					.load(url)
					.submit().get();
		} catch (ExecutionException | InterruptedException | NullPointerException e) {
			Logger.e(e);
			icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification);
		}
		return icon;
	}

	void clear(final Context context) {
		Logger.i("Clearing notifications..");
		final NotificationManager notificationManager = (NotificationManager) context.getSystemService(
				Context.NOTIFICATION_SERVICE);
		if (notificationManager != null) {
			notificationManager.cancel(NOTIFICATION_ID);
		}
	}

	/**
	 * Returns before the notification is posted, which happens only once the album image has
	 * loaded.
	 */
	void notify(final Context context,
				final MediaSession session,
				final Album album,
				final Track track,
				final Playback playback) {
		Logger.i("Notifying on %s.", playback);
		new BuildNotification(
				album,
				(bitmap) -> buildNotification(context, session, album, track, bitmap, playback)
		).execute(context);
	}

	public enum Playback {
		PLAYING, PAUSED
	}

	/**
	 * Takes the Context as its single execute argument; the listener runs on the main thread after
	 * the download finishes.
	 */
	private static class BuildNotification extends AsyncTask<Context, Void, Bitmap> {

		private final OnCompleteListener listener;
		private final Album album;

		BuildNotification(final Album album, final OnCompleteListener listener) {
			this.album = album;
			this.listener = listener;
		}

		interface OnCompleteListener {
			void onComplete(Bitmap bitmap);
		}

		@Override
		protected Bitmap doInBackground(final Context... contexts) {
			return download(contexts[0], album.getImageUrl());
		}

		@Override
		protected void onPostExecute(final Bitmap bitmap) {
			listener.onComplete(bitmap);
		}
	}
}
