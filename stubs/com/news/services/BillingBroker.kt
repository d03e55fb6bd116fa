// Stand-in for the news program's Google Play Billing broker (com.news.services.BillingBroker; the
// billing library and the store can't be had here): offers come from the configuration, and every
// purchase flow answers unpaid; only a test's own call (purchaseForTest) makes the next one succeed.
package com.news.services

import android.app.Activity
import com.lorrebex.api.data.configuration.Offer
import com.lorrebex.api.data.xssor.Receipt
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

    /**
     * The receipt of the purchase made on this device, null while unpaid.
     */
    var receipt: Receipt? = null
        private set

    private var pending: Receipt? = null

    /**
     * For tests only: the next purchase flow succeeds with a receipt for [productId].
     */
    fun purchaseForTest(productId: String) {
        pending = Receipt().apply {
            data = Receipt.Data().apply {
                type = "receipt"
                attributes = Receipt.Attributes().apply {
                    this.productId = productId
                    packageName = "com.news"
                    purchaseToken = "test-purchase-$productId"
                    receiptStore = "google"
                    autoRenewing = true
                }
            }
        }
    }

    fun launchFlow(activity: Activity, listener: OnBillingFlowListener) {
        pending?.let { receipt = it }
        pending = null
        listener.onSubscriptionFlowFinished(receipt != null)
    }
}
