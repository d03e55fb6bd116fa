/*
 * Keeps the signed-in state and the access flags, and runs the account calls through the SSO
 * client. Each sign-in call returns a LiveData at once; the shared signedIn listener stores the
 * token and SSO id in Settings and posts the result. Subscription answers become restrictions, and
 * handleRestrictions writes the two access flags and broadcasts the change; logout and successful
 * refreshes end there. A stored token that has expired counts as signed out at creation and in
 * isLoggedIn, fetchSubscription and link.
 */
package com.news.services

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lorrebex.api.XSsorClient
import com.lorrebex.api.data.xssor.LinkResponse
import com.lorrebex.api.data.xssor.SsorResponse
import com.lorrebex.api.data.xssor.SubscriptionsResponse
import com.lorsavan.data.RemoteData
import com.lorsavan.utils.Logger
import com.lorsavan.utils.Storage
import com.lorsavan.utils.crypto.KeyStoreHelper
import com.news.NewsApplication
import com.news.repositories.SsorRepository
import com.news.services.locator.ServiceLocator
import com.news.services.xssor.TokenUtils

/**
 * The user's sign-in state: SSO token and id (kept in [Settings]), the access the subscriptions
 * give, and the account calls (login, register, reset, social login, link, logout) through the SSO
 * client.
 */
class AuthFlow {

    companion object {
        /**
         * Storage keys of the two access flags that handleRestrictions writes and hasArticleAccess
         * and hasENewspaperAccess read.
         */
        private const val KEY_ARTICLE_ACCESS = "auth_flow_article_access"
        private const val KEY_ENEWSPAPER_ACCESS = "auth_flow_enewspaper_access"
        /**
         * Action of the broadcast sent, limited to this app's package, each time the access flags
         * are rewritten.
         */
        private const val ACTION_ACCESS_UPDATE = "news.access.Update"

        /**
         * A token is expired when its `exp` claim (seconds since the epoch) is not after [now]; a
         * token without a readable `exp` never expires, one that can't be decoded is expired.
         */
        @JvmStatic
        fun isExpired(token: String?, now: Long = System.currentTimeMillis()): Boolean {
            val jwt = token?.let { TokenUtils.decodeToken(it) } ?: return true
            val exp = jwt.exp?.toLongOrNull() ?: return false
            // exp is in seconds and now in milliseconds: exp 1700 gives 1,700,000, so at now
            // 1,700,000 the token is already expired.
            return exp * 1000 <= now
        }
    }

    /**
     * Created on first use; property initializers run in declaration order, so this must stay
     * above the init block that reads it.
     */
    val settings: Settings by lazy {
        val context = NewsApplication.instance()
        Settings(KeyStoreHelper.newInstance(context, context.packageName))
    }

    private val xssor: XSsorClient by lazy { ServiceLocator.bind(SsorRepository::class.java).xssor }

    private val context: Context get() = NewsApplication.instance()

    init {
        // A stored token that has run out signs the user out.
        if (settings.hasToken(context) && isExpired(settings.restoreToken(context))) {
            Logger.i("Token expired.")
            // logout clears the stored token and rewrites the access flags, which also sends the
            // access broadcast.
            logout(context)
        }
    }

    /**
     * Having a token is not enough: it must also decode and not be past its exp.
     */
    fun isLoggedIn(context: Context) = settings.hasToken(context) && !isExpired(settings.restoreToken(context))

    fun hasArticleAccess() = Storage.getBoolean(context, KEY_ARTICLE_ACCESS)

    fun hasENewspaperAccess() = Storage.getBoolean(context, KEY_ENEWSPAPER_ACCESS)

    /**
     * True when the billing service holds a receipt, whatever the account state.
     */
    fun hasPlayStoreSubscription() = ServiceLocator.bind(BillingBroker::class.java)?.receipt != null

    fun login(context: Context, email: String?, password: String?): LiveData<RemoteData<String>> {
        val data = MutableLiveData<RemoteData<String>>()
        // Checked before any network call; the error is set synchronously with value, so this must
        // run on the main thread. A password of spaces passes, a blank email does not.
        if (email.isNullOrBlank() || password.isNullOrEmpty()) {
            data.value = RemoteData(-1, "Email and password are required.")
            return data
        }
        xssor.login(email, password, signedIn(context, data))
        return data
    }

    fun register(context: Context, email: String?, password: String?, zipcode: String?, rdp: Boolean): LiveData<RemoteData<String>> {
        val data = MutableLiveData<RemoteData<String>>()
        if (email.isNullOrBlank() || password.isNullOrEmpty()) {
            data.value = RemoteData(-1, "Email and password are required.")
            return data
        }
        xssor.register(email, password, zipcode, rdp, signedIn(context, data))
        return data
    }

    fun loginWithFacebook(fragment: Fragment, auth0Token: String): LiveData<RemoteData<String>> {
        val data = MutableLiveData<RemoteData<String>>()
        // The listener keeps the application context, not the fragment's; requireContext throws if
        // the fragment is not attached.
        xssor.exchangeToken(auth0Token, signedIn(fragment.requireContext().applicationContext, data))
        return data
    }

    fun resetPassword(email: String): LiveData<RemoteData<Boolean>> {
        val data = MutableLiveData<RemoteData<Boolean>>()
        xssor.resetPassword(email, object : XSsorClient.Listener<SsorResponse> {
            override fun onResponse(data0: SsorResponse) = data.postValue(RemoteData(true))

            override fun onFailure(code: Int, message: String?) = data.postValue(RemoteData(code, message))
        })
        return data
    }

    fun fetchSubscription(context: Context): LiveData<RemoteData<XSsorClient.Restrictions>> {
        val data = MutableLiveData<RemoteData<XSsorClient.Restrictions>>()
        val token = settings.restoreToken(context)
        // An expired token gets the same 401 answer as no token, without a network call.
        if (token == null || isExpired(token)) {
            data.value = RemoteData(401, "Not logged in.")
            return data
        }
        xssor.fetchSubscriptions(token, object : XSsorClient.Listener<SubscriptionsResponse> {
            // Only posts the restrictions; storing them and notifying is left to
            // handleRestrictions.
            override fun onResponse(data0: SubscriptionsResponse) = data.postValue(RemoteData(xssor.restrictionsOf(data0)))

            override fun onFailure(code: Int, message: String?) = data.postValue(RemoteData(code, message))
        })
        return data
    }

    fun handleRestrictions(context: Context, restrictions: XSsorClient.Restrictions) {
        Storage.setBoolean(context, KEY_ARTICLE_ACCESS, restrictions.hasArticleAccess())
        Storage.setBoolean(context, KEY_ENEWSPAPER_ACCESS, restrictions.hasENewspaperAccess())
        context.sendBroadcast(Intent(ACTION_ACCESS_UPDATE).setPackage(context.packageName))
    }

    /**
     * Links a store purchase made on this device to the signed-in account, then refreshes the
     * access its subscriptions give.
     */
    fun link(context: Context) {
        val appContext = context.applicationContext
        val token = settings.restoreToken(appContext)
        // No usable token: nothing is linked or refreshed.
        if (token == null || isExpired(token)) return
        val receipt = ServiceLocator.bind(BillingBroker::class.java)?.receipt
        if (receipt == null) {
            refresh(appContext)
            return
        }
        xssor.link(token, receipt, object : XSsorClient.Listener<LinkResponse> {
            override fun onResponse(data: LinkResponse) = refresh(appContext)

            // A failed link still refreshes, so the flags follow whatever the account already has.
            override fun onFailure(code: Int, message: String?) {
                Logger.w("Link failed: %d %s", code, message)
                refresh(appContext)
            }
        })
    }

    fun logout(context: Context) {
        settings.clear(context)
        // The access flags are rewritten from a default Restrictions object and the broadcast goes
        // out.
        handleRestrictions(context, XSsorClient.Restrictions())
    }

    private fun refresh(context: Context) {
        // Unlike link, this does not check expiry; a failure only logs, so the flags keep their
        // last values.
        val token = settings.restoreToken(context) ?: return
        xssor.fetchSubscriptions(token, object : XSsorClient.Listener<SubscriptionsResponse> {
            override fun onResponse(data: SubscriptionsResponse) = handleRestrictions(context, xssor.restrictionsOf(data))

            override fun onFailure(code: Int, message: String?) = Logger.w("Subscriptions not fetched: %d %s", code, message)
        })
    }

    /**
     * Stores the SSO token (and the SSO id it carries) of a successful answer, then posts it.
     */
    private fun signedIn(context: Context, data: MutableLiveData<RemoteData<String>>) = object : XSsorClient.Listener<SsorResponse> {
        override fun onResponse(data0: SsorResponse) {
            val token = data0.validToken
            // A success answer without a token is reported as error -1 with the server's message,
            // and nothing is stored.
            if (token.isNullOrEmpty()) {
                data.postValue(RemoteData(-1, data0.returnMsg))
                return
            }
            settings.storeToken(context, token)
            // If the token can't be decoded the id is null, and Settings then removes any stored
            // id.
            settings.storeSsorId(context, TokenUtils.decodeToken(token)?.ssorId)
            data.postValue(RemoteData(token))
        }

        override fun onFailure(code: Int, message: String?) = data.postValue(RemoteData(code, message))
    }
}
