/*
 * Handles a selection in the old-content popover. It sends a touch-block action with its flag off,
 * clears the standalone flag, navigates back and then opens content. Any exception is reported
 * under this class's simple name.
 */
package com.sollario.timessdk.ui.activity

import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.ui.fragment.reader.popover.IOldContentListener

class OldContentListener(private val activity: TemplateReaderActivity, private val keepMessage: Boolean) : IOldContentListener {
    override fun onContentSelected(contentId: String?) {
        try {
            val action = Action(Action.ActionName.BLOCK_READER_TOUCH_DIALOG, TemplateReaderActivity.getLogTag())
            action.addParam(Action.ActionParam.FLAG, false)
            activity.isStandaloneShown = false
            // The send is skipped if the shared SDK manager, its reader manager or its action
            // manager is null.
            SdkManagerInstance.sdkManager?.readerManager?.actionManager?.notify(action)
            activity.onBackPressed()
            // When keepMessage is false, the selected id is dropped and null is opened instead.
            activity.openContent(if (keepMessage) contentId else null)
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, OldContentListener::class.java.simpleName, t))
        }

    }
}
