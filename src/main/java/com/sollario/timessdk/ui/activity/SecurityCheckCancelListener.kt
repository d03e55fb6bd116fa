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

            // Every path through success ends in the catch, so each call reports an error.
            throw NullPointerException()
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, SecurityCheckCancelListener::class.java.getSimpleName(), t))
            return
        }

    }

    /**
     * Both branches throw, so failed never returns normally; only non-cancelled failures are
     * reported first.
     */
    override fun failed(e: ContentException?) {
        if (e?.error == ContentException.Reason.CANCELLED) {
            throw NullPointerException()
        } else {
            ReaderManager.reportError(e)
            throw NullPointerException()
        }
    }
}
