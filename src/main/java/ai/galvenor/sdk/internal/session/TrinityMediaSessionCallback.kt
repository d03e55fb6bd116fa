/*
 * Session-side callback that decides how media buttons, connecting controllers and playlist
 * requests are handled. Next and previous key presses go to the injected delegate and are reported
 * as handled. Every other key is left to the session. Connections are always accepted with the
 * default player and session commands. Only the log text changes for notification and car
 * controllers. Added and set media items are passed through unchanged. Playback resumption yields
 * an empty playlist.
 */
package ai.galvenor.sdk.internal.session

import ai.galvenor.sdk.internal.Logger
import android.content.Intent
import android.os.Build
import android.view.KeyEvent
import androidx.annotation.OptIn
import androidx.media3.common.MediaItem
import androidx.media3.common.util.UnstableApi
import androidx.media3.session.MediaSession
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture

/**
 * Uses the delegate only for media-button skips. Every other callback returns its answer
 * immediately.
 */
@OptIn(UnstableApi::class)
internal class TrinityMediaSessionCallback(
    val delegate: TrinityMediaSessionCallbackDelegate
) : MediaSession.Callback {
    // Media Notification Listeners

    override fun onMediaButtonEvent(
        session: MediaSession,
        controllerInfo: MediaSession.ControllerInfo,
        intent: Intent
    ): Boolean {
        // API 33 and later use the typed getParcelableExtra overload, and older releases fall back
        // to the deprecated untyped one.
        val keyEvent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT, KeyEvent::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT)
        }
        // Only key-down is acted on, so the matching key-up and any other key return false and are
        // left to the session.
        if (keyEvent != null && keyEvent.action == KeyEvent.ACTION_DOWN) {
            when (keyEvent.keyCode) {
                // Returning true marks the press as consumed once the delegate has handled it.
                KeyEvent.KEYCODE_MEDIA_NEXT -> {
                    delegate.skipToNext()
                    return true
                }

                KeyEvent.KEYCODE_MEDIA_PREVIOUS -> {
                    delegate.skipToPrevious()
                    return true
                }
            }
        }
        return false
    }

    override fun onConnect(
        session: MediaSession,
        controller: MediaSession.ControllerInfo
    ): MediaSession.ConnectionResult {
        val connectionHints = controller.connectionHints
        // Despite its name, this holds the ControllerInfo itself. Its packageName property is read
        // in the check below.
        val packageName = controller
        val controllerInterfaceVersion = controller.interfaceVersion

        // Matches the system notification controller, or controllers reporting interface version 0
        // from the listed car packages. Either branch only picks the log message.
        if (session.isMediaNotificationController(controller) ||
            controllerInterfaceVersion == 0 && (packageName.packageName == "com.android.car.media" || packageName.packageName == "com.android.car.carlauncher") ||
            controllerInterfaceVersion == 0 && packageName.packageName == "com.google.android.projection.gearhead"
        ) {
            Logger.log(
                "TrinityMediaSessionCB",
                "onConnect: Accepted isMediaNotificationController $connectionHints"
            )
        } else {
            Logger.log(
                "TrinityMediaSessionCB",
                "onConnect: Accepted $connectionHints"
            )
        }

        // Every controller gets the same grant. buildUpon().build() hands over the default player
        // and session command sets without changes.
        return MediaSession.ConnectionResult.AcceptedResultBuilder(session).apply {
            setAvailablePlayerCommands(
                MediaSession.ConnectionResult.DEFAULT_PLAYER_COMMANDS.buildUpon().build()
            )
            setAvailableSessionCommands(
                MediaSession.ConnectionResult.DEFAULT_SESSION_COMMANDS.buildUpon().build()
            )
        }.build()
    }

    override fun onAddMediaItems(
        mediaSession: MediaSession,
        controller: MediaSession.ControllerInfo,
        mediaItems: MutableList<MediaItem>
    ): ListenableFuture<MutableList<MediaItem>> {
        // Items are returned exactly as received, with no lookup or rewriting.
        return Futures.immediateFuture(mediaItems)
    }

    override fun onSetMediaItems(
        mediaSession: MediaSession,
        browser: MediaSession.ControllerInfo,
        mediaItems: MutableList<MediaItem>,
        startIndex: Int,
        startPositionMs: Long
    ): ListenableFuture<MediaSession.MediaItemsWithStartPosition> {
        // Echoes the requested items, start index and start position back without changes.
        val dataItem = MediaSession.MediaItemsWithStartPosition(
            mediaItems,
            startIndex,
            startPositionMs
        )
        return Futures.immediateFuture(dataItem)
    }

    override fun onPlaybackResumption(
        mediaSession: MediaSession,
        controller: MediaSession.ControllerInfo
    ): ListenableFuture<MediaSession.MediaItemsWithStartPosition> {
        // Your app is responding to a media button event to start playback. Return a
        // MediaItemsWithStartPosition object to resume playback at the specified position in
        // the specified playlist.
        val dataItem =
            MediaSession.MediaItemsWithStartPosition(emptyList(), 0, 0)
        // Resumption always offers an empty playlist at index 0 and position 0.
        return Futures.immediateFuture(dataItem)
    }
}
