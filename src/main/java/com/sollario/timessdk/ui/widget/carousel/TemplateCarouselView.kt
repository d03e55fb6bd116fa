/*
 * A base horizontal carousel whose adapter is set up from three values kept in this view: style,
 * headline resizing and page-title visibility. Each setter stores its value for adapters that
 * getCarouselAdapter builds later. It also pushes the value to the current adapter when that
 * adapter is a TemplatePageBrowserAdapter. separatorPositions is read only when the item
 * decoration is created, so later reassignments do not reach an existing decoration. Scroll
 * updates report the first visible item to the main-image listener.
 */
package com.sollario.timessdk.ui.widget.carousel

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sollario.configlib.model.StyleSettings
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.adapter.ImageCarouselAdapter
import com.sollario.reader_sdk.component.images.ImageOptions
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.widget.ImageCarouselView
import com.sollario.timessdk.ui.adapter.carousel.TemplatePageBrowserAdapter

open class TemplateCarouselView: ImageCarouselView {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private var style: StyleSettings? = null
    open var separatorPositions: List<Int>? = null
    open var showPageTitle = true
    open var applyHeadlineResizing = false

    open var mStyle: StyleSettings?
        get() = style
        set(value) {
            style = value
        }

    final override fun createItemDecoration(): RecyclerView.ItemDecoration = SeparatorDecoration(context, separatorPositions)

    final override fun createLayoutManager(context: Context): LinearLayoutManager {
        return LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }

    override fun getCarouselAdapter(options: ImageOptions): ImageCarouselAdapter = TemplatePageBrowserAdapter(options).apply {
        applyStyleSettings(mStyle)
        applyHeadlineResizing = this@TemplateCarouselView.applyHeadlineResizing
        enabled = showPageTitle
    }

    fun setApplyHeadlineResize(apply: Boolean) {
        this.applyHeadlineResizing = apply
        (mImageCarouselAdapter as? TemplatePageBrowserAdapter)?.setApplyHeadlineResizing(applyHeadlineResizing)
    }

    fun setShowPageTitles(show: Boolean) {
        this.showPageTitle = show
        (mImageCarouselAdapter as? TemplatePageBrowserAdapter)?.enabled = show
    }

    fun setStyle(style: StyleSettings?) {
        mStyle = style
        (mImageCarouselAdapter as? TemplatePageBrowserAdapter)?.applyStyleSettings(style)
    }

    final override fun updateScrolledPosition() {
        try {
            val firstVisibleItemPoisition = mLayoutManager.findFirstVisibleItemPosition()
            // findFirstVisibleItemPosition returns -1 when no item is visible, so no event is sent
            // for an empty carousel.
            if (firstVisibleItemPoisition > -1) {
                // The second argument marks the change as user-driven when either mIsUserScrolling
                // or mIsUserClick is set.
                mOnMainImageChangedListener?.onMainImageChanged(firstVisibleItemPoisition, mIsUserScrolling || mIsUserClick)
            }
        } catch (t: Throwable) {
            // Any failure is reported to ReaderManager instead of being passed to the caller.
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
        }
    }
}
