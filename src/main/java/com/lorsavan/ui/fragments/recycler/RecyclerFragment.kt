/*
 * Shows a list of items in a RecyclerView, with subclasses supplying the item layouts, the view
 * holders and the binding. setItems swaps in a new list and notifies the inner adapter, whose
 * registered observer then calls reflectRecycler to show either the recycler or the empty layout.
 * Paging is hooked up only when the layout manager is a LinearLayoutManager, and a scroll listener
 * reports when the scroll direction changes. Fragment pause and resume are passed on to the
 * holders that are currently bound.
 */
package com.lorsavan.ui.fragments.recycler

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorsavan.R
import com.lorsavan.extensions.findView
import com.lorsavan.ui.fragments.BaseFragment
import com.lorsavan.ui.fragments.LazyLoaderListener
import com.lorsavan.utils.Logger

/**
 * T is the item type; V must extend ViewHolder so the adapter and the lifecycle loops can call its
 * hooks.
 */
abstract class RecyclerFragment<T, V : ViewHolder>(
    layoutId: Int = R.layout.recycler_view_fragment
) : BaseFragment(layoutId) {

    private var recycler: RecyclerView? = null
    private var adapter: RecyclerView.Adapter<*>? = null
    /**
     * The adapter reads this list directly for every count and bind, so it is replaced as a whole
     * through setItems, which also notifies the adapter.
     */
    var items: List<T> = ArrayList()
        protected set
    private var lazyLoaderListener: LazyLoaderListener? = null
    private var emptyLayout: RelativeLayout? = null
    /**
     * -1 means no empty layout has been set: reflectRecycler then hides the recycler but inflates
     * nothing.
     */
    private var emptyViewLayoutId: Int = -1

    private var onSlideListener: OnSlideListener? = null

    interface OnSlideListener {
        fun onSlideUp(recycler: RecyclerFragment<*, *>)
        fun onSlideDown(recycler: RecyclerFragment<*, *>)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = RecyclerViewAdapter()

        // Inserts, removes and full changes recheck whether the list is empty. Range changes and
        // moves are not observed, since they leave the count unchanged.
        adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                reflectRecycler()
            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                reflectRecycler()
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                reflectRecycler()
            }
        })

        // If the layout has no recycler_view, this returns early, so the listeners and the
        // emptyLayout lookup below never run.
        recycler = findView(R.id.recycler_view) ?: return

        recycler?.adapter = adapter

        recycler?.layoutManager = createLayoutManager()

        // GridLayoutManager extends LinearLayoutManager and so gets paging too. Other managers
        // returned from createLayoutManager get no lazy loading.
        if (recycler?.layoutManager is LinearLayoutManager) {
            lazyLoaderListener =
                object : LazyLoaderListener(recycler?.layoutManager as LinearLayoutManager) {
                    override fun isLoadMoreAvailable(page: Int, total: Int): Boolean {
                        return this@RecyclerFragment.isLoadMoreAvailable(page, total)
                    }

                    override fun onLoadMore(page: Int) {
                        this@RecyclerFragment.onLoadMoreRequested(page)
                    }
                }

            recycler?.addOnScrollListener(lazyLoaderListener!!)
        }

        recycler?.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            // Starts as true, so the first downward scroll fires onSlideDown, but a first upward
            // scroll fires nothing.
            private var scrollingUp = true

            override fun onScrolled(recycler: RecyclerView, dx: Int, dy: Int) {
                // Only a change of direction notifies. For example, dy values of 5, 8 and -3 give
                // one onSlideDown and then one onSlideUp, and dy of 0 is ignored.
                if (dy > 0) {
                    if (!scrollingUp) return
                    scrollingUp = false
                    onSlideDown()
                } else if (dy < 0) {
                    if (scrollingUp) return
                    scrollingUp = true
                    onSlideUp()
                }
            }
        })

        emptyLayout = findView(R.id.empty_layout)
    }

    private fun reflectRecycler() {
        if (shouldShowEmptyView()) {
            recycler?.visibility = View.GONE
            onChangeRecyclerVisibility(false)

            // Without emptyLayout or a layout id, the recycler is hidden and nothing takes its
            // place.
            if (emptyLayout != null && emptyViewLayoutId != -1) {

                // The view is inflated with no parent, so the root's XML layout params are
                // dropped; match-parent params are therefore set explicitly below.
                val emptyView = LayoutInflater.from(context)
                    .inflate(emptyViewLayoutId, null)

                val view = onCreateEmptyView(emptyView)
                view.layoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
                )

                emptyLayout?.addView(view)
                emptyLayout?.visibility = View.VISIBLE
            }
        } else {
            // Removes the inflated empty view, so a fresh one is inflated the next time the list
            // becomes empty.
            emptyLayout?.removeAllViews()
            emptyLayout?.visibility = View.GONE

            recycler?.visibility = View.VISIBLE
            onChangeRecyclerVisibility(true)
        }
    }

    private fun onChangeRecyclerVisibility(isVisible: Boolean) {
        Logger.unused(isVisible)
    }

    private fun shouldShowEmptyView(): Boolean {
        return items.size == 0
    }

    /**
     * Lets subclasses fill in the inflated empty view or return a different one. Whatever is
     * returned receives match-parent params.
     */
    protected open fun onCreateEmptyView(view: View): View {
        return view
    }

    protected fun setEmptyViewLayoutId(emptyViewLayoutId: Int) {
        this.emptyViewLayoutId = emptyViewLayoutId
    }

    fun setBottomPadding(resourceId: Int) {
        // Sets only the bottom padding and resets left, top and right to 0. With clipToPadding
        // off, items can scroll through the padded area. Calling this before onViewCreated has no
        // effect.
        recycler?.setPadding(0, 0, 0, resources.getDimension(resourceId).toInt())
        recycler?.clipToPadding = false
    }

    protected open fun isLoadMoreAvailable(page: Int, total: Int): Boolean {
        return false
    }

    protected open fun onLoadMoreRequested(page: Int) = Unit

    protected open fun createLayoutManager(): RecyclerView.LayoutManager = LinearLayoutManager(context)

    protected abstract fun getItemLayoutId(viewType: Int): Int

    protected abstract fun onCreateViewHolder(v: View, viewType: Int): V

    protected abstract fun onBindViewHolder(holder: V, item: T, position: Int)

    protected open fun getItemViewType(item: T, position: Int): Int = 0

    protected fun setItems(items: List<T>, positionToScroll: Int): RecyclerFragment<T, V> {
        setItems(items)
        recycler?.scrollToPosition(positionToScroll)
        return this
    }

    /**
     * Before onViewCreated the adapter is null, so the list is only stored; the adapter created
     * later reads it. Attaching the adapter fires no observer, so the empty view first appears
     * after a later setItems.
     */
    fun setItems(items: List<T>): RecyclerFragment<T, V> {
        this.items = items
        lazyLoaderListener?.reset()
        adapter?.notifyDataSetChanged()
        return this
    }

    /**
     * Throws for a position outside the list.
     */
    protected fun getItem(position: Int): T = items[position]

    fun getAdapter() = adapter

    protected fun getRecycler() = recycler

    /**
     * Replacing the recycler does not move the adapter or the scroll listeners onto the new one.
     */
    protected fun setRecycler(recycler: RecyclerView?) {
        this.recycler = recycler
    }

    protected fun scrollToTop() {
        recycler?.scrollToPosition(0)
    }

    override fun onResume() {
        super.onResume()
        adapter?.apply {
            // findViewHolderForAdapterPosition returns null for positions with no laid-out holder,
            // so only the bound holders get onResume.
            for (i in 0 until itemCount) {
                (recycler?.findViewHolderForAdapterPosition(i) as ViewHolder?)?.onResume()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        adapter?.apply {
            for (i in 0 until itemCount) {
                (recycler?.findViewHolderForAdapterPosition(i) as ViewHolder?)?.onPause()
            }
        }
    }

    fun setOnSlideListener(onSlideListener: OnSlideListener?) {
        this.onSlideListener = onSlideListener
    }

    /**
     * Returns null when no listener is set.
     */
    protected fun onSlideUp(): Unit? {
        return onSlideListener?.let { it.onSlideUp(this@RecyclerFragment) }
    }

    protected fun onSlideDown(): Unit? {
        return onSlideListener?.let { it.onSlideDown(this@RecyclerFragment) }
    }

    /**
     * Declared as an inner class so it can read items and call the fragment's abstract hooks.
     */
    private inner class RecyclerViewAdapter : RecyclerView.Adapter<V>() {

        @Synchronized
        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * Resolves to the fragment's two-argument overload, which returns 0 by default.
         */
        override fun getItemViewType(position: Int): Int {
            return getItemViewType(items[position], position)
        }

        override fun onViewRecycled(holder: V) {
            holder.onRecycle()
        }

        override fun onViewDetachedFromWindow(holder: V) {
            holder.onDetached()
        }

        override fun onBindViewHolder(holder: V, position: Int) {
            onBindViewHolder(holder, items[position], position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): V {
            // attachToRoot is false because RecyclerView attaches the item view itself.
            val view = layoutInflater.inflate(getItemLayoutId(viewType), parent, false)
            return onCreateViewHolder(view, viewType)
        }
    }
}
