/*
 * Six playback quality steps from lowest to highest, each carrying its height value.
 */
package com.quadator.connatixplayersdk.external

enum class VideoQuality(
    val height: Int
) {
    LOW_144P(height = 144),
    LOW_240P(height = 240),
    MEDIUM_360P(height = 360),
    MEDIUM_480P(height = 480),
    HIGH_720P(height = 720),
    HIGH_1080P(height = 1080);

    companion object
}
