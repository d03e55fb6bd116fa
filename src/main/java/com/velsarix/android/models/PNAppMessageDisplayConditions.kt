package com.velsarix.android.models

import com.velsarix.android.enums.PNAppMessageDisplayCondition
import kotlinx.serialization.Serializable

/**
 * Object that contains presentation guidelines for in-app messages based on device type
 *
 * @property phone in-app message display condition for phone devices
 * @property tablet in-app message display condition for tablet devices
 */
@Serializable
internal data class PNAppMessageDisplayConditions (
    val phone: PNAppMessageDisplayCondition,
    val tablet: PNAppMessageDisplayCondition,
)
