package com.evrerel.flagship.features.sections.model

import java.io.Serializable

/**
 * Tracking block of a page builder response.
 */
class Tracking : Serializable {
    /**
     * Stays null when the block has no hierarchy value.
     */
    var hierarchy: String? = null
}
