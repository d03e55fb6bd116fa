package com.main.paywall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.main.paywall.database.model.Subscription;

import java.util.List;

/**
 * A normal flow of IAB
 * call {@link PaywallHelper#getBillingHelper()} to get the billing helper
 * call {@link #initAndCheckSubscription(Context, PaywallConfig, String)} to init and check for already active subscription
 * call {@link #startPurchaseFlow(String, Activity, StoreHelperPurchaseCallback)} with sku and activity context to initiate payment flow
 * In {@link android.app.Activity#onActivityResult(int, int, Intent)} call
 * {@link #handleActivityResult(int, int, Intent)} and get result.
 * call {@link #isSubscriptionActive()} to see whether a subscription is active.
 */
public interface IBillingHelper {
    /**
     * Final state of a purchase reported to a StoreHelperPurchaseCallback.
     */
    enum PurchaseResultStatus {
        RESULT_OK,
        RESULT_CANCELED,
        RESULT_ERROR
    }

    class PurchaseResult {
        PurchaseResultStatus status;
        String message;

        public PurchaseResult(PurchaseResultStatus status, String message) {
            this.status = status;
            this.message = message;
        }

        public String getMessage() {
            return message;
        }

        public PurchaseResultStatus getStatus() {
            return status;
        }

        @Override
        public String toString() {
            return "PurchaseResult{" +
                    "status=" + status +
                    ", message='" + message + '\'' +
                    '}';
        }
    }

    /**
     * Outcome of initialization. accountMissing separates a missing store account from other
     * failures.
     */
    class InitResult {
        boolean successfull;
        String message;
        boolean accountMissing;

        public InitResult(boolean successfull, String message, boolean accountMissing) {
            this.successfull = successfull;
            this.message = message;
            this.accountMissing = accountMissing;
        }

        public String getMessage() {
            return message;
        }

        public boolean isAccountMissing() {
            return accountMissing;
        }

        public boolean isSuccessfull() {
            return successfull;
        }
    }

    /**
     * called when a purchase has finished
     */
    interface StoreHelperPurchaseCallback {
        void purchaseFinishedWithResult(PurchaseResult result);
    }

    /**
     * called once the billing helper has been initialized
     */
    interface StoreHelperInitCallback {
        void initializedWithResult(InitResult initResult);

    }

    /**
     * cleans up the billing helper
     */
    void cleanup();

    /**
     * Returns the locally cached store subscription, or null if there is none.
     */
    Subscription getCachedSubscription();

    void setCachedSubscription(Subscription subscription);

    boolean hasNotSynced();

    /**
     * Returns whether the request code belonged to this helper and was handled.
     */
    boolean handleActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Starts the purchase flow for the given sku.
     * @param skuId
     * @param activity
     * @param callback
     */
    void startPurchaseFlow(String skuId, Activity activity, StoreHelperPurchaseCallback callback);

    /**
     * access level and purchase level skus can be different
     * @param skuId
     * @return boolean
     */
    boolean isAccessSubscriptionSKU(String skuId);

    boolean isPurchaseSubscriptionSKU(String skuId);

    /**
     * Compares the given sku with the cached or active subscription's sku.
     */
    boolean isSkuEqualsTo(String sku);

    boolean isSubscriptionActive();

    /**
     * True only when an active subscription has also been synced with the backend.
     */
    boolean isSubscriptionActiveAndSynced();

    void initAndCheckSubscription(Context context, PaywallConfig paywallConfig, String basePath);

    /**
     * @param mContext
     * @param paywallConfig
     * @param storeHelperInitCallback
     * @param basePath
     */
    void init(Context mContext, PaywallConfig paywallConfig, StoreHelperInitCallback storeHelperInitCallback, String basePath);

    List<String> getValidPurchaseSubscriptionSKUs();

    List<String> getValidAccessSubscriptionSKUs();
}
