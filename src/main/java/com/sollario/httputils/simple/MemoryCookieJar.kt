package com.sollario.httputils.simple

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/**
 * Cookies are kept per response URL in memory and lost with this instance;
 * a request receives every stored cookie whose domain and path match it.
 */
internal class MemoryCookieJar : CookieJar {
    val cookies = HashMap<HttpUrl, List<Cookie>>()

    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        // Unknown URLs get an empty list, never null.
        return cookies.values.flatten().filter { it.matches(url) }
    }

    override fun saveFromResponse(url: HttpUrl, cookieList: List<Cookie>) {
        // Each response replaces, not merges, the cookies stored for that URL.
        cookies[url] = cookieList
    }

}
