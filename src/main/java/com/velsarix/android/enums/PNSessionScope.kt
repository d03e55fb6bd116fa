/*
 * Session scopes that kotlinx.serialization reads and writes by name.
 */
package com.velsarix.android.enums

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class PNSessionScope {
    /**
     * Encoded as LIFETIME_TIME_IN_APP. The other constants keep their own names.
     */
    @SerialName("LIFETIME_TIME_IN_APP")
    LIFETIME_IN_APP,
    SESSION_TIME_IN_APP,
    SESSION_START,
    CUSTOM
}
