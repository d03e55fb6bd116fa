/*
 * Navigation bar item that inflates the nested layout and directs child content into its inner
 * container. init looks up that container after the parent's init, and getContentView falls back
 * to the root view when the lookup found nothing.
 */
package com.sollario.timessdk.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import com.dorbeza.R
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.navigation.PSNavigationBarItemView
import com.sollario.reader_sdk.component.`object`.content.ContentException

open class PSNavigationBarNestedItemView(context: Context?, attributeSet: AttributeSet?) : PSNavigationBarItemView(context, attributeSet) {

    var mChildContainer: ViewGroup? = null

    override fun getLayout(): Int {
        return R.layout.navigation_bar_nested
    }

    /**
     * Lookup errors are reported, not thrown, so a failure leaves mChildContainer null and the
     * root view is used instead.
     */
    final override fun init(context: Context?) {
        super.init(context)
        try {
            mRootView?.let { mChildContainer = it.findViewById(R.id.container) }
        }
        catch (throwable: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION,
                javaClass.simpleName,
                throwable))
        }

    }

    override fun getContentView(): View {
        return mChildContainer ?: mRootView
    }

    companion object
}
