/*
 * Finds an item by filter heading and then by item label, with both matches ignoring case.
 */
package com.news.utils

import com.lorrebex.api.data.bs.section.Filter
import com.lorrebex.api.data.bs.section.Item

object Helper {
    /**
     * Returns the items of the first filter whose heading matches, or null when the list is null
     * or has no match.
     */
    private fun getFilter(heading: String, filters: List<Filter>?): List<Item>? {
        if (filters != null) {
            for (filter in filters) {
                if (filter.heading.equals(heading, true)) {
                    return filter.items
                }
            }
        }
        return null
    }

    /**
     * Returns null if the heading or the label is not found.
     */
    fun getFilter(heading: String, label: String, filters: List<Filter>?): Item? {
        val filter = getFilter(heading, filters)
        if (filter != null) {
            for (item in filter) {
                if (item.label.equals(label, true)) {
                    return item
                }
            }
        }
        return null
    }
}
