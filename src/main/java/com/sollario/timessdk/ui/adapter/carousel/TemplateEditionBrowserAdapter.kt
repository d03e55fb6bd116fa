package com.sollario.timessdk.ui.adapter.carousel

import android.util.SparseArray
import com.sollario.reader_sdk.component.images.ImageOptions
import com.sollario.reader_sdk.component.listener.IBrowsable

/**
 * Page-browser adapter of the editions carousel; also holds, per edition index, the pullouts opened
 * before, and the section of the pullout being read.
 */
open class TemplateEditionBrowserAdapter(options: ImageOptions) : TemplatePageBrowserAdapter(options) {
    /**
     * Both fields start null. SparseArray gives null for an edition index with no pullouts opened
     * before.
     */
    var previouslyOpened: SparseArray<out List<IBrowsable>>? = null
    var pulloutSection: String? = null
}
