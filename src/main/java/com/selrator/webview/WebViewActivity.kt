/*
 * Hosts a single web page or game fragment, configured by intent extras for the URL, title, cookie
 * and game flag. onCreate marks the URL as read, opens GameWebViewFragment or WebViewFragment,
 * seeds a cookie, then sets up the toolbar, insets and an optional footer. Menu items and the back
 * press act on the current WebViewFragment's web view: reload, back and forward. The fragment
 * calls back through WebViewEventsListener to show or hide the progress bar and to allow
 * third-party cookies.
 */
package com.selrator.webview

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import com.dorbeza.R
import com.google.android.material.appbar.AppBarLayout
import com.selrator.BaseFragmentActivity
import com.selrator.utils.ReachabilityUtil
import com.evrerel.android.commons.config.Constants
import com.evrerel.android.commons.util.Utils
import com.evrerel.flagship.features.articles.mypost.markArticleAsRead
import com.evrerel.flagship.features.pagebuilder.readStatusLiveData

open class WebViewActivity : BaseFragmentActivity(), WebViewFragment.WebViewEventsListener {

    /**
     * Looked up on the application object; when present, it decides whether the footer container
     * is shown.
     */
    interface DfpFooterAdProvider {
        val isFooterAdEnabled: Boolean
    }

    var url: String? = null
    var cookieValue: String? = null
    var isGame: Boolean = false

    var progressBar: ProgressBar? = null

    override fun getFragmentContainerViewId(): Int {
        return R.id.fragment_container
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        // finish does not end onCreate, so the setup below still runs for this instance.
        if (!ReachabilityUtil.isReachable(applicationContext)) {
            Toast.makeText(this, "No connection available!", Toast.LENGTH_SHORT).show()
            finish()
        }
        progressBar = findViewById(R.id.toolbar_progress_bar)
        url = intent.getStringExtra("web_url_param")
        val title = intent.getStringExtra("title_param")
        cookieValue = intent.getStringExtra("cookie_param")
        isGame = intent.getBooleanExtra("is_game", false)
        // Any exception is swallowed, including the NullPointerException from url!! when the extra
        // is missing, so the screen still opens.
        try {
            markArticleAsRead(
                getSharedPreferences(Constants.READ_STATUS_PREFERENCES, Context.MODE_PRIVATE),
                url!!,
                null,
                @Suppress("UNCHECKED_CAST") (readStatusLiveData as MutableLiveData<String>)
            )
        } catch (ignore: Exception) {
        }
        // The game branch needs a non-null URL, while WebViewFragment.newInstance accepts null.
        if (isGame) {
            openFragment(GameWebViewFragment.newInstance(url!!), false)
        } else {
            openFragment(WebViewFragment.newInstance(url), false)
        }
        // The cookie is set only when both the URL and the cookie value are non-empty. The same
        // cookie value also gates allowThirdPartyCookies.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(cookieValue)) {
            val cookieManager = CookieManager.getInstance()
            cookieManager.setCookie(url, cookieValue)
        }

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        if (toolbar != null) {
            toolbar.setPopupTheme(R.style.AppTheme_WebView_Custom)
            setSupportActionBar(toolbar)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowHomeEnabled(true)
            supportActionBar?.setDisplayShowTitleEnabled(false)
            toolbar.title = ""

            val toolbarImg = findViewById<View>(R.id.toolbar_image)
            val toolbarTitle = toolbar.findViewById<TextView>(R.id.toolbar_title)
            // A missing or empty title shows the toolbar image instead of the title text, so
            // exactly one of the two is visible when both exist.
            val isTitleEmpty = TextUtils.isEmpty(title)
            toolbarImg?.visibility = if (isTitleEmpty) View.VISIBLE else View.GONE
            toolbarTitle?.apply {
                visibility = if (isTitleEmpty) View.GONE else View.VISIBLE
                text = if (isTitleEmpty) "" else title
            }
            // Posted to the toolbar's queue, so the collapse runs after this setup has finished.
            toolbar.post {
                toolbar.collapseActionView()
            }
        }
        val appBarLayout = findViewById<AppBarLayout>(R.id.appbar)
        if (appBarLayout != null) {
            // Set background color programmatically
            appBarLayout.setBackgroundColor(getColor(R.color.primary))

            // Set up window insets listener
            ViewCompat.setOnApplyWindowInsetsListener(appBarLayout) { view, windowInsets ->
                windowInsets
            }

        // The listener set above returns the insets unchanged and applies no padding. This call
        // asks for a fresh dispatch of insets.
        ViewCompat.requestApplyInsets(appBarLayout)
        }


        // Handle window insets for the content
        if (Build.VERSION.SDK_INT >= minSdkVersion) {
            // Pads the content root by the system bar insets and passes the insets on unconsumed.
            // For example, a top inset of 63 px and a bottom inset of 48 px give top and bottom
            // padding of 63 and 48; the left and right padding stay unchanged.
            val content = findViewById<View>(android.R.id.content)
            ViewCompat.setOnApplyWindowInsetsListener(content) { v, insets ->
                val systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                v.updatePadding(
                    top = systemBarsInsets.top,
                    bottom = systemBarsInsets.bottom
                )
                insets
            }
        }

        val footerContainerView = findViewById<ViewGroup?>(R.id.footer_container)
        if(footerContainerView != null) {
            (applicationContext as? DfpFooterAdProvider)?.run {
                footerContainerView.visibility = if (isFooterAdEnabled) View.VISIBLE else View.GONE
            }
        }
        Utils.forcePortraitOnSmallScreen(this)



    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_web_view, menu)
        return true
    }

    /**
     * Home closes the activity. Refresh, previous and next return true even when there is no web
     * view or no history to move through. Other items, and any fragment that is not a
     * WebViewFragment, go to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            finish()
        } else {
            val currentSupportFragment: Fragment? = currentSupportFragment
            if (currentSupportFragment != null && currentSupportFragment is WebViewFragment) {
                if (id == R.id.action_refresh) {
                    val webView: WebView? = currentSupportFragment.webView
                    if (webView != null) {
                        webView.reload()
                    }
                    return true
                } else if (id == R.id.action_prev) {
                    val webView: WebView? = currentSupportFragment.webView
                    if (webView != null && webView.canGoBack()) {
                        webView.goBack()
                    }
                    return true
                } else if (id == R.id.action_next) {
                    val webView: WebView? = currentSupportFragment.webView
                    if (webView != null && webView.canGoForward()) {
                        webView.goForward()
                    }
                    return true
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun showProgressBar() {
        // isShown is also false when an ancestor is hidden, so this can set VISIBLE on a view that
        // is already VISIBLE.
        if (progressBar != null && !progressBar!!.isShown) {
            progressBar!!.visibility = View.VISIBLE
        }
    }

    override fun hideProgressBar() {
        if (progressBar != null && progressBar!!.isShown) {
            progressBar!!.visibility = View.GONE
        }
    }

    override fun onBackPressed() {
        val currentSupportFragment: Fragment? = currentSupportFragment
        // Back first steps through the page's history; the default back handling runs only when no
        // history remains or the fragment is not a WebViewFragment.
        if (currentSupportFragment is WebViewFragment) {
            val webView: WebView? = currentSupportFragment.webView
            if (webView != null && webView.canGoBack()) {
                webView.goBack()
            } else {
                super.onBackPressed()
            }
        } else {
            super.onBackPressed()
        }
    }

    override fun allowThirdPartyCookies(webView: WebView) {
        // Third-party cookies are turned on only when a cookie extra was supplied; otherwise the
        // web view keeps its default setting.
        if (!TextUtils.isEmpty(cookieValue)) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
        }
    }

    companion object {
        private const val minSdkVersion = 35 // VanillaIceCream
    }
}
