package com.main.paywall;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * IapResponseListener receives the result of a sku details query
 * on Success returns the list of SkuDetails
 */
public interface IapResponseListener {
    /**
     * Called instead of onSuccess when the query fails.
     */
    void onError(String msg);

    /**
     * Receives the sku details returned by the store query.
     */
    void onSuccess(List<SkuDetails> Jsonarray);
}
