package com.main.paywall.network;

/**
 * Marker for what a paywall API call hands to {@link IResponseListener#onSuccess}; listeners cast
 * it to the model they expect.
 */
public interface IDefaultAPIResponse {
}
