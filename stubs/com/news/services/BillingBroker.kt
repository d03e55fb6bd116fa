// Stand-in for the news program's Google Play Billing broker (com.news.services.BillingBroker; the
// billing library and the store can't be had here): offers come from the configuration, and every
// purchase flow answers unpaid; only a test's own call (setTestPurchase) makes the next one succeed.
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

    companion object {
        // The store's state is the device's, whichever broker instance asks.
        private var receipt: Receipt? = null
        private var pending: Receipt? = null
    }

    /**
     * The receipt of the purchase made on this device, null while unpaid.
     */
    val receipt: Receipt?
        get() = Companion.receipt

    /**
     * For tests only: with a [productId], the next purchase flow succeeds with a receipt for it;
     * null puts the store back to unpaid and drops an earlier test purchase.
     */
    fun setTestPurchase(productId: String?) {
        Companion.receipt = null
        pending = productId?.let {
            Receipt().apply {
                data = Receipt.Data().apply {
                    type = "receipt"
                    attributes = Receipt.Attributes().apply {
                        this.productId = it
                        packageName = "com.news"
                        purchaseToken = "test-purchase-$it"
                        receiptStore = "google"
                        autoRenewing = true
                    }
                }
            }
        }
    }

    fun launchFlow(activity: Activity, listener: OnBillingFlowListener) {
        val purchase = pending
        pending = null
        if (purchase != null) Companion.receipt = purchase
        listener.onSubscriptionFlowFinished(purchase != null)
    }
}
