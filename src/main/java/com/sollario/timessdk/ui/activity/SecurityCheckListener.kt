/*
 * Handles security check results. Success closes the drawer from getDrawerLayout(null) if that
 * drawer is open, and reports any exception. Every failure, cancellation included, is passed to
 * ReaderManager.reportError.
 */
package com.sollario.timessdk.ui.activity

import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.security.ISecurityCheckListener

class SecurityCheckListener : ISecurityCheckListener {
    override fun success() {
        try {
            if (TemplateReaderActivity.getDrawerLayout(null)?.isDrawerOpen() == true) {
                TemplateReaderActivity.getDrawerLayout(null)?.closeDrawer()
            }

        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, SecurityCheckListener::class.java.getSimpleName(), t))
            return
        }

    }

    override fun failed(e: ContentException) {
        ReaderManager.reportError(e)
    }
}
