/*
 * A horizontal carousel that differs from its parent only in its adapter: it builds a
 * MyContentBrowserAdapter and gives it the same style, headline-resizing and page-title settings
 * the parent gives its own adapter.
 */
package com.sollario.timessdk.ui.widget.carousel

import android.content.Context
import android.util.AttributeSet
import com.sollario.reader_sdk.adapter.ImageCarouselAdapter
import com.sollario.reader_sdk.component.images.ImageOptions
import com.sollario.timessdk.ui.adapter.carousel.MyContentBrowserAdapter

class MyContentCarouselView: TemplateCarouselView {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun getCarouselAdapter(options: ImageOptions): ImageCarouselAdapter = MyContentBrowserAdapter(options).apply {
        applyStyleSettings(mStyle)
        applyHeadlineResizing = this@MyContentCarouselView.applyHeadlineResizing
        enabled = showPageTitle
    }
}
