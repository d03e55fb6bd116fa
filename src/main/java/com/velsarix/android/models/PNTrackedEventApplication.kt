package com.velsarix.android.models

import kotlinx.serialization.Serializable

/**
 * Represents the application configuration in the Velsarix SDK.
 *
 * @property version The version of the application.
 * @property identifier The identifier of the application.
 */
@Serializable
data class PNTrackedEventApplication(
    val version: String,
    val identifier : String,
) {
    /**
     * Callers of createEvent read these values. While they are still null, events carry empty
     * strings for application version and identifier.
     */
    companion object {
        /**
         * A cached version of the application.
         */
        var cachedVersion: String? = null

        /**
         * A cached identifier of the application.
         */
        var cachedIdentifier: String? = null
    }
}
