/*
 * Applies a sort order picked from a popup menu. The item's order selects the entry in sortOrders,
 * which updates the label and the fragment. A copy of the adapter's items is then resorted, the
 * order's key is saved to user preferences, and an adapter refresh is posted to the recycler view.
 */
package app.sollario

import android.view.MenuItem
import android.widget.PopupMenu
import android.widget.TextView
import com.sollario.psreadersdkcontainer.ui.fragment.library.SollaRioDownloadsFragment
import com.sollario.reader_sdk.component.preferences.ReaderPreferences

class SortOrderMenuListener(val fragment: SollaRioDownloadsFragment, val sortOrders: Array<SollaRioDownloadsFragment.SortOrder>, val sortLabel: TextView): PopupMenu.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        // item.order must be a valid index into sortOrders, or this throws.
        sortLabel.text = fragment.sortOrderLabel(sortOrders[item.order])
        fragment.sortOrder = sortOrders[item.order]
        val items = fragment.adapter?.items
        if (items != null) {
            val sorted = SollaRioDownloadsFragment.sortItems(items.toMutableList(), fragment.sortOrder)
            try {
                val prefsEditor = ReaderPreferences.getUserPrefs().edit()
                prefsEditor.putString("downloadSortOrder", fragment.sortOrder.key)
                prefsEditor.apply()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            fragment.adapter?.setItems(sorted)
            fragment.recyclerView?.post(SollaRioDownloadsTask(fragment, 1))
        }
        return true
    }
}
