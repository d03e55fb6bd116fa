/*
 * Turns popover edition events into calls on the fragment: refresh, close, change edition and
 * updating state.
 */
package com.sollario.timessdk.ui.fragment.withtoolbar

import com.sollario.timessdk.ui.fragment.reader.popover.IEditionUpdatedListener

class EditionUpdatedListener(private val _editionWithToolbarFragment: EditionsWithToolbarFragment) : IEditionUpdatedListener {

    override fun onUpdateRequested() {
        _editionWithToolbarFragment.refreshEdition()
    }

    override fun closeDialog() {
        // Touch is disabled before the back press that closes the dialog.
        _editionWithToolbarFragment.readerTouchEnabled = false
        _editionWithToolbarFragment.onBackPressed()
    }

    override fun onEditionChanged(Url: String?) {
        _editionWithToolbarFragment.changeEdition(Url)
    }

    override fun onUpdateStateChanged(status: Boolean) {
        _editionWithToolbarFragment.setUpdating(status)
    }

}
