/*
 * Serializable holder for TCF consent values, with every field a nullable, mutable string that
 * defaults to null, so any subset may be present.
 */
package com.quadator.connatixplayersdk.internal.models

import kotlinx.serialization.Serializable

@Serializable
data class TCFInfo(
    var tcString: String? = null,
    var vendorConsents: String? = null,
    var vendorLegitimateInterests: String? = null,
    var purposeConsents: String? = null,
    var purposeLegitimateInterests: String? = null,
    var specialFeaturesOptIns: String? = null

)
