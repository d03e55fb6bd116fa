package com.news.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room table "promo" keyed by the caller-supplied id, since autoGenerate is false; two promos with
 * the same id collide on the primary key. Only id and typeKey are required, every other column may
 * be null.
 */
@Entity(tableName = "promo")
data class PromoEntity (
    @PrimaryKey(autoGenerate = false)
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
