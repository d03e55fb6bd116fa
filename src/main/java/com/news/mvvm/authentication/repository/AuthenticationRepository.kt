/*
 * Defines the authentication contract the use cases depend on, so a fake can replace AuthRepoImpl
 * in tests. The network-style calls return LiveData of RemoteData. hasPlayStoreSubscription
 * answers synchronously, and handleRestrictions returns nothing.
 */
package com.news.mvvm.authentication.repository

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData

import com.lorrebex.api.XSsorClient
import com.lorsavan.data.RemoteData

interface AuthenticationRepository {
    fun register(email: String, password: String, zipcode: String): LiveData<RemoteData<String>>
    fun login(email: String, password: String): LiveData<RemoteData<String>>
    fun loginWithFacebook(fragment: Fragment, auth0Token: String): LiveData<RemoteData<String>>
    fun resetPassword(email: String): LiveData<RemoteData<Boolean>>
    /**
     * Its Restrictions result is what callers later hand to handleRestrictions.
     */
    fun getSubscription(): LiveData<RemoteData<XSsorClient.Restrictions>>
    fun hasPlayStoreSubscription(): Boolean
    fun handleRestrictions(restrictions: XSsorClient.Restrictions)
}
