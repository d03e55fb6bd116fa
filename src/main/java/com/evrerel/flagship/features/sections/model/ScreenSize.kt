package com.evrerel.flagship.features.sections.model

/**
 * Screen size class of the device, smallest to largest; a page builder item's dimensions give
 * its column span per size.
 */
enum class ScreenSize {
    /**
     * Declared smallest first, so ordinal order follows screen size.
     */
    XSMALL,
    SMALL,
    MEDIUM,
    LARGE,
    XLARGE
}
