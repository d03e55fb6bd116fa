/*
 * Looks up filter items by heading and then by label, both compared ignoring case; the first match
 * wins, and a null list, an unknown heading or an unknown label yields null.
 */
package com.news.common

import com.news.api.data.bs.section.Filter
import com.news.api.data.bs.section.Item

object Helper {

    fun getFilter(heading: String, label: String, filters: List<Filter>?): Item? {
        val items = getFilter(heading, filters) ?: return null
        for (item in items)
            if (item.label.equals(label, true))
                return item

        return null
    }

    fun getFilter(heading: String, filters: List<Filter>?): List<Item>? {
        if (filters == null) return null
        for (filter in filters)
            if (filter.heading.equals(heading, true))
                return filter.items

        return null
    }
}
