package com.news.mvvm.web

import androidx.fragment.app.Fragment
import com.lorsavan.extensions.attach
import com.lorsavan.ui.Arguments

/**
 * Specialized web page for account resources.
 * Passes no cookies at all when the parent page supplies none.
 */
class AccountCenter : PersistentWeb() {
    /**
     * @{inheritDoc}
     */
    override fun getCookies(url: String): List<String>? {
        val rawCookies = super.getCookies(url)
        // An empty list is turned into null so callers see one "no cookies" value instead of two.
        return if (rawCookies.isNullOrEmpty()) null else rawCookies
    }

    companion object {
        /**
         * Centralize how we construct our AccountCenter instances.
         * @param title title of page for if a page `<TITLE>` tag doesn't get rendered.
         * @param url url of web page.
         * @return AccountCenter fragment.
         */
        @JvmStatic
        fun create(title: String, url: String): Fragment {
            // Title and url travel as fragment arguments so they survive the fragment being
            // recreated.
            return attach(
                    AccountCenter(),
                    Arguments()
                            .attach("title", title)
                            .attach("url", url)
            )
        }
    }
}
