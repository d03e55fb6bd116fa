/*
 * Container subtype that names a chain by type and name, read from snake_case JSON keys.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName

class Chain(
        @SerializedName("chain_type") val chainType: String,
        @SerializedName("chain_name") val chainName: String,
        @SerializedName("is_left_column_mobile_first") val isLeftColumnMobileFirst: Boolean = false,
        @SerializedName("column_arrangement") val columnArrangement: String? = null
    ) : Container()
