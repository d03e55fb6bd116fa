/*
 * Inflates a layout holding an optional title TextView and a RecyclerView into this LinearLayout,
 * configured from XML attributes. Construction reads the attributes first, since they may replace
 * the layout resource. It then inflates the layout, fills or hides the title, and installs a
 * layout manager only when the grid attribute was given. setupLayoutManager switches between a
 * grid with a full-width first item and a horizontal list. setAdapter attaches the adapter on the
 * RecyclerView's next queue pass. Failures are reported to NewsstandManager.
 */
package com.sollario.readerui.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorbeza.R
import com.sollario.reader_sdk.adapter.BaseRecyclerViewAdapter
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.readerui.component.NewsstandManager
import com.sollario.utilities.DeviceUtils

open class PSTitledContentRecycler(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    open var mRecyclerView : RecyclerView? = null
    open var mAdapter: BaseRecyclerViewAdapter<*, *>? = null
    open var mTitle: TextView? = null
    /**
     * This is the default layout resource. readAttributes may replace it before inflation, which
     * depends on these property initializers running before the init block below.
     */
    open var mLayoutId: Int = R.layout.ps_widget_content_recyclerview

    open var mTitleString : String? = null
    open var mTitleTextColor: Int = Color.BLACK
    /**
     * Null means the grid attribute was absent, and then construction installs no layout manager.
     */
    open var grid: Boolean? = null
    open var mLayoutAdapter: RecyclerView.LayoutManager? = null

    companion object {}

    init {
        try {
            // Must run before inflating, because attribute index 0 can change mLayoutId.
            readAttributes(attrs)
            val rootView = View.inflate(context, mLayoutId, this)

            rootView?.let {
                mTitle = rootView.findViewById(R.id.ps_widget_contentRecyclerView_title)
                mTitle?.let {
                    // A null or empty title hides the TextView with GONE so it takes no space; the
                    // colour is applied either way.
                    if(!TextUtils.isEmpty(mTitleString)) {
                        mTitle?.text = mTitleString
                    } else {
                        mTitle?.visibility = View.GONE
                    }

                    mTitle?.setTextColor(mTitleTextColor)
                }

                mRecyclerView = rootView.findViewById(R.id.ps_widget_contentRecyclerView_recyclerView)

                if (grid != null && mRecyclerView != null) {
                    setupLayoutManager(context, grid!!, null)
                }
            }
        } catch (error: Throwable) {
            val exception = ContentException(ContentException.Reason.EXCEPTION, "PSTitledContentRecycler")
            exception.internalException = error
            NewsstandManager.reportException(exception)
        }
    }

    fun readAttributes(attrs: AttributeSet?) {
        try {
            // Indices in attrIdsThird: 0 is the layout resource, 1 the grid flag, 2 the title
            // text, 3 the title colour.
            var a: TypedArray? = context?.obtainStyledAttributes(attrs, com.sollario.readerui.R.styleable.attrIdsThird)

            a?.let {
                mTitleString = a.getString(2)
                mTitleTextColor = a.getColor(3, Color.BLACK)
                mLayoutId = a.getResourceId(0, mLayoutId)

                try {
                    // The throw only skips the assignment below and is swallowed by the inner
                    // catch, leaving grid null instead of false.
                    if(!a.hasValue(1)) {
                        throw IllegalArgumentException("Attribute not defined in set.")
                    }

                    grid = a.getBoolean(1, false)
                }catch (e: IllegalArgumentException) {}

                a.recycle()
            }
        } catch (error: Throwable) {
            val exception = ContentException(ContentException.Reason.EXCEPTION, "PSTitledContentRecycler")
            exception.internalException = error
            NewsstandManager.reportException(exception)
        }
    }

    fun setupLayoutManager(context: Context?, grid: Boolean, columns: Int?) {
        try {
            this.grid = grid

            // Explicit columns win; otherwise the span is 2 on a phone per DeviceUtils.isPhone and
            // 3 elsewhere.
            val spanCount = columns ?: if (DeviceUtils.isPhone(context)) 2 else 3
            mLayoutAdapter = if (grid) {
                GridLayoutManager(context, spanCount)
            } else {
                LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            }

            //First item is full, rest are 1 width
            if (grid) {
                (mLayoutAdapter as? GridLayoutManager)?.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // Position 0 spans the whole row; each later item takes one span. For
                        // example, with spanCount 2, items 1 and 2 share the second row.
                        return if (position == 0) spanCount else 1
                    }
                }
            }

            // If the RecyclerView was not found, the manager stays in mLayoutAdapter without being
            // attached.
            mRecyclerView?.layoutManager = mLayoutAdapter
        } catch (error: Throwable) {
            val exception = ContentException(ContentException.Reason.EXCEPTION, "PSTitledContentRecycler")
            exception.internalException = error
            NewsstandManager.reportException(exception)
        }
    }

    open fun setAdapter(adapter: BaseRecyclerViewAdapter<*,*>?) {
        try {
            // mAdapter is stored even when mRecyclerView is null, in which case nothing is posted.
            this.mAdapter = adapter

            mRecyclerView?.post {
                try {
                    // Reads mAdapter when the block runs, not when it was posted, so two quick
                    // setAdapter calls both attach the latest adapter.
                    mRecyclerView?.adapter = mAdapter
                } catch (error: Throwable) {
                    val exception = ContentException(ContentException.Reason.EXCEPTION, "PSTitledContentRecycler")
                    exception.internalException = error
                    NewsstandManager.reportException(exception)
                }
            }
        } catch (error: Throwable) {
            val exception = ContentException(ContentException.Reason.EXCEPTION, "PSTitledContentRecycler")
            exception.internalException = error
            NewsstandManager.reportException(exception)
        }
    }
}
