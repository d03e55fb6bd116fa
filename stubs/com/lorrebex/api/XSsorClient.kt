// Stand-in for the news program's SSO client (com.lorrebex.api.XSsorClient; the SSO service can't be
// had here): sign-in stand-in; the restrictions it gives grant no subscription access, and social
// sign-in pages are blank.
package com.lorrebex.api

import com.lorrebex.api.data.configuration.Configuration

class XSsorClient(configuration: Configuration) {

    /**
     * What the user's subscriptions allow.
     */
    class Restrictions(private val articleAccess: Boolean = false, private val eNewspaperAccess: Boolean = false) {
        fun hasArticleAccess() = articleAccess

        fun hasENewspaperAccess() = eNewspaperAccess
    }

    fun generateSocialLoginUrl(type: String, callback: String): String = "about:blank"
}
