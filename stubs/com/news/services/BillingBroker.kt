// Stand-in for the news program's Google Play Billing broker (com.news.services.BillingBroker; the
// billing library and the store can't be had here): offers come from the configuration, and every
// purchase flow answers unpaid.
package com.news.services

import android.app.Activity
import com.lorrebex.api.data.configuration.Offer
import com.news.services.locator.ConfigurationService
import com.news.services.locator.ServiceLocator

class BillingBroker {

    interface OnBillingFlowListener {
        fun onSubscriptionFlowFinished(isSubscribed: Boolean)
    }

    /**
     * The configured featured offer, else the first configured one, else an empty offer.
     */
    val currentOffer: Offer
        get() {
            val services = ServiceLocator.bind(ConfigurationService::class.java)?.configuration?.subscriptionServices
            val offers = services?.offers.orEmpty()
            return offers.firstOrNull { it.offer == services?.featuredOffer } ?: offers.firstOrNull() ?: Offer()
        }

    fun launchFlow(activity: Activity, listener: OnBillingFlowListener) {
        listener.onSubscriptionFlowFinished(false)
    }
}
