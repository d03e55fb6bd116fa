package com.sollario.timessdk.ui.fragment.reader.popover

/**
 * Listens for edition updates.
 */
interface IEditionUpdatedListener {
    /**
     * Asks the host to dismiss the dialog holding the update UI.
     */
    fun closeDialog()

    /**
     * True while an update is in progress, false once it ends.
     */
    fun onUpdateStateChanged(isUpdating : Boolean)

    /** Notify of edition changes */
    fun onEditionChanged(editionId: String)

    /** Request an edition update */
    fun onUpdateRequested()
}
