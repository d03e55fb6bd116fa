/*
 * Receives the result of the logout started from the settings confirmation dialog and reports it
 * back through the fragment's listener.
 */
package com.selrator.settings

import com.main.paywall.GoogleSignInHelper
import com.main.paywall.PaywallHelper
import com.main.paywall.network.IDefaultAPIResponse
import com.main.paywall.network.IResponseListener

class LoginResponseListener(private val fragment: BaseSettingsFragment) : IResponseListener {

    /**
     * On success it clears loading, drops stored paywall users, signs out of Google and refreshes
     * the account entries so they show the logged-out state.
     */
    override fun onSuccess(response: IDefaultAPIResponse) {
        fragment.run {
            listener.setLoading(false)
            PaywallHelper.getInstance().isFacebookLogin
            PaywallHelper.getInstance().cleanUsers()
            GoogleSignInHelper.getInstance(this.context).signOut()
            refreshAccountPreferences()
        }
    }

    override fun onFailure(errorMessage: String) {
        fragment.run {
            listener.setLoading(false)
            listener.showError(errorMessage)
        }
    }

}
