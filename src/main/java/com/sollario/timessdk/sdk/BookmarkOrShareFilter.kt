/*
 * Predicate that accepts a toolbar item whose action is Bookmark or Share in any letter case; a
 * null item or null action is rejected.
 */
package com.sollario.timessdk.sdk

import com.sollario.configlib.model.ToolbarItem

object BookmarkOrShareFilter: (ToolbarItem?) -> Boolean {
    override fun invoke(toolbarItem: ToolbarItem?): Boolean =
        toolbarItem?.action.equals("Bookmark", ignoreCase = true)
                ||  toolbarItem?.action.equals("Share", ignoreCase = true)
}
