/*
 * A web fragment that shows the print e-newspaper endpoint from the app configuration.
 * onViewCreated sets url and hides the bottom navigation before calling super, and onDestroy shows
 * the navigation again. When authorization reports e-newspaper access, the user agent gets a
 * marker appended, and after each page load a script sets the page's override level code to
 * 'free'. The options menu can open the same URL in a browser.
 */
package com.news.legacy

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView

import com.lorsavan.ui.Arguments
import com.lorsavan.utils.Launcher
import com.lorsavan.utils.Logger
import com.news.NewsActivity
import com.news.R
import com.news.mvvm.web.PersistentWeb
import com.news.services.locator.ConfigurationService
import com.news.services.locator.ServiceLocator

import java.util.Locale

class ENewspaperWeb : PersistentWeb() {

    /**
     * Null until onViewCreated. It stays null when the configuration has no eNewspaper entry or no
     * endpoint.
     */
    private var url: String? = null

    companion object {
        /**
         * The script creates window.trb and trb.data when they are absent before setting the
         * field, so it does not fail on pages that never defined them.
         */
        private const val JS_DISABLE_PAYWALL = "((window.trb || (trb = {})).data || (trb.data = {})).dssOverrideLevelCode = 'free';"
    }

    override fun getTitle(arguments: Arguments): String {
        return getString(R.string.print).toUpperCase(Locale.ROOT)
    }

    override fun getUrl(arguments: Arguments): String? {
        return url
    }

    override fun getUserAgent(settings: WebSettings): String? {
        // Users with access get the WebView's default agent with the marker appended after ", ".
        // Everyone else gets null.
        return if (authorization.hasENewspaperAccess()) {
            String.format(
                "%s, %s", settings.userAgentString, "Verified-In-App-Purchase"
            )
        } else {
            null
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first removes items that other menus added, so only the e-newspaper menu shows.
        menu.clear()
        inflater.inflate(R.menu.enewspaper, menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The cast accepts a null activity but throws if the host is some other activity type.
        val activity = lifecycleActivity as NewsActivity?
        activity?.setBottomNavigationVisibility(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_open) {
            // Check if the url is not null
            url?.let { Launcher.openBrowser(this, it) }
            // The click is consumed even when url is null and nothing opens.
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPageLoaded(web: WebView, url: String) {
        super.onPageLoaded(web, url)
        if (authorization.hasENewspaperAccess()) {
            Logger.d("Running JS.")
            // The callback receives the script's result as a JSON string or null, and a null
            // result is logged as "Empty value".
            web.evaluateJavascript(JS_DISABLE_PAYWALL) {
                Logger.d(it?:"Empty value")
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val service = ServiceLocator.bind(ConfigurationService::class.java)
        url = service.configuration.eNewspaper?.endpoint

        val activity = lifecycleActivity as NewsActivity?
        activity?.setBottomNavigationVisibility(false)

        dispatch("/enewspaper")

        // Set that we have an options menu
        setHasOptionsMenu(true)

        // super.onViewCreated runs last, after url is assigned and the options menu is enabled.
        super.onViewCreated(view, savedInstanceState)
    }
}
