package com.sollario.timessdk.ui.activity

import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.security.ISecurityCheckListener

class SecurityCheckCancelListener : ISecurityCheckListener {
    override fun success() {
        try {
            // The drawer layout is looked up with a null activity.
            if (TemplateReaderActivity.getDrawerLayout(null)?.isDrawerOpen() == true) {
                TemplateReaderActivity.getDrawerLayout(null)?.closeDrawer()
            }

            // Any failure while closing the drawer ends in the catch and is reported as an error.
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, SecurityCheckCancelListener::class.java.getSimpleName(), t))
            return
        }

    }

    /**
     * Only non-cancelled failures are reported; a cancellation returns without reporting.
     */
    override fun failed(e: ContentException?) {
        if (e?.error == ContentException.Reason.CANCELLED) {
            return
        } else {
            ReaderManager.reportError(e)
        }
    }
}
