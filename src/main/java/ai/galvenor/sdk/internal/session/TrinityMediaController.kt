/*
 * Connects a MediaController to the session exposed by TrinityPlaybackService and pushes title and
 * artwork metadata into it. initializeMediaSession must finish before updateMetadata is called,
 * because controller is lateinit and is only assigned there. Once connected, the player listener
 * starts TrinityPlaybackService in the foreground whenever playWhenReady turns true.
 * updateMetadata builds a playlist that reaches startIndex and stores startMs in
 * TrinitySharedMediaSessionData.
 */
package ai.galvenor.sdk.internal.session

import ai.galvenor.sdk.TrinityPlaybackService
import ai.galvenor.sdk.internal.Logger
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken
import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.guava.await

class TrinityMediaController {

    /**
     * Reading this before initializeMediaSession assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var controller: MediaController

    private var controllerFuture: ListenableFuture<MediaController>? = null
    /**
     * Read by updateMetadata. For example, 2 produces items with ids "0", "1" and "2", and
     * playback is placed on item 2.
     */
    var startIndex: Int = 0

    private val playerListener = object : Player.Listener {

        override fun onPositionDiscontinuity(
            oldPosition: Player.PositionInfo,
            newPosition: Player.PositionInfo,
            reason: Int
        ) {
            Logger.log("TrinityMediaController", "onPositionDiscontinuity: $oldPosition $newPosition $reason")
            // Only seek and skip discontinuities go on to read the old and new media ids.
            if (reason == Player.DISCONTINUITY_REASON_SEEK || reason == Player.DISCONTINUITY_REASON_SKIP) {
                if (oldPosition.mediaItem != null) {
                    oldPosition.mediaItem?.mediaId?.toInt()
                    newPosition.mediaItem?.mediaId?.toInt()
                }
            }
        }

        override fun onEvents(player: Player, events: Player.Events) {
            // Acts only when this batch includes a playWhenReady change and the new value is true.
            if (events.contains(Player.EVENT_PLAY_WHEN_READY_CHANGED)) {
                if (player.playWhenReady) {

                    try {
                        // Any exception from starting the service is caught and dropped, so the
                        // event is still logged below.
                        ContextUtils.getApplicationContext()
                            .startForegroundService(
                                Intent(
                                    ContextUtils.getApplicationContext(),
                                    TrinityPlaybackService::class.java
                                )
                            )
                    } catch (ex: Exception) {
                    }
                }
            }


            Logger.log("TrinityMediaController", "onEvents: ${events.toString()}")
        }
    }

    suspend fun initializeMediaSession() {
        try {
            // The token names TrinityPlaybackService, so the controller binds to that service's
            // session through the application context.
            val future = MediaController.Builder(
                ContextUtils.getApplicationContext(),
                SessionToken(ContextUtils.getApplicationContext(), ComponentName(ContextUtils.getApplicationContext(), TrinityPlaybackService::class.java))
            ).buildAsync()
            controllerFuture = future
            // Suspends until the connection completes. A failed connection throws here and
            // controller stays unassigned.
            controller = future.await()
            // The listener is attached only after a successful connection.
            controller.addListener(playerListener)
        } catch (e: Throwable) {
            Log.w("TrinityMediaController", "Failed to connect to MediaController", e)
            // The error is logged and then rethrown, so callers still see the failure.
            throw e
        }
    }


    fun updateMetadata(data: TrinityMediaMetadata, startMs: Long?) {
        // Picks the widest artwork by the number before 'x': "96x96" and "512x512" give 512. An
        // empty list gives null. A non-numeric width throws here, outside the try below.
        val maxArtwork = data.artwork.maxByOrNull { it.sizes.split("x").first().toInt() }

        // An src that Uri.parse rejects results in no artwork rather than an error.
        val artworkUri = try {
            maxArtwork?.let { Uri.parse(it.src) }
        } catch (e: Exception) {
            null
        }

        val metadata = MediaMetadata.Builder().apply {
            setTitle(data.title)
            setArtist(data.artist)
            setIsPlayable(true)
            setDisplayTitle(data.title)
            setMediaType(MediaMetadata.MEDIA_TYPE_MIXED)
            setArtworkUri(artworkUri)
            // When startMs is given, it is stored as the metadata duration.
            startMs?.let { setDurationMs(it) }
        }.build()


        // Every item shares the same metadata. Each item's id is its index as a string.
        val mediaItems = mutableListOf<MediaItem>()
        // One item per index up to startIndex, so the start index is always in range.
        for (index in 0..startIndex) {
            val item = MediaItem.Builder().apply {
                setMediaMetadata(metadata)
                setMediaId(index.toString())
            }.build()
            mediaItems.add(item)
        }

        // Replaces the whole playlist and positions playback at startIndex, 0 ms into it.
        controller.setMediaItems(mediaItems, startIndex, 0)
        // startMs is not used as the playback position above. It is kept in the shared object
        // instead.
        TrinitySharedMediaSessionData.pendingStartMs = startMs

        Logger.log("TrinityMediaController", "updateMetadata: $metadata $artworkUri")
    }
}
