/*
 * Converts promos between the API `Promo` model and the flat `PromoEntity` row, and moves an
 * already converted list into Room. Going to the entity, the nested `Image` and `Kicker` objects
 * are flattened into prefixed columns. Going back, they are rebuilt from those columns. The
 * migration helper inserts the whole list first and only then clears the two old storage keys.
 */
package com.news.db

import android.content.Context
import com.lorrebex.api.data.bs.article.Image
import com.lorrebex.api.data.bs.article.Kicker
import com.lorrebex.api.data.bs.articles.Promo
import com.lorsavan.utils.Storage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun migratePromosToRoom(context: Context,
                        repository: PromoRepository,
                        promos: List<PromoEntity>,
                        bookmarksKey: String,
                        recentsKey: String) {
    // The coroutine runs in a new scope on the IO dispatcher, so this function returns before any
    // insert happens. Because `Storage.remove` only runs after `insertAll` returns, an exception
    // thrown by the insert leaves both old keys in place.
    CoroutineScope(Dispatchers.IO).launch {
        repository.insertAll(promos)
        Storage.remove(context, bookmarksKey)
        Storage.remove(context, recentsKey)
    }
}

/**
 * A new `Image` and a new `Kicker` are always attached, even when every stored field is null. A
 * promo saved without an image therefore comes back with a non-null image whose fields are all
 * null.
 */
fun PromoEntity.toPromo(): Promo {
    val promo = Promo()

    val image = Image().apply {
        caption = this@toPromo.caption
        credit = this@toPromo.credit
        creditOverride = this@toPromo.creditOverride
        captionOverride = this@toPromo.captionOverride
        url180x180 = this@toPromo.url180x180
        url1125x750 = this@toPromo.url1125x750
        url300x200 = this@toPromo.url300x200
        urlXLarge = this@toPromo.urlXLarge
        height = this@toPromo.height
        width = this@toPromo.width
    }

    val kicker = Kicker().apply {
        fontColorHex = this@toPromo.kickerFontColorHex
        displayName = this@toPromo.kickerDisplayName
        backgroundColorHex = this@toPromo.kickerBackgroundColorHex
    }

    promo.id = this@toPromo.id
    promo.typeInternalName = this@toPromo.typeInternalName
    promo.view = this@toPromo.view
    promo.publishDate = this@toPromo.publishDate
    promo.image = image
    promo.promoDate = this@toPromo.promoDate
    promo.linkUrl = this@toPromo.linkUrl
    promo.promoView = this@toPromo.promoView
    promo.title = this@toPromo.title
    promo.titleOverride = this@toPromo.titleOverride
    promo.kicker = kicker
    promo.paywallTier = this@toPromo.paywallTier

    return promo
}

/**
 * `typeKey` comes from the caller and is not read from the promo. Since rows are keyed by id plus
 * `typeKey`, the same promo saved under the recents key and the bookmarks key becomes two separate
 * rows. A null `image` or `kicker` leaves all of its columns null through the safe calls.
 */
fun Promo.toPromoEntity(typeKey: String): PromoEntity {
    return PromoEntity(
            id = this.id.toString(),
            typeKey = typeKey,
            typeInternalName = this.typeInternalName,
            view = this.view,
            publishDate = this.publishDate,
            caption = this.image?.caption,
            credit = this.image?.credit,
            creditOverride = this.image?.creditOverride,
            captionOverride = this.image?.captionOverride,
            url180x180 = this.image?.url180x180,
            url1125x750 = this.image?.url1125x750,
            url300x200 = this.image?.url300x200,
            urlXLarge = this.image?.urlXLarge,
            height = this.image?.height,
            width = this.image?.width,
            promoDate = this.promoDate,
            linkUrl = this.linkUrl,
            promoView = this.promoView,
            title = this.title,
            titleOverride = this.titleOverride,
            kickerFontColorHex = this.kicker?.fontColorHex,
            kickerDisplayName = this.kicker?.displayName,
            kickerBackgroundColorHex = this.kicker?.backgroundColorHex,
            paywallTier = this.paywallTier
    )
}
