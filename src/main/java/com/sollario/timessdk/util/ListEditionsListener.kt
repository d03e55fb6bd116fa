/*
 * Callback for a loaded list of editions, which is untyped and may be null.
 */
package com.sollario.timessdk.util

import com.sollario.reader_sdk.component.listener.BaseListener

interface ListEditionsListener: BaseListener {
    fun onEditionsLoaded(editions: List<*>?)
}
