/*
 * Extends the template carousel for editions. It builds a TemplateEditionBrowserAdapter and also
 * passes it a previously-opened map and a pullout section name. Both values are kept in this view
 * so that adapters built later receive them. Their setters also update the current adapter and
 * then call notifyDataSetChanged so that all items rebind.
 */
package com.sollario.timessdk.ui.widget.carousel

import android.content.Context
import android.util.AttributeSet
import android.util.SparseArray
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.adapter.ImageCarouselAdapter
import com.sollario.reader_sdk.component.images.ImageOptions
import com.sollario.reader_sdk.component.listener.IBrowsable
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.timessdk.ui.adapter.carousel.TemplateEditionBrowserAdapter
import java.util.ArrayList

open class TemplateEditionCarouselView: TemplateCarouselView {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private var previouslyOpened: SparseArray<out List<IBrowsable>>? = null
    private var pulloutSection: String? = null

    /**
     * These are open accessors over private fields. getCarouselAdapter and the setters below go
     * through them, so an override changes what the adapter receives.
     */
    open var mPreviouslyOpened: SparseArray<out List<IBrowsable>>?
        get() = previouslyOpened
        set(value) {
            previouslyOpened = value
        }

    open var mPulloutSection: String?
        get() = pulloutSection
        set(value) {
            pulloutSection = value
        }

    /**
     * This is final, so subclasses cannot swap the adapter type. They can only change the values
     * passed in through the open properties.
     */
    final override fun getCarouselAdapter(options: ImageOptions): ImageCarouselAdapter = TemplateEditionBrowserAdapter(options).apply {
        applyStyleSettings(mStyle)
        applyHeadlineResizing = this@TemplateEditionCarouselView.applyHeadlineResizing
        enabled = showPageTitle
        previouslyOpened = mPreviouslyOpened
        pulloutSection = mPulloutSection
    }

    fun setPreviouslyOpened(previouslyOpened: SparseArray<out List<IBrowsable>>?) {
        this.mPreviouslyOpened = previouslyOpened
        try {
            val adapter = mImageCarouselAdapter
            // Only this adapter type has these fields. With any other adapter, only the stored
            // value changes, and it takes effect at the next adapter build.
            if (adapter is TemplateEditionBrowserAdapter) {
                adapter.previouslyOpened = mPreviouslyOpened
                mImageCarouselAdapter.notifyDataSetChanged()
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
        }
    }

    fun setPulloutSection(section: String?) {
        this.mPulloutSection = section
        try {
            val adapter = mImageCarouselAdapter
            if (adapter is TemplateEditionBrowserAdapter) {
                adapter.pulloutSection = mPulloutSection
                mImageCarouselAdapter.notifyDataSetChanged()
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
        }
    }

}
