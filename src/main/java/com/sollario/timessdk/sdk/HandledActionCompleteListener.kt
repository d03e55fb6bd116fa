/*
 * Completion handler for destructive actions such as the full data wipe. With a network connection
 * it resets the reader's contents and restarts the app. Offline, it shows a restart-offline dialog
 * whose OK button goes to a DialogActionListener and whose Cancel button just closes the dialog.
 */
package com.sollario.timessdk.sdk

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.dorbeza.R
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.utilities.Listeners
import com.sollario.utilities.NetworkUtils

class HandledActionCompleteListener(val activity:AppCompatActivity, val sdkManager: SdkManager): Listeners.CompleteFailedListener {
    override fun complete() {
        try {
            if (NetworkUtils.isNetworkAvailable(activity)) {
                // Contents are reset before restartApp, and the restart still happens when there
                // is no reader manager or reader.
                sdkManager.readerManager?.reader?.resetContents()
                ReaderManager.restartApp(activity)
            } else {
                val builder = AlertDialog.Builder(activity)
                builder.setTitle(R.string.restartOffline_title)
                builder.setMessage(R.string.restartOffline_desc)
                builder.context
                builder.setPositiveButton(android.R.string.ok, DialogActionListener(activity, this, sdkManager))
                builder.setNegativeButton(android.R.string.cancel, null)
                val alert = builder.create()
                alert.show()
            }
        } catch (throwable: Throwable) {
            // Errors from the reset, the restart or the dialog are reported, not thrown to the
            // caller.
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, throwable))
        }
    }

    /**
     * Failure needs no handling here.
     */
    override fun failed() {

    }

}
