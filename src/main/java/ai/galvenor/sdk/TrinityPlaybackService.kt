/*
 * Creates a media session in onCreate around a player that runs on the main looper. The session's
 * callback sends skip-next and skip-previous to that player's seeks. The same session goes to
 * every controller that asks for it, and onDestroy releases the player before the session and then
 * drops the reference.
 */
package ai.galvenor.sdk

import ai.galvenor.sdk.internal.session.TrinityMediaSessionCallback
import ai.galvenor.sdk.internal.session.TrinityMediaSessionCallbackDelegate
import android.os.Looper
import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService

/**
 * Background service holding the player's media session, so the lock screen and media buttons
 * control the article audio.
 */
@OptIn(UnstableApi::class)
class TrinityPlaybackService : MediaSessionService() {

    private var mediaSession: MediaSession? = null

    override fun onCreate() {
        super.onCreate()
        // The main looper is the thread the session's player is driven on.
        val player = TrinitySimpleBasePlayer(Looper.getMainLooper())
        mediaSession = MediaSession.Builder(this, player)
            .setCallback(TrinityMediaSessionCallback(object : TrinityMediaSessionCallbackDelegate {
                override fun skipToNext() = player.seekToNextMediaItem()
                override fun skipToPrevious() = player.seekToPreviousMediaItem()
            }))
            .build()
    }

    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaSession? = mediaSession

    override fun onDestroy() {
        mediaSession?.run {
            player.release()
            release()
        }
        mediaSession = null
        super.onDestroy()
    }
}
