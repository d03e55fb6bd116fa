/*
 * Web page fragment for third-party login that checks each URL the page tries to load. When
 * SocialUrlInterceptor reports an intercepted URL, it posts popBack and success flags to the
 * parent fragment manager under a fixed key and stops that load. Any other URL goes to the base
 * toolbar web fragment.
 */
package com.news.mvvm.authentication

import androidx.fragment.app.Fragment
import com.lorsavan.extensions.attach
import com.lorsavan.ui.Arguments
import com.lorsavan.ui.fragments.WebFragmentToolbar
import com.lorsavan.utils.Logger
import com.news.services.social.SocialUrlInterceptor

class WebLogin : WebFragmentToolbar() {
    override fun overrideUrlLoading(url: String): Boolean {
        Logger.d(url)

        // Without a context the interceptor cannot be built, so the base handling applies.
        val context = context ?: return super.overrideUrlLoading(url)
        val interceptor = SocialUrlInterceptor(context)
        val next = interceptor.interceptSocialUrl(context, url)
        if (next.wasIntercepted()) {
            val arguments = Arguments().attach("popBack", true).attach("success", next.wasSuccessful())
            parentFragmentManager.setFragmentResult("LOGIN_W_3RD_PARTY_COMPLETE_KEY", arguments.bundle)
            return true
        }
        return super.overrideUrlLoading(url)
    }

    companion object {
        /**
         * Title and url are stored in the fragment arguments.
         */
        @JvmStatic
        fun newInstance(title: String, url: String): Fragment = WebLogin().attach(Arguments().attach("title", title).attach("url", url))
    }
}
