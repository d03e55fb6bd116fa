package com.news.mvvm.web

import android.os.Bundle
import android.view.Menu
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.fragment.app.Fragment
import com.lorsavan.extensions.attach
import com.lorsavan.ui.Arguments
import com.lorsavan.ui.fragments.WebFragmentToolbar
import com.lorsavan.utils.Logger
import com.news.R
import com.news.services.AdBroker
import com.news.services.AuthFlow
import com.news.services.locator.ServiceLocator
import com.news.utils.Utils
import java.util.Locale

/**
 * Custom web page fragment that is subscription dependent, and thus requires cookie injection.
 */
open class PersistentWeb : WebFragmentToolbar() {
    /**
     * The auth flow instance to deal with login issues.
     */
    protected var authorization: AuthFlow = ServiceLocator.bind(AuthFlow::class.java)

    /**
     * @param url web page url.
     * @return cookie domain associated with url.
     */
    private fun getDomain(url: String): String? {
        return when {
            Utils.isLaTimes(url) -> getString(R.string.cookie_domain_lat)
            Utils.isSdut(url) -> getString(R.string.cookie_domain_sdut)
            else -> null
        }
    }

    /**
     * @{inheritDoc}
     */
    override fun getCookies(url: String): List<String>? {
        val cookies: MutableList<String> = mutableListOf()
        // Null for hosts matched by neither check, and then the cookies are formatted with
        // "domain=null".
        val domain = getDomain(url)
        Logger.i("Domain set to $domain")
        if (authorization.isLoggedIn(requireContext())) {
            // The raw token is not logged below, only its cookie name and domain.
            val masterId = String.format(COOKIE_FORMAT_MASTER_ID, authorization.settings.restoreSsorId(requireContext()), domain)
            Logger.d("Injecting cookie: $masterId")
            val token = String.format(COOKIE_FORMAT_TOKEN, authorization.settings.restoreToken(requireContext()), domain)
            Logger.d("Injecting cookie: c_idt;domain=$domain")
            cookies.add(masterId)
            cookies.add(token)
        } else {
            // Logged-out users get the same two cookies with empty values, which overwrites any
            // earlier identity cookies for that domain.
            val masterId = String.format(COOKIE_FORMAT_MASTER_ID, "", domain)
            val token = String.format(COOKIE_FORMAT_TOKEN, "", domain)
            cookies.add(masterId)
            cookies.add(token)
            Logger.i("Removing cookies")
        }
        // Locale.US keeps the %d digits ASCII whatever the device locale; the flag is written as 1
        // or 0, e.g. "c_rdp=1;domain=...;secure".
        val rdp = String.format(Locale.US, COOKIE_FORMAT_RDP, if (AdBroker.instance().isRdpEnabled(requireContext())) 1 else 0, domain)
        cookies.add(rdp)
        Logger.i("Injecting cookie: $rdp")
        // Never true here, since the rdp cookie was just added, so the list always holds three
        // entries.
        if (cookies.isEmpty()) {
            Logger.i("No cookies injected.")
        }
        return cookies
    }

    /**
     * @{inheritDoc}
     * Custom web page resources don't need login credentials, so we ignore them.
     */
    override fun getPassword() = null

    /**
     * Given the WebView settings, determine the user agent string.
     * @param settings
     * @return user agent string.
     */
    protected open fun getUserAgent(settings: WebSettings): String? {
        return when {
            // Appends the marker to the WebView's own agent, e.g. "<default agent>,
            // Verified-In-App-Purchase".
            authorization.hasArticleAccess() -> String.format(USER_AGENT_FORMAT, settings.userAgentString, USER_AGENT_VERIFIED)
            else -> null
        }
    }

    /**
     * @{inheritDoc}
     * Custom web page resources don't need login credentials, so we ignore them.
     */
    override fun getUsername() = null

    /**
     * @{inheritDoc}
     * We don't need any menu.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        // Removes every item, including any the parent or activity added.
        menu.clear()
    }

    /**
     * @{inheritDoc}
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Turned on before the parent sets up the view so the cleared menu in onPrepareOptionsMenu
        // takes effect.
        setHasOptionsMenu(true)
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * @{inheritDoc}
     */
    override fun onWebViewCreated(webView: WebView) {
        val settings = webView.settings
        // Cached copies are served only while still valid under the page's cache headers, and the
        // network is used otherwise.
        settings.cacheMode = WebSettings.LOAD_DEFAULT
        // Null or empty results leave the WebView's default user agent in place.
        getUserAgent(settings)?.let {
            if (it.isNotEmpty()) {
                Logger.d("Setting user agent to: $it")
                settings.userAgentString = it
            }
        }
        // The settings are changed before the parent's handling of the new WebView runs.
        super.onWebViewCreated(webView)
    }

    companion object {
        const val COOKIE_FORMAT_MASTER_ID = "c_mId=%s;domain=%s;secure"
        const val COOKIE_FORMAT_RDP = "c_rdp=%d;domain=%s;secure"
        const val COOKIE_FORMAT_TOKEN = "c_idt=%s;domain=%s;secure"
        const val USER_AGENT_FORMAT = "%s, %s"
        const val USER_AGENT_VERIFIED = "Verified-In-App-Purchase"

        /**
         * Centralize how we construct our PersistentWeb instances.
         * @param title title of page for if a page `<TITLE>` tag doesn't get rendered.
         * @param url url of web page.
         * @return PersistentWeb fragment.
         */
        @JvmStatic
        fun create(title: String?, url: String?): Fragment {
            return attach(
                    PersistentWeb(),
                    Arguments()
                            .attach("title", title)
                            .attach("url", url)
            )
        }
    }
}
