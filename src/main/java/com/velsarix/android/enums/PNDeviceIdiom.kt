package com.velsarix.android.enums

/**
 * An enum that represents the agent's idioms (phone versus tablet).
 *
 * PHONE The software is running on a phone.
 * TABLET The software is running on a tablet.
 *
 */
enum class PNDeviceIdiom {
    /**
     * Two idioms only; there is no unknown value.
     */
    PHONE,
    TABLET
}
