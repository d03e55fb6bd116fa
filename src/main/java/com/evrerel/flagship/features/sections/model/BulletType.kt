/*
 * Bullet marker kinds for blurb entries, bound to lowercase JSON strings.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName

enum class BulletType {

    @SerializedName("normal") NORMAL,
    @SerializedName("bullet") BULLET

}
