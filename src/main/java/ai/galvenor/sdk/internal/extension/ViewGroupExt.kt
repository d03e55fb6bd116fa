/*
 * Breadth-first search that starts with the group itself and returns the first view, level by
 * level, matching the predicate, or null.
 */
package ai.galvenor.sdk.internal.extension

import android.view.View
import android.view.ViewGroup
import androidx.core.view.children

internal fun ViewGroup.findChildView(predicate: (View) -> Boolean): View? {
    var queue = ArrayDeque<View>(listOf(this))
    while (queue.isNotEmpty()) {
        val view = queue.removeFirst()
        if (predicate(view)) {
            return view
        } else {
            // Only ViewGroups add children to the queue, so leaf views end that branch.
            when (view) {
                is ViewGroup -> queue.addAll(view.children)
                else -> Unit
            }
        }
    }
    return null
}
