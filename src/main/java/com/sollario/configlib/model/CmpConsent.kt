/*
 * Holds consent-platform identifiers that Gson reads; every field is optional and defaults to
 * null. propertyId and propertyName take their values only from the JSON keys that end in Android.
 */
package com.sollario.configlib.model

import com.google.gson.annotations.SerializedName

data class CmpConsent(
    @SerializedName("accountId")
    val accountId: String? = null,
    @SerializedName("ccpaGroupPmId")
    val ccpaGroupPmId: String? = null,
    @SerializedName("gdprGroupPmId")
    val gdprGroupPmId: String? = null,
    @SerializedName("usnatGroupPmId")
    val usnatGroupPmId: String? = null,
    @SerializedName("pmId")
    val pmId: String? = null,
    @SerializedName("propertyIdAndroid")
    val propertyId: String? = null,
    @SerializedName("propertyNameAndroid")
    val propertyName: String? = null,
) {
    
}
