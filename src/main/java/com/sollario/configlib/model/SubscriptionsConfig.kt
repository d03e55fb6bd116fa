/*
 * Holds optional subscription settings, each read by Gson from its named JSON key: hero, login,
 * login page, privacy, terms, free trial, launch and logout flags, and a purchasing value. Every
 * field is private, so only the login page and privacy sections can be read, through the two
 * getters.
 */
package com.sollario.configlib.model

import com.google.gson.annotations.SerializedName

/**
 * Because purchasing is typed Any, Gson fills it with a generic map, list or primitive, depending
 * on the JSON it finds.
 */
data class SubscriptionsConfig(
        @SerializedName("hero")
        private val hero: SubscriptionsHeroConfig? = null,
        @SerializedName("hideSettingOnLogout")
        private val hideSettingOnLogout: Boolean? = null,
        @SerializedName("login")
        private val login: Login? = null,
        @SerializedName("loginpage")
        private val loginpage: Loginpage? = null,
        @SerializedName("privacy")
        private val privacy: Privacy? = null,
        @SerializedName("purchasing")
        private val purchasing: Any? = null,
        @SerializedName("skiponlaunch")
        private val skiponlaunch: Boolean? = null,
        @SerializedName("subpage")
        private val subpage: Subpage? = null,
        @SerializedName("terms")
        private val terms: Terms? = null,
        @SerializedName("freetrial")
        private val freetrial: FreeTrial? = null
) {


    fun getLoginpage(): Loginpage? {
        return loginpage
    }


    fun getPrivacy(): Privacy?{
        return privacy
    }
}
