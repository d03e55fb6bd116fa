/*
 * Carries a consent type and a consent data map. Parcelize generates the parcel code, and RawValue
 * writes the map values as raw parcel values.
 */
package com.sollario.configlib.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue

@Parcelize
data class ConsentElements(
    @SerializedName("consentData")
    val consentData: Map<String, @RawValue Any?>? = null,

    @SerializedName("consentType")
    val consentType: String? = null

) : Parcelable {

}
