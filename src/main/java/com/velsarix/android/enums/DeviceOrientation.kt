/*
 * Serializable portrait or landscape orientation. fromConfiguration maps a Configuration's
 * orientation field and throws an Error for any other value, such as ORIENTATION_UNDEFINED.
 */
package com.velsarix.android.enums

import android.content.res.Configuration
import kotlinx.serialization.Serializable

@Serializable
enum class DeviceOrientation {
    PORTRAIT,
    LANDSCAPE;

    companion object {

        fun fromConfiguration(config: Configuration): DeviceOrientation {
            return when (val orientation = config.orientation) {
                Configuration.ORIENTATION_LANDSCAPE -> LANDSCAPE
                Configuration.ORIENTATION_PORTRAIT -> PORTRAIT
                else -> throw Error("Invalid orientation detected")
            }
        }
    }
}
