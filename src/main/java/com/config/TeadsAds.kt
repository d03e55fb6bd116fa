/*
 * Holds a Teads toggle, a nullable placement id and a list of string-keyed slot parameter maps.
 */
package com.config

class TeadsAds {
    var enabled: Boolean = false
        private set
    var placeId: Int? = null
        private set
    var teadsAdSlotParams: List<Map<String, String>>? = null
        private set
}
