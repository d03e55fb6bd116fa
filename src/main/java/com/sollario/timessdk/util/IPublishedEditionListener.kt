package com.sollario.timessdk.util

import com.sollario.reader_sdk.component.listener.BaseListener
import com.sollario.timessdk.data.model.PublishedEditionContentModel

interface IPublishedEditionListener : BaseListener {
    fun onContentLoaded(content: PublishedEditionContentModel?)
    fun onEditionClassSelected(clazz: Class<*>?) {}
    fun onEditionDownloaded(clazz: Class<*>?) { onEditionClassSelected(clazz) }
    /**
     * Parameter names are kept as declared; all page positions are passed as Int.
     */
    fun onPageSelected(an: String?, p: Int, sP: Int, pC: Int, cC: Int) {}
    fun onContentUpdated(content: PublishedEditionContentModel?) {}
    fun onUpdated(content: PublishedEditionContentModel?) { onContentUpdated(content) }
}
