/*
 * Replaces the stored subscription with a new one built from a purchase token. It first clears the
 * previous subscription, then inserts an unsynced and unverified row into subscriptionTable
 * through the paywall database, and then reads the subscription back through DataHelper.
 */
package com.main.paywall.util

import android.content.Context
import com.main.paywall.PaywallHelper
import com.main.paywall.database.DataHelper
import com.main.paywall.database.delegator.SubscriptionCursorDelegator
import com.main.paywall.database.model.Subscription
import com.selrator.config.AppConfig

class Entitler(
    val ctx: Context,
    val appConfig: AppConfig
) {


    fun createNavigaSubscription(token: String) {

        //First delete prev subscription from DB
        DataHelper.cleanupSubscriptionInDB()

        //create subscription now
        val subscription: Subscription = Subscription()
        subscription.purchaseToken = token

        // Both flags start out false, so the new row counts as neither synced nor verified until
        // something else updates it.
        subscription.isSynced = false
        subscription.isVerified = false
        subscription.storeType = "Full Digital Access"
        subscription.signature = "NavigaSub"
        val db = PaywallHelper.getInstance().getDB()
        db.insert("subscriptionTable", null, SubscriptionCursorDelegator.getContentValues(subscription))
        // This runs after the insert so that the read picks up the row just written.
        DataHelper.readSubscriptionFromDB()

    }


}
