/*
 * Handles taps on a menu header row. When the recorded touch x falls on or right of the visible
 * expand toggle, the header's inner items are removed from or inserted into the adapter's flat
 * item list, and the expanded flag flips. Otherwise the tap goes to the adapter's item click
 * listener. The x comes from a shared IntRef, such as the one TouchXRecorder fills on each touch.
 */
package app.menu2

import android.view.View
import com.evrerel.view.menu.HeaderItem
import com.evrerel.view.menu.MenuAdapter
import com.evrerel.view.menu.MenuItem
import kotlin.jvm.internal.Ref

class MenuHeaderClickListener(val headerHolder: MenuAdapter.MenuHeaderHolder, val touchXRef: Ref.IntRef, val adapter: MenuAdapter, val item: MenuItem, val header: HeaderItem): View.OnClickListener {
    override fun onClick(view: View?) {
        val items = adapter.items
        // A touch on the expand toggle expands or collapses the header instead of selecting it
        if (headerHolder.expandToggle.visibility != View.GONE && touchXRef.element >= headerHolder.expandToggle.left) {
            if (header.isExpanded) {
                // Points at the last inner item. For example, a header at position 4 with
                // relativePosition 0 and 3 inner items gives index 7.
                var index = headerHolder.adapterPosition + header.relativePosition + header.innerItems.size
                var innerIndex = header.innerItems.size - 1
                // Walk the inner items backwards, removing each one that follows the header
                while (index >= 0 && innerIndex >= 0) {
                    // An entry is removed only if it equals the expected inner item. On a
                    // mismatch, that inner item is skipped and index stays put.
                    if (header.innerItems[innerIndex] == items[index]) {
                        items.removeAt(index)
                        index--
                    }
                    innerIndex--
                }
                adapter.notifyDataSetChanged()
                header.isExpanded = false
            } else {
                // Inner items are inserted in their own order, directly after the header offset by
                // relativePosition.
                val headerInithPosition = headerHolder.adapterPosition + header.relativePosition + 1
                var i = 0
                for (innerItem in header.innerItems) {
                    items.add(headerInithPosition + i++, innerItem)
                }
                adapter.notifyDataSetChanged()
                header.isExpanded = true
            }
        } else {
            adapter.itemClickListener?.onItemClick(item, headerHolder.adapterPosition)
        }
    }
}
