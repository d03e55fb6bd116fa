/*
 * Callback receiving a loaded published-editions model, possibly null. Implementers must override
 * it.
 */
package com.sollario.timessdk.util

import com.sollario.reader_sdk.component.listener.BaseListener
import com.sollario.timessdk.data.model.PublishedEditionsModel

interface PublishedEditionsListener: BaseListener {
    fun onPublishedEditionsLoaded(data: PublishedEditionsModel?)
}
