// Stand-in for the news program's SSO client (com.lorrebex.api.XSsorClient, missing; the SSO service
// can't be had here): a plain HTTP client for the calls the sign-in screens make, sent to the
// configuration's registrationServices.endpoint (answered here by the sign-in stand-in server
// com.news.server.SignInServer). Bodies and answers use the DTOs in com.lorrebex.api.data.xssor.
package com.lorrebex.api

import android.net.Uri
import com.lorrebex.api.data.configuration.Configuration
import com.lorrebex.api.data.xssor.LinkResponse
import com.lorrebex.api.data.xssor.Receipt
import com.lorrebex.api.data.xssor.SsorErrorResponse
import com.lorrebex.api.data.xssor.SsorResponse
import com.lorrebex.api.data.xssor.SubscriptionsResponse
import com.lorsavan.utils.Logger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

class XSsorClient(private val configuration: Configuration) : Client() {

    /**
     * What the user's subscriptions allow.
     */
    class Restrictions(private val articleAccess: Boolean = false, private val eNewspaperAccess: Boolean = false) {
        fun hasArticleAccess() = articleAccess

        fun hasENewspaperAccess() = eNewspaperAccess
    }

    interface Listener<T> {
        fun onResponse(data: T)

        fun onFailure(code: Int, message: String?)
    }

    @JvmSuppressWildcards
    private interface Service {
        @Headers(JSON_CONTENT)
        @POST("login")
        fun login(@Body body: Map<String, String?>): Call<SsorResponse>

        @Headers(JSON_CONTENT)
        @POST("register")
        fun register(@Body body: Map<String, Any?>): Call<SsorResponse>

        @Headers(JSON_CONTENT)
        @POST("password/reset")
        fun resetPassword(@Body body: Map<String, String?>): Call<SsorResponse>

        @Headers(JSON_CONTENT)
        @POST("token")
        fun exchange(@Body body: Map<String, String?>): Call<SsorResponse>

        @GET("subscriptions")
        fun subscriptions(@Header("Authorization") authorization: String): Call<SubscriptionsResponse>

        @Headers(JSON_CONTENT)
        @POST("link")
        fun link(@Header("Authorization") authorization: String, @Body receipt: Receipt): Call<LinkResponse>
    }

    private val endpoint: String = configuration.registrationServices?.endpoint.orEmpty().let { if (it.endsWith("/")) it else "$it/" }

    private val service: Service by lazy { build(endpoint, Service::class.java) }

    fun login(email: String, password: String, listener: Listener<SsorResponse>) =
        service.login(mapOf("email" to email, "password" to password)).enqueue(callback(listener))

    fun register(email: String, password: String, zipcode: String?, rdp: Boolean, listener: Listener<SsorResponse>) =
        service.register(mapOf("email" to email, "password" to password, "zipcode" to zipcode, "rdp" to rdp,
            "signUpSource" to configuration.registrationServices?.signUpSource)).enqueue(callback(listener))

    fun resetPassword(email: String, listener: Listener<SsorResponse>) =
        service.resetPassword(mapOf("email" to email)).enqueue(callback(listener))

    /**
     * Trades a social (Auth0) token for an SSO token.
     */
    fun exchangeToken(socialToken: String, listener: Listener<SsorResponse>) =
        service.exchange(mapOf("token" to socialToken)).enqueue(callback(listener))

    fun fetchSubscriptions(token: String, listener: Listener<SubscriptionsResponse>) =
        service.subscriptions("Bearer $token").enqueue(callback(listener))

    fun link(token: String, receipt: Receipt, listener: Listener<LinkResponse>) =
        service.link("Bearer $token", receipt).enqueue(callback(listener))

    /**
     * Article and e-newspaper access from the levels of the subscriptions not yet expired, against
     * the configuration's valid levels.
     */
    fun restrictionsOf(response: SubscriptionsResponse, now: Long = System.currentTimeMillis()): Restrictions {
        val levels = response.data.orEmpty()
            .mapNotNull { it.attributes }
            .filter { it.expiration == null || it.expiration!! * 1000 > now }
            .flatMap { it.subscriptionLevels.orEmpty() }
            .toSet()
        val services = configuration.subscriptionServices
        val article = services?.articleAccessRestrictions?.validSubLevels.orEmpty()
        val eNewspaper = services?.eNewspaperAccessRestrictions?.validSubLevels.orEmpty()
        return Restrictions(levels.any { it in article }, levels.any { it in eNewspaper })
    }

    fun generateSocialLoginUrl(type: String, callback: String): String {
        val base = configuration.registrationServices?.socialSignOnEndpoint ?: return "about:blank"
        return Uri.parse(base).buildUpon()
            .appendQueryParameter("connection", type)
            .appendQueryParameter("redirect_uri", callback)
            .build().toString()
    }

    private fun <T> callback(listener: Listener<T>) = object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
            val body = response.body()
            if (response.isSuccessful && body != null) {
                listener.onResponse(body)
                return
            }
            val error = try {
                response.errorBody()?.string()?.let { SERIALIZER.deserialize(it, SsorErrorResponse::class.java) }
            } catch (e: Exception) {
                null
            }
            listener.onFailure(response.code(), error?.errorDescription ?: error?.error)
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
            Logger.e(t)
            listener.onFailure(-1, null)
        }
    }
}
