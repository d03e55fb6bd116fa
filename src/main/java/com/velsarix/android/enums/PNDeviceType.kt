package com.velsarix.android.enums

/**
 * Device platform.
 *
 */
enum class PNDeviceType {
    /**
     * Android Huawei
     */
    HUAWEI,

    /**
     * Android Amazon
     */
    AMAZON,

    /**
     * Android Google
     */
    ANDROID
}
