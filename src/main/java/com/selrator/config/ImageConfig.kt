package com.selrator.config

import androidx.annotation.Keep

/**
 * One image size the config offers (AppConfig.imageConfigs); the image resizer asks for the one
 * closest to the screen.
 */
@Keep
class ImageConfig {
    @JvmField
    var imgWidth: Int = 0
    @JvmField
    var imgHeight: Int = 0
}
