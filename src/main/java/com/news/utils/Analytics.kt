/*
 * Turns promo interactions into analytics events: PromoAnalyticsReporter receives promo callbacks
 * and dispatches through its fragment an Event made of its category, one of the action constants
 * and the promo's link URL.
 */
package com.news.utils

import androidx.fragment.app.Fragment
import com.lorrebex.api.data.bs.articles.Promo
import com.lorsavan.analytics.Event
import com.lorsavan.extensions.dispatch
import com.news.rendering.PromoHelper

object Analytics {

    const val ACTION_SAVE = "Save"
    const val ACTION_SELECTED = "Item Selected"
    const val ACTION_SHARE = "Share"

    class PromoAnalyticsReporter(private val dispatcher: Fragment,
                                 private val category: String
    ) : PromoHelper.OnPromoListener {

        override fun onPromoOpen(promo: Promo) {
            dispatcher.dispatch(Event(category, ACTION_SELECTED, promo.linkUrl))
        }

        /**
         * Only saving sends an event; unsaving is dropped.
         */
        override fun onPromoSaved(promo: Promo, isSaved: Boolean) {
            if (isSaved) {
                dispatcher.dispatch(Event(category, ACTION_SAVE, promo.linkUrl))
            }
        }

        override fun onPromoShared(promo: Promo) {
            dispatcher.dispatch(Event(category, ACTION_SHARE, promo.linkUrl))
        }
    }
}
