package ai.galvenor.sdk.internal

/**
 * How the media session presents the player's audio.
 */
enum class MediaSessionPlayMode {
    /**
     * These are the only two modes; a presenter's playMode may also be null.
     */
    SINGLE_TRACK,
    PLAYLIST
}
