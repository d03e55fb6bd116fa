/*
 * Serializable base class holding sub_item_type; AdItem passes its value up.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

open class BaseFeatureItem(@SerializedName("sub_item_type") val subItemType: String?) :
    Serializable
