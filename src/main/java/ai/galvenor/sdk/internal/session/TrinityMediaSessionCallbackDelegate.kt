/*
 * Receives the next and previous media-button presses that TrinityMediaSessionCallback forwards.
 */
package ai.galvenor.sdk.internal.session

internal interface TrinityMediaSessionCallbackDelegate {
    fun skipToNext()
    fun skipToPrevious()
}
