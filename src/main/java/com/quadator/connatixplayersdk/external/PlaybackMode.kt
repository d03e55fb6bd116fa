/*
 * Each mode carries an integer code that PlayerSettingsSerializer maps to and from.
 */
package com.quadator.connatixplayersdk.external

enum class PlaybackMode(val value: Int) {
    AUTO_PLAY(0),
    SCROLL_TO_PLAY(1),
    CLICK_TO_PLAY(2);

    companion object
}
