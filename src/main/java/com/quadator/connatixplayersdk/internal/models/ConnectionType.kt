package com.quadator.connatixplayersdk.internal.models

/**
 * Network type sent to the player script; value is the OpenRTB connection type code.
 */
enum class ConnectionType(val value: Int) {
    /**
     * The player script reads these numbers, so they must not be renumbered.
     */
    UNKNOWN(0),
    ETHERNET(1),
    WIFI(2),
    CELLULAR(3)
}
