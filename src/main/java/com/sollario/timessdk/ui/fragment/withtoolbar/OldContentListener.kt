/*
 * Handles a choice of older content by unblocking reader touch, leaving the dialog and switching
 * edition.
 */
package com.sollario.timessdk.ui.fragment.withtoolbar

import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.ui.fragment.reader.popover.IOldContentListener

class OldContentListener(val fragment: EditionsWithToolbarFragment, val passUrl: Boolean) : IOldContentListener {
    override fun onContentSelected(url: String?) {
        try {
            val blockAction = Action(Action.ActionName.BLOCK_READER_TOUCH_DIALOG, OldContentListener::class.java.simpleName)
            // FLAG false is sent with the block-touch action; the fragment's own touch flag is
            // also cleared before the back press.
            blockAction.addParam(Action.ActionParam.FLAG, false)
            fragment.readerTouchEnabled = false
            SdkManagerInstance.sdkManager?.readerManager?.actionManager?.notify(blockAction)

            fragment.onBackPressed()

            // When passUrl is false, the URL is dropped and null is passed, so changeEdition
            // always receives null in that case.
            fragment.changeEdition(if (!passUrl) null else url)
        } catch (ex: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, OldContentListener::class.java.simpleName, ex))
        }
    }

}
