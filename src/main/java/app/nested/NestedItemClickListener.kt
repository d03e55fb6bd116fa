/*
 * Forwards a click on a nested list row to an OnItemClickListener, together with the list view and
 * the row's fixed position.
 */
package app.nested

import android.view.View
import com.evrerel.view.nested.NestedListView
import com.evrerel.view.nested.OnItemClickListener

class NestedItemClickListener(val listener: OnItemClickListener, val listView: NestedListView, val position: Int): View.OnClickListener {
    override fun onClick(view: View) {
        listener.onItemClick(listView, view, position)
    }
}
