package ai.galvenor.sdk.tts

/**
 * Listener for Player Events
 *
 * [getPlayerEvent] - event emit.
 */
public interface TrinityPlayerListener {
    /**
     * Default body is empty, so implementers that skip it silently drop events.
     */
    fun getPlayerEvent(event: LinkedHashMap<String, Any?>) {}
}
