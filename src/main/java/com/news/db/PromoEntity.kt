package com.news.db

import androidx.room.Entity

/**
 * Room table "promo" keyed by the caller-supplied id together with typeKey, so the same promo may
 * be stored once per list. Only id and typeKey are required, every other column may be null.
 */
@Entity(tableName = "promo", primaryKeys = ["id", "typeKey"])
data class PromoEntity (
    var id: String,

    var typeKey: String,

    var typeInternalName: String? = null,
    var view: String? = null,
    var publishDate: String? = null,
    var caption: String? = null,
    var credit: String? = null,
    var creditOverride: String? = null,
    var captionOverride: String? = null,
    var url180x180:String? = null,
    var url1125x750:String? = null,
    var url300x200:String? = null,
    var urlXLarge:String? = null,
    var height:Int? = null,
    var width: Int? = null,
    var promoDate: String? = null,
    var linkUrl: String? = null,
    var promoView: String? = null,
    var title: String? = null,
    var titleOverride: String? = null,
    var kickerBackgroundColorHex: String? = null,
    var kickerDisplayName: String? = null,
    var kickerFontColorHex: String? = null,
    var paywallTier: String? = null
)
