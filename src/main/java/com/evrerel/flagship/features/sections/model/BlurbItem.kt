/*
 * One blurb text entry. Its bullet type is NORMAL when the constructor is not given one.
 */
package com.evrerel.flagship.features.sections.model

import java.io.Serializable

data class BlurbItem(val text: String?, val type: BulletType = BulletType.NORMAL) : Serializable
