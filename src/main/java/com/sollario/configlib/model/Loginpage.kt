/*
 * Holds login page texts, links and one flag, which SerializedName maps from JSON keys onto
 * private fields that start as null. Only the subscribe link is readable from outside. equals,
 * hashCode and toString cover the same ten fields, so two pages match only when every field
 * matches.
 */
package com.sollario.configlib.model

import com.google.gson.annotations.SerializedName

class Loginpage {
    /**
     * With no constructor arguments, these stay null unless a reflective deserializer such as Gson
     * writes them. Each serialized name here equals its field name.
     */
    @SerializedName("description") private val description: String? = null
    @SerializedName("footertext") private val footertext: String? = null
    @SerializedName("forgotpassword") private val forgotpassword: String? = null
    @SerializedName("forgotpasswordurl") private val forgotpasswordurl: String? = null
    @SerializedName("onlyshowrestoresubs") private val onlyshowrestoresubs: Boolean? = null
    @SerializedName("passhint") private val passhint: String? = null
    @SerializedName("subscribebutton") private val subscribebutton: String? = null
    @SerializedName("subscribeurl") private val subscribeurl: String? = null
    @SerializedName("title") private val title: String? = null
    @SerializedName("userhint") private val userhint: String? = null

    /**
     * Exposes subscribeurl under a camel-case name; the other nine fields have no getter.
     */
    val subscribeUrl: String?
        get() = subscribeurl

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Loginpage) return false

        return description == other.description &&
                footertext == other.footertext &&
                forgotpassword == other.forgotpassword &&
                forgotpasswordurl == other.forgotpasswordurl &&
                onlyshowrestoresubs == other.onlyshowrestoresubs &&
                passhint == other.passhint &&
                subscribebutton == other.subscribebutton &&
                subscribeurl == other.subscribeurl &&
                title == other.title &&
                userhint == other.userhint
    }

    /**
     * Null fields count as 0, and each step is 31 * result plus the next field. With only title =
     * "A", the result is 65 after title and 31 * 65 = 2015 after userhint.
     */
    override fun hashCode(): Int {
        var result = description?.hashCode() ?: 0
        result = 31 * result + (footertext?.hashCode() ?: 0)
        result = 31 * result + (forgotpassword?.hashCode() ?: 0)
        result = 31 * result + (forgotpasswordurl?.hashCode() ?: 0)
        result = 31 * result + (onlyshowrestoresubs?.hashCode() ?: 0)
        result = 31 * result + (passhint?.hashCode() ?: 0)
        result = 31 * result + (subscribebutton?.hashCode() ?: 0)
        result = 31 * result + (subscribeurl?.hashCode() ?: 0)
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (userhint?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Loginpage(description=$description, footertext=$footertext, forgotpassword=$forgotpassword, forgotpasswordurl=$forgotpasswordurl, onlyshowrestoresubs=$onlyshowrestoresubs, passhint=$passhint, subscribebutton=$subscribebutton, subscribeurl=$subscribeurl, title=$title, userhint=$userhint)"
    }
}
