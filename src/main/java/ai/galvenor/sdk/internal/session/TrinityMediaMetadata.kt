/*
 * Title, artist, album and artwork for the session. DEFAULT supplies fallback values with an empty
 * album and no artwork.
 */
package ai.galvenor.sdk.internal.session

data class TrinityMediaMetadata(
    val title: String,
    val artist: String,
    val album: String,
    val artwork: List<TrinityArtwork>
)

internal val DEFAULT = TrinityMediaMetadata(
    title = "SampleVoice",
    artist = "Powered by SampleVoice",
    album = "",
    artwork = listOf()
)
