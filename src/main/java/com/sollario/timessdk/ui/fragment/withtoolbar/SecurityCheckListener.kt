/*
 * Reacts to a security check: success closes the drawer if it is open, and failure is reported
 * unless it was cancelled.
 */
package com.sollario.timessdk.ui.fragment.withtoolbar

import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.security.ISecurityCheckListener

class SecurityCheckListener(private val fragment: EditionsWithToolbarFragment) : ISecurityCheckListener {
    override fun success() {
        try {
            if (fragment.drawer.isDrawerOpen) {
                fragment.drawer.closeDrawer()
            }
        } catch (ex: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, SecurityCheckListener::class.java.simpleName, ex))
        }
    }

    override fun failed(contentException: ContentException?) {
        // A null exception also passes this test, since its error reads as null, so reportError is
        // called with null.
        if (contentException?.error != ContentException.Reason.CANCELLED) {
            ReaderManager.reportError(contentException)
        }
    }

}
