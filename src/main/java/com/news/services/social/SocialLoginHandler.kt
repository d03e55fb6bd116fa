/*
 * Starts social logins from a fragment and reports their outcome to the parent fragment manager.
 * Microsoft, Twitter and Yahoo go through addSocialLogin, which builds a login URL via
 * SocialUrlInterceptor and shows it in a WebLogin fragment on the UI thread. Google instead opens
 * its URL in a custom Chrome tab, with the app scheme's callback as redirect. When the redirect
 * URI arrives, handleSocialUrl lets the interceptor check it and publishes the success flag under
 * LOGIN_W_3RD_PARTY_COMPLETE_KEY.
 */
package com.news.services.social

import androidx.fragment.app.Fragment
import com.lorsavan.extensions.add
import com.lorsavan.extensions.dispatch
import com.lorsavan.extensions.runOnUiThread
import com.lorsavan.extensions.showSnackbar
import com.lorsavan.ui.Arguments
import com.lorsavan.utils.Connection
import com.lorsavan.utils.Launcher
import com.lorsavan.utils.Logger
import com.news.R
import com.news.mvvm.authentication.WebLogin

class SocialLoginHandler(private val fragment: Fragment) {

    /**
     * Created at construction with requireContext(), so the handler must be built only while the
     * fragment is attached.
     */
    private val interceptor: SocialUrlInterceptor = SocialUrlInterceptor(fragment.requireContext())

    private fun addSocialLogin(provider: String, label: String) {
        // Without a connection the user sees a snackbar, and neither the URL request nor the
        // dispatch happens.
        if (!Connection.isConnected(fragment.requireContext())) {
            Logger.i("No internet connection")
            fragment.showSnackbar("No internet connection")
            return
        }

        // Opens the generated login URL in a web login screen.
        interceptor.generateSocialUrl(provider) { url ->
            fragment.runOnUiThread {
                Logger.i(url)
                fragment.add(WebLogin.newInstance("", url))
            }
        }

        fragment.dispatch("Log-in/Register","Item Selected", label)
    }


    fun handleSocialUrl(uri: String) {
        val response = interceptor.interceptSocialUrl(
                fragment.requireContext(),
                uri,
                fragment.getString(R.string.app_scheme) + "://callback")

        // URIs the interceptor does not report as intercepted post no fragment result.
        if (response.wasIntercepted()) {
            val arguments = Arguments()
                    .attach("popBack", false)
                    .attach("success", response.wasSuccessful())
                    .bundle

            fragment.parentFragmentManager.setFragmentResult(LOGIN_W_3RD_PARTY_COMPLETE_KEY, arguments)
        }
    }



    fun onGoogle() {
        if (!Connection.isConnected(fragment.requireContext())) {
            Logger.i("No internet connection")
            fragment.showSnackbar("No internet connection")
            return
        }

        // Here dispatch runs before the URL is requested, whereas addSocialLogin dispatches after
        // starting the request.
        fragment.dispatch("Log-in/Register","Item Selected", "Log In with Google")

        // Opens the generated login URL in a custom Chrome tab.
        interceptor.generateSocialUrl("google-oauth2", fragment.getString(R.string.app_scheme) + "://callback") { url ->
            Launcher.openCustomChromeTab(fragment.requireContext(), url!!)
        }
    }

    fun onMicrosoft() {
        addSocialLogin("windowslive", "Log in with Microsoft")
    }

    fun onTwitter() {
        addSocialLogin("twitter", "Log In with Twitter")
    }

    fun onYahoo() {
        addSocialLogin("yahoo", "Log In with Yahoo")
    }

    companion object {
        const val LOGIN_W_3RD_PARTY_COMPLETE_KEY = "LOGIN_W_3RD_PARTY_COMPLETE_KEY"
    }
}
