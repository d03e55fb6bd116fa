/*
 * Forwards popover dismissal to the fragment's dismissPopover.
 */
package com.sollario.timessdk.ui.fragment.withtoolbar

import com.sollario.timessdk.ui.fragment.reader.popover.IDismissListener

class DismissListener(private val _editionWithToolbarFragment: EditionsWithToolbarFragment) : IDismissListener {

    override fun dismiss() {
        _editionWithToolbarFragment.dismissPopover()
    }
}
