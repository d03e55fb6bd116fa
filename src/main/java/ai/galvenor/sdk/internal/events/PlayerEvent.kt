/*
 * Event record made of two loosely typed maps and an action string.
 */
package ai.galvenor.sdk.internal.events

data class PlayerEvent(
    val data: Map<String, Any?>,
    val value: Map<String, Any?>,
    val action: String
) {
    /**
     * Null when "message" is absent or is not a Map.
     */
    fun getMessage(): Map<*, *>? {
        return value["message"] as? Map<*, *>
    }

    companion object {
    }
}
