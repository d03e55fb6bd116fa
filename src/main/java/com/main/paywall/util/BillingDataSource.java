/*
 * Holds one shared BillingClient and a map of SkuDetails used for subscription purchases.
 * startSetup must run first, because billingClient stays null until then and queryInventory,
 * queryPurchases and launchPurchaseFlow all dereference it. startSetup builds the client with the
 * purchase-update listener and passes the state listener to it. addSkuDetails fills the map that
 * launchPurchaseFlow reads, so details for a product must be stored before that product's purchase
 * is launched.
 */
package com.main.paywall.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.android.billingclient.api.zzce;
import com.google.android.gms.internal.play_billing.zzco;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton class containing the billing operations available to the app. It keeps a map
 * pairing SKUs with their corresponding SkuDetails.
 */
public class BillingDataSource {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile BillingDataSource sInstance;
    private static final String TAG = "BillingDataSource";
    private BillingClient billingClient;
    /**
     * Filled by addSkuDetails and read by launchPurchaseFlow, which looks entries up by product
     * id. The a() value used as key must therefore equal the id that callers pass.
     */
    Map<String, SkuDetails> skuMap = new HashMap<>();

    private BillingDataSource() {
    }

    /**
     * Get (and create, if necessary) the instance of this singleton class.
     *
     * @return the singleton instance
     */
    public static BillingDataSource getInstance() {
        if (sInstance == null) {
            synchronized (BillingDataSource.class) {
                if (sInstance == null) {
                    sInstance = new BillingDataSource();
                }
            }
        }
        return sInstance;
    }

    /**
     * Replaces the contents of the SKU map with the given details.
     * @param skuDetails details to store, keyed by SKU
     */
    public void addSkuDetails(List<SkuDetails> skuDetails){
        // Clearing first drops details from an earlier query. If two entries share a key, the
        // later one wins.
        skuMap.clear();
        for (SkuDetails skuDetails1: skuDetails){
            skuMap.put(skuDetails1.a(), skuDetails1);
        }
    }

    /**
     * Getter for billing client
     * @return the billing client, or null before setup
     */
    public BillingClient getBillingClient() {
        return billingClient;
    }

    /**
     * Launch purchase flow
     * @param activity activity
     * @param productId sku
     */
    public boolean launchPurchaseFlow(Activity activity, String productId) {
        BillingFlowParams.Builder billingFlowParamsBuilder = new BillingFlowParams.Builder();
        BillingFlowParams.SubscriptionUpdateParams.Builder subscriptionUpdateParamsBuilder =
                new BillingFlowParams.SubscriptionUpdateParams.Builder();
        // This flag lets the later check pass when, as here, no old purchase token or external
        // transaction id is given. With it false, that check throws.
        subscriptionUpdateParamsBuilder.a = true;
        billingFlowParamsBuilder.b = subscriptionUpdateParamsBuilder;
        // An id missing from the map yields null, which leads to the "SKU cannot be null."
        // exception below.
        SkuDetails skuDetails = skuMap.get(productId);
        ArrayList<SkuDetails> skuDetailsList = new ArrayList<>();
        // The list holds exactly one element: the looked-up details, or null.
        skuDetailsList.add(skuDetails);
        billingFlowParamsBuilder.a = skuDetailsList;
        boolean isSkuListEmpty = skuDetailsList.isEmpty();
        if (isSkuListEmpty) {
            throw new IllegalArgumentException("Details of the products must be provided.");
        }
        if (isSkuListEmpty) {
            new zzce();
            throw null;
        }
        if (billingFlowParamsBuilder.a.contains(null)) {
            throw new IllegalArgumentException("SKU cannot be null.");
        }
        if (billingFlowParamsBuilder.a.size() > 1) {
            SkuDetails oldDetails = (SkuDetails) billingFlowParamsBuilder.a.get(0);
            String oldType = oldDetails.b();
            List<SkuDetails> detailsList = billingFlowParamsBuilder.a;
            int newSkusListSize = detailsList.size();
            for (int i = 0; i < newSkusListSize; i++) {
                SkuDetails skuDetails1 = detailsList.get(i);
                if (!oldType.equals("play_pass_subs") &&
                        !skuDetails1.b().equals("play_pass_subs") &&
                        !oldType.equals(skuDetails1.b())) {
                    throw new IllegalArgumentException("SKUs should have the same type.");
                }
            }
            String oldPackageName = oldDetails.b.optString("packageName");
            List<SkuDetails> skuDetailsList1 = billingFlowParamsBuilder.a;
            int newSkusListSize1 = skuDetailsList1.size();
            for (int i = 0; i < newSkusListSize1; i++) {
                SkuDetails skuDetails1 = skuDetailsList1.get(i);
                if (!oldType.equals("play_pass_subs") &&
                        !skuDetails1.b().equals("play_pass_subs") &&
                        !oldPackageName.equals(skuDetails1.b.optString("packageName"))) {
                    throw new IllegalArgumentException("All SKUs must have the same package name.");
                }
            }
        }
        BillingFlowParams billingFlowParams = new BillingFlowParams();
        billingFlowParams.a = !skuDetailsList.isEmpty() &&
                !((SkuDetails) billingFlowParamsBuilder.a.get(0))
                        .b.optString("packageName").isEmpty();
        BillingFlowParams.SubscriptionUpdateParams.Builder extraParamsBuilder =
                billingFlowParamsBuilder.b;
        // TextUtils.isEmpty(null) is true. So containsOldSkuPurchaseInformation is false and
        // isOldExternalTransactionIdEmpty is true, which means the first check cannot throw and
        // the second throws only if extraParamsBuilder.a were false.
        boolean isOldSkuSeriesEmpty = TextUtils.isEmpty(null);
        boolean isOldPurchaseTokenEmpty = TextUtils.isEmpty(null);
        boolean containsOldSkuPurchaseInformation = !isOldSkuSeriesEmpty || !isOldPurchaseTokenEmpty;
        boolean isOldExternalTransactionIdEmpty = TextUtils.isEmpty(null);
        if (containsOldSkuPurchaseInformation && !isOldExternalTransactionIdEmpty) {
            throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
        }
        if (!extraParamsBuilder.a && !containsOldSkuPurchaseInformation
                && isOldExternalTransactionIdEmpty) {
            throw new IllegalArgumentException("Old SKU purchase information(token/id) or original external transaction id must be provided.");
        }
        billingFlowParams.b = new BillingFlowParams.SubscriptionUpdateParams();
        // Copies the list so the params do not share it with the builder.
        billingFlowParams.d = (billingFlowParamsBuilder.a != null) ?
                new ArrayList<>(billingFlowParamsBuilder.a) :
                new ArrayList<>();
        billingFlowParams.c = zzco.q();


        // Returns true only when field a of the result of b() is 0; every other value gives false.
        if(billingClient.b(activity, billingFlowParams).a == 0){
            return true;
        }else{
            return false;
        }
    }

    public void queryInventory(List<String> skuList, SkuDetailsResponseListener listener){
        SkuDetailsParams.Builder params = new SkuDetailsParams.Builder();
        // Always queries the subscription type. The id list is copied, so later changes by the
        // caller do not affect the request.
        params.a = BillingClient.SkuType.SUBS;
        params.b = new ArrayList<>(skuList);

        String skuType = params.a;
        if (skuType == null) {
            throw new IllegalArgumentException("SKU type must be set");
        }
        SkuDetailsParams skuDetailsParams = new SkuDetailsParams();
        skuDetailsParams.a = skuType;
        skuDetailsParams.b = params.b;
        // Results reach the caller only through listener; the method itself returns nothing.
        billingClient.d(skuDetailsParams, listener);
    }

    public void queryPurchases(PurchasesResponseListener listener){
        // Passes the listener straight to the client, so startSetup must have run.
        billingClient.c(listener);
    }

    /**
     * Each call builds a new client with the given purchase listener and a PendingPurchasesParams,
     * replaces the stored client and passes the state listener to its e().
     */
    public void startSetup(Context context, BillingClientStateListener listener, PurchasesUpdatedListener purchasesUpdatedListener){
        BillingClient.Builder builder = new BillingClient.Builder(context);
        builder.c = purchasesUpdatedListener;
        builder.a = new PendingPurchasesParams();
        billingClient = builder.a();
        billingClient.e(listener);
    }
}
