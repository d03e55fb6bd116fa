/*
 * Spacing rules for the settings list, layered on ItemOffsetDecoration. Each edge defaults to
 * itemOffset, but disabled toolbar items get no top or bottom gap, dividers get no bottom gap, and
 * an item following a login button in its default state gets a top gap of three times spacing.
 * Item data is read by position from a SettingsAdapter; other adapters, empty lists and entries
 * that are not ToolbarItems keep the default, and any exception is reported and also yields the
 * default.
 */
package com.sollario.timessdk.ui.widget

import androidx.recyclerview.widget.RecyclerView

import com.sollario.configlib.model.ToolbarItem
import com.sollario.psreadersdk.widget.ItemOffsetDecoration
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.config.PSConfigItemState
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.timessdk.ui.adapter.SettingsAdapter

open class SettingsMenuItemDecoration(spacing: Int, verticalSpacing: Int, includeEdge: Boolean) : ItemOffsetDecoration(spacing, verticalSpacing, includeEdge) {

    /**
     * Only subclasses can set this; the top gap after a default-state login button is three times
     * it, so 8 gives 24.
     */
    var spacing: Int = 0
    protected set

    final override fun getBottomOffset(view: RecyclerView, position: Int): Int {
        try {
            val adapter = view.adapter
            if (adapter is SettingsAdapter) {
                // The !! throws if the adapter has no item list; the catch below reports it and
                // the default offset is returned.
                val toolbarItems = adapter.items!!
                if (!toolbarItems.isEmpty()) {
                    val item = toolbarItems[position]
                    if (item is ToolbarItem) {
                        // Only an explicit enabled == false counts as disabled; a null state keeps
                        // the default gap.
                        if (item.currentConfigItemState?.enabled == false || item.type == "divider") {
                            return 0
                        }
                    }
                }
            }
        }
        catch (throwable: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION,
                javaClass.simpleName,
                throwable))
        }

        return itemOffset
    }

    final override fun getTopOffset(view: RecyclerView, position: Int): Int {
        val defaultVal = itemOffset
        try {
            val adapter = view.adapter
            if (adapter is SettingsAdapter) {
                val toolbarItems = adapter.items!!
                if (!toolbarItems.isEmpty()) {
                    val item = toolbarItems[position]
                    if (item is ToolbarItem) {
                        if (item.currentConfigItemState?.enabled == false) {
                            return 0
                        }
                        else if (item.isButton != null && item.isButton!! && item.action == "restorePurchases") {
                            return defaultVal
                        }
                    }
                    if (position > 0) {
                        val previousItem = toolbarItems[position - 1]
                        // Only a non-divider button whose action is login and whose state is
                        // DEFAULT widens the gap; position 0 has no previous item and is skipped.
                        if ((previousItem is ToolbarItem
                                && previousItem.type != "divider"
                                && previousItem.isButton != null
                                && previousItem.isButton!!)
                            && previousItem.action == "login"
                            && previousItem.currentState == PSConfigItemState.ITEM_STATE.DEFAULT) {
                            return spacing * 3
                        }
                    }
                }
            }
        }
        catch (throwable: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION,
                javaClass.simpleName,
                throwable))
        }

        return defaultVal
    }
}
