/*
 * Gives each story orientation an integer code: MIXED is 0, PORTRAIT 1 and LANDSCAPE 2.
 */
package com.quadator.connatixplayersdk.external

enum class StoryOrientation(val orientationCode: Int) {
    MIXED(0),
    PORTRAIT(1),
    LANDSCAPE(2);

    companion object
}
