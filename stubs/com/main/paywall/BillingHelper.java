// Stand-in for Google Play Billing (the store cannot be reached here): answers unpaid. No
// subscription is active and a purchase is cancelled, unless a test itself first calls
// approveNextPurchase(); only then does the next purchase succeed.
package com.main.paywall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.main.paywall.database.model.Subscription;

import java.util.ArrayList;
import java.util.List;

public class BillingHelper implements IBillingHelper {

    private static boolean nextPurchaseApproved;

    private Subscription cachedSubscription;
    private PaywallConfig paywallConfig;

    /** Test hook: the next startPurchaseFlow succeeds. */
    public static void approveNextPurchase() {
        nextPurchaseApproved = true;
    }

    @Override
    public void cleanup() {
    }

    @Override
    public Subscription getCachedSubscription() {
        return cachedSubscription;
    }

    @Override
    public void setCachedSubscription(Subscription subscription) {
        cachedSubscription = subscription;
    }

    @Override
    public boolean hasNotSynced() {
        return cachedSubscription != null && !cachedSubscription.isSynced();
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void startPurchaseFlow(String skuId, Activity activity, StoreHelperPurchaseCallback callback) {
        if (!nextPurchaseApproved) {
            callback.purchaseFinishedWithResult(new PurchaseResult(PurchaseResultStatus.RESULT_CANCELED, "Billing unavailable"));
            return;
        }
        nextPurchaseApproved = false;
        Subscription subscription = new Subscription();
        subscription.setStoreSKU(skuId);
        subscription.setPurchaseToken("stand-in-token-" + System.currentTimeMillis());
        subscription.setTransactionDate(System.currentTimeMillis());
        subscription.setStartDate(System.currentTimeMillis());
        subscription.setSignature("StandIn");
        cachedSubscription = subscription;
        callback.purchaseFinishedWithResult(new PurchaseResult(PurchaseResultStatus.RESULT_OK, "OK"));
    }

    @Override
    public boolean isAccessSubscriptionSKU(String skuId) {
        return getValidAccessSubscriptionSKUs().contains(skuId);
    }

    @Override
    public boolean isPurchaseSubscriptionSKU(String skuId) {
        return getValidPurchaseSubscriptionSKUs().contains(skuId);
    }

    @Override
    public boolean isSkuEqualsTo(String sku) {
        return cachedSubscription != null && sku != null && sku.equals(cachedSubscription.getStoreSKU());
    }

    @Override
    public boolean isSubscriptionActive() {
        return cachedSubscription != null;
    }

    @Override
    public boolean isSubscriptionActiveAndSynced() {
        return cachedSubscription != null && cachedSubscription.isSynced();
    }

    @Override
    public void initAndCheckSubscription(Context context, PaywallConfig paywallConfig, String basePath) {
        this.paywallConfig = paywallConfig;
    }

    @Override
    public void init(Context mContext, PaywallConfig paywallConfig, StoreHelperInitCallback storeHelperInitCallback, String basePath) {
        this.paywallConfig = paywallConfig;
        if (storeHelperInitCallback != null) {
            storeHelperInitCallback.initializedWithResult(new InitResult(false, "Billing unavailable", true));
        }
    }

    @Override
    public List<String> getValidPurchaseSubscriptionSKUs() {
        return paywallConfig != null && paywallConfig.getValidSkusForPurchase() != null
                ? paywallConfig.getValidSkusForPurchase() : new ArrayList<String>();
    }

    @Override
    public List<String> getValidAccessSubscriptionSKUs() {
        return paywallConfig != null && paywallConfig.getValidSkusForAccess() != null
                ? paywallConfig.getValidSkusForAccess() : new ArrayList<String>();
    }
}
