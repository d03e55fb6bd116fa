/*
 * Callback contract through which a listener receives a CacheKeyModel, which may be null.
 */
package com.sollario.configlib.util

import com.sollario.configlib.model.CacheKeyModel
import com.sollario.reader_sdk.component.listener.BaseListener

interface CacheKeyListener : BaseListener {
    fun onCacheKey(cacheKeyModel: CacheKeyModel?)
}
