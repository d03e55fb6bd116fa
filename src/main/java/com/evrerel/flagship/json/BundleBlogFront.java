/*
 * Holds tracking info from the JSON key tracking_info, an ad key, and NativeContent entries from
 * the key data; no accessors.
 */
package com.evrerel.flagship.json;

import com.google.gson.annotations.SerializedName;

public class BundleBlogFront {
    @SerializedName("tracking_info")
    private TrackingInfo trackingInfo = null;
    private String adKey = null;

    @SerializedName("data")
    private NativeContent [] artilces;
}
