package com.sollario.timessdk.sdk.published

import androidx.datastore.preferences.protobuf.a_2
import com.sollario.reader_sdk.component.downloads2.cache.CachedObject
import com.sollario.reader_sdk.component.downloads2.cache.ICacheManager
import com.sollario.reader_sdk.component.`object`.content.ContentException

/**
 * Logs the outcome of caching an index.html taken from a zip; it does not affect scheduling.
 */
class CacheFromZipListener : ICacheManager.CacheDaoListener {
    override fun success(obj: CachedObject?) {
        val simpleName = CacheFromZipListener::class.java.simpleName
        a_2.w("cached from zip: ", obj?.key, simpleName)
    }

    override fun failure(url: String?, ex: ContentException) {
        a_2.C("failed to cache from zip: ", url, CacheFromZipListener::class.java.simpleName)
    }


}
