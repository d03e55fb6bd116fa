/*
 * Holds login settings read from JSON under the keys given by SerializedName. Every field is
 * private and defaults to null, so other code can only print, compare or hash an instance. Since
 * every parameter has a default, Kotlin also emits a no-argument constructor.
 */
package com.sollario.configlib.model

import com.google.gson.annotations.SerializedName

class Login(
    @SerializedName("appid") private val appid: Int? = null,
    @SerializedName("apploginsdk") private val apploginsdk: String? = null,
    @SerializedName("logoutUrl") private val logoutUrl: String? = null,
    @SerializedName("redirectUrl") private val redirectUrl: String? = null,
    @SerializedName("type") private val type: String? = null,
    @SerializedName("accountDeletionUrl") private var accountDeletionUrl: String? = null,
    @SerializedName("androidid") private val androidid: Int? = null
) {

    override fun toString() =
        "Login(appid=$appid, apploginsdk=$apploginsdk, logoutUrl=$logoutUrl, redirectUrl=$redirectUrl, type=$type, accountDeletionUrl=$accountDeletionUrl, androidid=$androidid)"

    /**
     * Kotlin's nullable hashCode gives 0 for null, and each step multiplies by 31 before adding
     * the next field. With appid = 1 and the rest null, the result is 31^6 = 887503681.
     */
    override fun hashCode(): Int {
        var result = appid.hashCode()
        result = 31 * result + apploginsdk.hashCode()
        result = 31 * result + logoutUrl.hashCode()
        result = 31 * result + redirectUrl.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + accountDeletionUrl.hashCode()
        result = 31 * result + androidid.hashCode()
        return result
    }

    /**
     * Consistent with hashCode: instances are equal only when all seven fields match.
     */
    override fun equals(other: Any?) =
        other === this ||
                other is Login &&
                other.appid == appid &&
                other.apploginsdk == apploginsdk &&
                other.logoutUrl == logoutUrl &&
                other.redirectUrl == redirectUrl &&
                other.type == type &&
                other.accountDeletionUrl == accountDeletionUrl &&
                other.androidid == androidid

}
