/*
 * Adapts the AuthFlow service to the AuthenticationRepository contract. Each method forwards
 * straight to authFlow, and the stored Context is supplied to every call that needs one, so
 * callers never pass a Context. Nothing is cached or transformed here; results are whatever
 * authFlow returns.
 */
package com.news.mvvm.authentication.repository

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData

import com.lorrebex.api.XSsorClient
import com.lorsavan.data.RemoteData
import com.news.services.AdBroker
import com.news.services.AuthFlow

class AuthRepoImpl(private val context: Context, private val authFlow: AuthFlow) :
    AuthenticationRepository {

    /**
     * Takes no Context, because authFlow works from the given fragment instead.
     */
    override fun loginWithFacebook(
        fragment: Fragment,
        auth0Token: String
    ): LiveData<RemoteData<String>> = authFlow.loginWithFacebook(fragment, auth0Token)

    override fun register(email: String, password: String, zipcode: String): LiveData<RemoteData<String>> =
        authFlow.register(context, email, password, zipcode, AdBroker.instance().isRdpEnabled(context))

    override fun login(email: String, password: String): LiveData<RemoteData<String>> =
        authFlow.login(context, email, password)

    override fun resetPassword(email: String): LiveData<RemoteData<Boolean>> =
        authFlow.resetPassword(email)

    override fun getSubscription(): LiveData<RemoteData<XSsorClient.Restrictions>> =
        authFlow.fetchSubscription(context)

    override fun hasPlayStoreSubscription() =
        authFlow.hasPlayStoreSubscription()

    override fun handleRestrictions(restrictions: XSsorClient.Restrictions) =
        authFlow.handleRestrictions(context, restrictions)

}
