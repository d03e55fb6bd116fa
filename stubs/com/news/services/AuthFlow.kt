// Stand-in for the news program's sign-in flow (com.news.services.AuthFlow around the SSO service,
// which can't be had here): sign-in stand-in; nobody gets signed in, so there is no subscription
// access, and sign-in, sign-up and password reset answer with an error. Tokens stored by the social
// callback are kept in Settings.
package com.news.services

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lorrebex.api.XSsorClient
import com.lorsavan.data.RemoteData
import com.lorsavan.utils.crypto.KeyStoreHelper
import com.news.NewsApplication

class AuthFlow {

    companion object {
        private const val UNAVAILABLE = "Sign-in is not available."
    }

    val settings: Settings by lazy {
        val context = NewsApplication.instance()
        Settings(KeyStoreHelper.newInstance(context, context.packageName))
    }

    private var restrictions = XSsorClient.Restrictions()

    fun isLoggedIn(context: Context) = settings.hasToken(context)

    fun hasArticleAccess() = restrictions.hasArticleAccess()

    fun hasENewspaperAccess() = restrictions.hasENewspaperAccess()

    fun hasPlayStoreSubscription() = false

    fun login(context: Context, email: String?, password: String?): LiveData<RemoteData<String>> = failure()

    fun register(context: Context, email: String?, password: String?, zipcode: String?, rdp: Boolean): LiveData<RemoteData<String>> = failure()

    fun loginWithFacebook(fragment: Fragment, auth0Token: String): LiveData<RemoteData<String>> = failure()

    fun resetPassword(email: String): LiveData<RemoteData<Boolean>> = failure()

    fun fetchSubscription(context: Context): LiveData<RemoteData<XSsorClient.Restrictions>> =
        MutableLiveData(RemoteData(restrictions))

    fun handleRestrictions(context: Context, restrictions: XSsorClient.Restrictions) {
        this.restrictions = restrictions
    }

    fun link(context: Context) {
    }

    fun logout(context: Context) {
        settings.clear(context)
        restrictions = XSsorClient.Restrictions()
    }

    private fun <T> failure(): LiveData<RemoteData<T>> = MutableLiveData(RemoteData(-1, UNAVAILABLE))
}
