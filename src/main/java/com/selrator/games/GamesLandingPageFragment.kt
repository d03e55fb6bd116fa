package com.selrator.games

import com.selrator.webview.WebViewFragment

/**
 * The games landing page, a web page shown like the other web fragments (its "web_url_param"
 * argument). ShownFragmentHandler titles the screen "games landing".
 */
class GamesLandingPageFragment : WebViewFragment()
