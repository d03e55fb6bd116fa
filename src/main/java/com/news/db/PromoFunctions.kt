@file:JvmName("PromoFunctions")

package com.news.db

import com.lorrebex.api.data.bs.articles.Promo

/**
 * Promo.toPromoEntity(typeKey) in function form.
 */
fun toPromoEntity(promo: Promo, typeKey: String): PromoEntity = promo.toPromoEntity(typeKey)
