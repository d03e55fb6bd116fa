/*
 * Consent listener that logs a fixed error line under the InitHelper tag, then passes the failure
 * to ReaderManager.reportError.
 */
package com.sollario.timessdk.sdk.manager

import android.util.Log
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.timessdk.sdk.manager.ConsentManager.ConsentListener

class InitConsentListener : ConsentListener {
    override fun failed(e: ContentException?) {
        Log.e("InitHelper", "consent failed: ")
        ReaderManager.reportError(e)
    }
}
