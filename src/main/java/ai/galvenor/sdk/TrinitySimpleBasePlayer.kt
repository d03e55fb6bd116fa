/*
 * Models a media3 SimpleBasePlayer with a few fields. Each handle method updates the fields and
 * returns an already completed future. getState rebuilds the State from those fields on every
 * call. Position never advances by itself; it changes only when items are set, on a seek, or on a
 * restart after a stop. After handleStop the player reports idle until play is requested.
 */
package ai.galvenor.sdk

import ai.galvenor.sdk.internal.Logger

import android.os.Looper

import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.SimpleBasePlayer
import androidx.media3.common.util.UnstableApi
import androidx.media3.common.util.Util

import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture

@UnstableApi
public class TrinitySimpleBasePlayer(looper: Looper): SimpleBasePlayer(looper) {
    /**
     * Reported by getState with the user-request change reason, and cleared by handleStop.
     */
    private var playWhenReady: Boolean = false
    /**
     * Empty until handleSetMediaItems has run; getState reports an empty list as idle.
     */
    private var mediaItems: List<MediaItem> = emptyList()
    /**
     * Set by handleStop and cleared only by a later request to play; while it is true, getState
     * reports STATE_IDLE.
     */
    private var stopped = false
    private var currentItemIndex = 0
    private var positionMs = 0L

    override fun handleRelease(): ListenableFuture<*> {
        return Futures.immediateVoidFuture();
    }

    /**
     * Completes at once, because getState reports ready as soon as items are set and the player is
     * not stopped.
     */
    override fun handlePrepare(): ListenableFuture<*> {
        return Futures.immediateVoidFuture();
    }

    override fun handleClearVideoOutput(videoOutput: Any?): ListenableFuture<*> {
        return Futures.immediateFuture(true);
    }

    override fun handleAddMediaItems(
        index: Int,
        mediaItems: MutableList<MediaItem>
    ): ListenableFuture<*> {
        return Futures.immediateFuture(true);
    }

    override fun handleSetMediaItems(
        mediaItems: MutableList<MediaItem>,
        startIndex: Int,
        startPositionMs: Long
    ): ListenableFuture<*> {
        Logger.log("TrinitySimpleBasePlayer", "handleSetMediaItems: $mediaItems, $startIndex, $startPositionMs")
        Logger.log("TrinitySimpleBasePlayer", "handleSetMediaItemsCount: ${mediaItems.size}")
        // Keeps the caller's list as the playlist that getState and handleSeek read.
        this.mediaItems = mediaItems
        // An unset index or position falls back to the start, so items set without them begin at
        // item 0, position 0.
        this.currentItemIndex = if (startIndex == C.INDEX_UNSET) 0 else startIndex
        this.positionMs = if (startPositionMs == C.TIME_UNSET) 0L else startPositionMs
        return Futures.immediateFuture(true);
    }

    override fun handleSetPlayWhenReady(playWhenReady: Boolean): ListenableFuture<*> {
        return try {
            Logger.log("TrinitySimpleBasePlayer", "handleSetPlayWhenReady: $playWhenReady")
            this.playWhenReady = playWhenReady
            // Only a play request after a stop restarts playback. If the player stopped at item 2
            // and 4000 ms, playing resumes at item 0 and 0 ms. A pause request leaves the stop in
            // place.
            if (this.stopped && playWhenReady) {
                this.stopped = false
                this.currentItemIndex = 0
                this.positionMs = 0L
            }
            Futures.immediateFuture(true)
        } catch (e: Exception) {
            // An exception is returned as a failed future rather than thrown.
            Futures.immediateFailedFuture<Boolean>(e)
        }
    }

    override fun handleSeek(
        mediaItemIndex: Int,
        positionMs: Long,
        seekCommand: Int
    ): ListenableFuture<*> {
        this.positionMs = positionMs
        // Wraps around the playlist. With 3 items, a negative index from item 2 gives 0, a
        // negative index from item 0 gives 2, and an index of 3 or more gives 0.
        this.currentItemIndex = if (mediaItemIndex < 0 && this.currentItemIndex == this.mediaItems.size - 1) {
            0
        } else if (mediaItemIndex < 0 && this.currentItemIndex == 0) {
            this.mediaItems.size - 1
        } else if (mediaItemIndex >= this.mediaItems.size) {
            0
        } else {
            mediaItemIndex
        }

        return Futures.immediateFuture(true);
    }

    override fun handleStop(): ListenableFuture<*> {
        // Items, index and position are kept, and only the next play request resets them.
        this.playWhenReady = false
        this.stopped = true
        return Futures.immediateVoidFuture();
    }

    override fun getState(): State {
        val stateBuilder = State.Builder()
        val commandsBuilder = Player.Commands.Builder()
        commandsBuilder.add(Player.COMMAND_PLAY_PAUSE)
        commandsBuilder.add(Player.COMMAND_STOP)
        commandsBuilder.add(Player.COMMAND_RELEASE)
        commandsBuilder.add(Player.COMMAND_GET_CURRENT_MEDIA_ITEM)
        commandsBuilder.add(Player.COMMAND_SET_MEDIA_ITEM)
        commandsBuilder.add(Player.COMMAND_PREPARE)
        commandsBuilder.add(Player.COMMAND_GET_METADATA)
        commandsBuilder.add(Player.COMMAND_CHANGE_MEDIA_ITEMS)
        commandsBuilder.add(Player.COMMAND_GET_TIMELINE)
        // Previous and next commands are offered only when there are two or more items.
        if (this.mediaItems.size > 1) {
            commandsBuilder.add(Player.COMMAND_SEEK_TO_PREVIOUS_MEDIA_ITEM)
            commandsBuilder.add(Player.COMMAND_SEEK_TO_NEXT_MEDIA_ITEM)
        }

        stateBuilder.setAvailableCommands(commandsBuilder.build())
        stateBuilder.setPlayWhenReady(this.playWhenReady, Player.PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST)
        stateBuilder.setCurrentMediaItemIndex(this.currentItemIndex)
        stateBuilder.setContentPositionMs(this.positionMs)
        // When the playlist is empty or the player is stopped, it reports idle and no playlist is
        // set.
        if (this.stopped || this.mediaItems.isEmpty()) {
            stateBuilder.setPlaybackState(Player.STATE_IDLE)
        } else {
            stateBuilder.setPlaylist(this.mediaItems.map {
                val mediaItemDataBuilder = MediaItemData.Builder(it.mediaId)
                mediaItemDataBuilder.setMediaItem(it)
                // durationMs is converted to the microsecond duration, for example 5000
                // becomes 5000000. A missing duration becomes C.TIME_UNSET.
                val durationUs = Util.msToUs(it.mediaMetadata.durationMs ?: C.TIME_UNSET)
                mediaItemDataBuilder.setDurationUs(durationUs)
                mediaItemDataBuilder.build()
            })
            // The list is not empty in this branch, so first() cannot throw.
            stateBuilder.setPlaylistMetadata(this.mediaItems.first().mediaMetadata)
            stateBuilder.setPlaybackState(Player.STATE_READY)
        }
        val state = stateBuilder.build()
        Logger.log("TrinitySimpleBasePlayer", "getState: ${state.playbackState}")
        return state
    }

    public companion object
}
