/*
 * Reads and updates a member's RDP privacy setting, and lists or creates newsletter subscriptions,
 * using endpoints taken from Configuration. The endpoints are captured once in init. Each public
 * method then builds a Retrofit service on the privacy base endpoint and enqueues the call,
 * delivering results to the caller's Callback. Signed-in requests identify the member with two
 * Cookie headers: c_mId carries the ssorId and c_idt the token.
 */
package com.lorrebex.api

import com.lorrebex.api.data.configuration.Configuration
import com.lorrebex.api.data.member.RdpSettings
import com.lorrebex.api.data.member.RequestResponse
import com.lorrebex.api.data.member.Subscription
import com.lorrebex.api.data.member.SubscriptionPayload
import com.lorrebex.api.data.member.SubscriptionsResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

class MemberCenterClient(configuration: Configuration): Client() {
    /**
     * encoded = true inserts the configured path as it is, so its slashes stay path separators
     * instead of being escaped.
     */
    private interface GetRdpSetting {
        @GET("{path}")
        fun getRdpSetting(
            @Path("path", encoded = true) path: String?,
            @Header(Client.COOKIE) ssorIdCookie: String,
            @Header(Client.COOKIE) tokenCookie: String
        ): Call<RdpSettings>
    }

    private interface PutRdpSetting {
        @Headers(Client.JSON_CONTENT)
        @PUT("{path}")
        fun putRdpSetting(
            @Path("path", encoded = true) path: String?,
            @Header(Client.COOKIE) ssorIdCookie: String,
            @Header(Client.COOKIE) tokenCookie: String,
            @Body data: RdpSettings
        ): Call<RdpSettings>
    }

    /**
     * The cookie parameters are nullable here because Retrofit omits a header whose value is null,
     * which the email-only subscription relies on.
     */
    private interface PostSubscription {
        @Headers(Client.JSON_CONTENT)
        @POST("{path}")
        fun postSubscription(
            @Path("path", encoded = true) path: String?,
            @Header(Client.COOKIE) ssorIdCookie: String?,
            @Header(Client.COOKIE) tokenCookie: String?,
            @Body data: SubscriptionPayload
        ): Call<RequestResponse>
    }

    private interface GetNewsletterSubscriptions {
        @GET("{path}")
        fun getNewsletterSubscription(
            @Path("path", encoded = true) path: String?,
            @Header(Client.COOKIE) ssorIdCookie: String,
            @Header(Client.COOKIE) tokenCookie: String
        ): Call<SubscriptionsResponse>
    }

    /**
     * All four may be null when the matching configuration section is absent. Every request forces
     * url non-null with !!, which then throws a NullPointerException.
     */
    private val url: String?
    private val privacySettingsPath: String?
    private val subscriptionsUrl: String?
    private val signUpSource: String?

    init {
        val privacyServices = configuration.privacyServices
        url = privacyServices?.baseEndpoint

        privacySettingsPath = privacyServices?.privacySettingsPath
        subscriptionsUrl = configuration.newsletterServices?.subscriptionsEndpoint
        signUpSource = configuration.newsletterServices?.signUpSource
    }

    fun fetchSubscriptions(ssorId: String, token: String, callback: Callback<SubscriptionsResponse>) {
        // subscriptionsUrl fills the {path} placeholder under the privacy base endpoint.
        build(url!!, GetNewsletterSubscriptions::class.java).getNewsletterSubscription(subscriptionsUrl, "c_mId=$ssorId", "c_idt=$token").enqueue(callback)
    }

    /**
     * Builds a payload of type "newsletter" with the given id and empty attributes, plus meta
     * holding the configured signUpSource and the email. Whether cookies or an email are passed
     * decides if the member is identified by session or by address.
     */
    private fun subscribe(newsletterId: String, ssorIdCookie: String?, tokenCookie: String?, email: String?, callback: Callback<RequestResponse>) {
        val subscription = Subscription()
        subscription.type = "newsletter"
        subscription.id = newsletterId
        subscription.attributes = SubscriptionsResponse.Attributes()

        val meta = SubscriptionPayload.Meta()
        meta.signUpSource = signUpSource
        meta.email = email

        val payload = SubscriptionPayload()
        payload.data = subscription
        payload.meta = meta

        val call = build(url!!, PostSubscription::class.java).postSubscription(subscriptionsUrl, ssorIdCookie, tokenCookie, payload)
        call.enqueue(callback)
    }

    /**
     * Anonymous sign-up: no cookies are sent, and the email goes in meta.
     */
    fun subscribeEmail(newsletterId: String, email: String, callback: Callback<RequestResponse>) {
        subscribe(newsletterId, null, null, email, callback)
    }

    /**
     * Signed-in sign-up: the cookies identify the member, and meta.email stays null.
     */
    fun subscribeMasterId(newsletterId: String, ssorId: String, token: String, callback: Callback<RequestResponse>) {
        subscribe(newsletterId, "c_mId=$ssorId", "c_idt=$token", null, callback)
    }

    fun fetchRdpSetting(ssorId: String, token: String, callback: Callback<RdpSettings>) {
        build(url!!, GetRdpSetting::class.java).getRdpSetting(privacySettingsPath, "c_mId=$ssorId", "c_idt=$token").enqueue(callback)
    }

    fun putRdpSetting(ssorId: String, token: String, value: Boolean, callback: Callback<RdpSettings>) {
        val attributes = RdpSettings.Attributes()
        attributes.rdp = value

        val data = RdpSettings.Data()
        data.attributes = attributes
        data.type = "user-privacy-settings"
        // "@me" is used with type user-privacy-settings; for example, value=true sends
        // attributes.rdp = true in the PUT body.
        data.id = "@me"

        val settings = RdpSettings()
        settings.data = data

        build(url!!, PutRdpSetting::class.java).putRdpSetting(privacySettingsPath, "c_mId=$ssorId", "c_idt=$token", settings).enqueue(callback)
    }
}
