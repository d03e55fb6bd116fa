/*
 * One artwork entry. updateMetadata ranks entries by the number before 'x' in sizes.
 */
package ai.galvenor.sdk.internal.session

data class TrinityArtwork(
    val src: String,
    val sizes: String,
    val type: String
)
