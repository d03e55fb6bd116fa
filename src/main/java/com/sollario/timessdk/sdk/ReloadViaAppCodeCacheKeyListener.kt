/*
 * Cache key callback that only logs: a received model is written as a warning under a fixed tag,
 * and a failure's stack trace is printed.
 */
package com.sollario.timessdk.sdk

import android.util.Log
import com.sollario.configlib.model.CacheKeyModel
import com.sollario.configlib.util.CacheKeyListener
import com.sollario.reader_sdk.component.`object`.content.ContentException

class ReloadViaAppCodeCacheKeyListener: CacheKeyListener {

    override fun failed(e: ContentException?) {
        e?.printStackTrace()
    }

    override fun onCacheKey(model: CacheKeyModel?) {
        Log.w("Robin","Obtained cache key for appcode: ${model.toString()}")
    }


}
