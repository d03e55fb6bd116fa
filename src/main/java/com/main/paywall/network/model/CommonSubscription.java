package com.main.paywall.network.model;

import com.main.paywall.network.IDefaultAPIResponse;

/**
 * A store subscription as the paywall back end confirmed it.
 */
public class CommonSubscription implements IDefaultAPIResponse {

    /**
     * Public so the API steps set them directly; getters return them unchanged.
     */
    public String receiptUuid;
    /**
     * Null when the back end gave no expiry.
     */
    public Long expireTime;

    public String getReceiptUuid() {
        return receiptUuid;
    }

    public Long getExpireTime() {
        return expireTime;
    }
}
