/*
 * Lists the three ad categories that AdsA9Config.getSlotUuid switches on.
 */
package com.config

enum class AdsA9SlotUUIDType {
    SECTION,
    ARTICLE,
    GALLERY
}
