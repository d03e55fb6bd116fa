/*
 * Routes edition popover callbacks to the activity. Closing clears the standalone flag before back
 * navigation, an edition change opens the given short name, and update calls pass straight
 * through.
 */
package com.sollario.timessdk.ui.activity

import com.sollario.timessdk.ui.fragment.reader.popover.IEditionUpdatedListener

class EditionUpdatedListener(private val activity: TemplateReaderActivity) : IEditionUpdatedListener {
    override fun closeDialog() {
        activity.isStandaloneShown = false
        activity.onBackPressed()
    }

    override fun onEditionChanged(shortName: String?) {
        activity.openContent(shortName)
    }

    override fun onUpdateRequested() {
        activity.requestEditionUpdate()
    }

    override fun onUpdateStateChanged(forceNetwork: Boolean) {
        activity.setUpdateState(forceNetwork)
    }
}
