/*
 * Callback receiving a loaded published-edition content model, possibly null. It has no default
 * body.
 */
package com.sollario.timessdk.util

import com.sollario.reader_sdk.component.listener.BaseListener
import com.sollario.timessdk.data.model.PublishedEditionContentModel

interface PublishedEditionsContentListener: BaseListener {
    fun onPublishedContentLoaded(data: PublishedEditionContentModel?)
}
