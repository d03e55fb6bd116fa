/*
 * Maps subscription source strings to enum constants, matching case-insensitively and falling back
 * to UNKNOWN.
 */
package com.main.paywall.model

enum class SubscriptionSourceType(val source: String) {
    PLAY_STORE("PlayStore"),
    ENTITLER("entitler"),
    NAVIGA("Naviga"),
    UNKNOWN("");

    companion object {
        /**
         * Scans entries in declaration order, so "NAVIGA" gives NAVIGA, and any unmatched string
         * gives UNKNOWN.
         */
        fun typeForSource(source: String): SubscriptionSourceType {
            return SubscriptionSourceType.entries.firstOrNull { x ->
                x.source.equals(source, ignoreCase = true)
            } ?: SubscriptionSourceType.UNKNOWN
        }
    }
}
