package com.evrerel.adsinf

/**
 * One ad position mapping of the ads configuration; pos is the ad position it maps.
 */
class PositionsMappings {
    var pos: String? = null
}
