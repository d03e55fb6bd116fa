/*
 * Holds ad settings and picks a slot UUID from an ad category and a banner size. getSlotUuid
 * checks the size first, then the category. Only the 300x250 size has a gallery slot.
 */
package com.config

class AdsA9Config {
    var enabled: Boolean = false
        private set
    var appKey: String? = null
        private set
    private var slot_uuid_section_300x250: String? = null
    private var slot_uuid_section_320x50: String? = null
    private var slot_uuid_section_728x90: String? = null
    private var slot_uuid_article_300x250: String? = null
    private var slot_uuid_article_320x50: String? = null
    private var slot_uuid_article_728x90: String? = null
    private var slot_uuid_gallery_300x250: String? = null
    var testMode: Boolean = false
        private set
    var enableSampleTestIds: Boolean = false
        private set
    /**
     * Defaults to 0 and can be set only from inside this class.
     */
    var galleryCountBeforeAd: Int = 0
        private set
    var galleryAdOnlyOnce: Boolean = false
        private set

    /**
     * Returns null for any size other than 300x250, 320x50 or 728x90. It also returns null for
     * GALLERY at 320x50 or 728x90, where the else branches leave value unset. For example,
     * (ARTICLE, 728, 90) returns slot_uuid_article_728x90, but (GALLERY, 320, 50) returns null.
     */
    fun getSlotUuid(type: AdsA9SlotUUIDType, width: Int, height: Int): String? {
        var value: String? = null

        if (width == 300 && height == 250) {
            when (type) {
                AdsA9SlotUUIDType.SECTION -> value = slot_uuid_section_300x250
                AdsA9SlotUUIDType.ARTICLE -> value = slot_uuid_article_300x250
                AdsA9SlotUUIDType.GALLERY -> value = slot_uuid_gallery_300x250
            }
        } else if (width == 320 && height == 50) {
            when (type) {
                AdsA9SlotUUIDType.SECTION -> value = slot_uuid_section_320x50
                AdsA9SlotUUIDType.ARTICLE -> value = slot_uuid_article_320x50
                else -> {}
            }
        } else if (width == 728 && height == 90) {
            when (type) {
                AdsA9SlotUUIDType.SECTION -> value = slot_uuid_section_728x90
                AdsA9SlotUUIDType.ARTICLE -> value = slot_uuid_article_728x90
                else -> {}
            }
        }

        return value
    }
}
