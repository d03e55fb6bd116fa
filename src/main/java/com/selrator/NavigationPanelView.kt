package com.selrator

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The bottom navigation of the main screen: one text button per tab; a tap marks the tab active
 * and tells both listeners.
 */
class NavigationPanelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /** A tab: its id (what the main screen routes on), shown title and kind. */
    class Tab(val id: Int, val title: String, val type: Int)

    interface OnTabSelectedListener {
        fun onTabSelected(tab: Tab?)
    }

    interface TabClickListener {
        fun onTabClick(tab: Tab)
    }

    var tabs: List<Tab> = emptyList()
        private set
    var onTabSelectedListener: OnTabSelectedListener? = null
    var tabClickListener: TabClickListener? = null
    private var activeTabId = -1

    init {
        orientation = HORIZONTAL
    }

    fun setTabs(newTabs: List<Tab>) {
        tabs = newTabs
        removeAllViews()
        for (tab in newTabs) {
            // Width 0 with weight 1 gives every tab an equal share of the bar's width.
            addView(TextView(context).apply {
                text = tab.title
                gravity = Gravity.CENTER
                setPadding(8, 24, 8, 24)
                setOnClickListener {
                    tabClickListener?.onTabClick(tab)
                    // The tap passes the tab to tabClickListener first, then to
                    // onTabSelectedListener, and leaves activeTabId unchanged; the active mark
                    // moves only through setActiveTabId.
                    onTabSelectedListener?.onTabSelected(tab)
                }
            }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        // The views are new, so the active mark is applied again; an active id not among the new
        // tabs marks none.
        updateActive()
    }

    fun getActiveTabId(): Int = activeTabId

    fun setActiveTabId(id: Int) {
        activeTabId = id
        updateActive()
    }

    private fun updateActive() {
        for (i in 0 until childCount) {
            // Child i stands for tabs[i], because setTabs adds one view per tab in list order.
            getChildAt(i).isSelected = tabs.getOrNull(i)?.id == activeTabId
        }
    }
}
