/*
 * Pairs a width in inches with the ScreenSize that getScreenSize returns for screens narrower than
 * it.
 */
package com.selrator.config

import com.evrerel.flagship.features.sections.model.ScreenSize

class ScreenSizeInfo {
    var width: Float = 0.0f
        private set

    var screenSize: ScreenSize? = null
        private set
}
