/*
 * Logs the result of caching a file extracted from a zip: the cached object's key on success or
 * the URL on failure. Neither result changes any downloader state.
 */
package com.sollario.timessdk.sdk.published

import android.util.Log
import com.sollario.reader_sdk.component.downloads2.cache.CachedObject
import com.sollario.reader_sdk.component.downloads2.cache.ICacheManager
import com.sollario.reader_sdk.component.`object`.content.ContentException

class CacheFromZipListener : ICacheManager.CacheDaoListener {
    override fun success(obj: CachedObject?) {
        val simpleName = CacheFromZipListener::class.java.simpleName
        Log.w(simpleName, "cached from zip: " + obj?.key)
    }

    override fun failure(url: String?, ex: ContentException) {
        Log.e(CacheFromZipListener::class.java.simpleName, "failed to cache from zip: " + url)
    }


}
