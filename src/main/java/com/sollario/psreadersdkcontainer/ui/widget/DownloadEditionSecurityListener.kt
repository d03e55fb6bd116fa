/*
 * Implements the security check listener with empty success and failure callbacks, so any check
 * given this listener ignores both outcomes.
 */
package com.sollario.psreadersdkcontainer.ui.widget

import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.security.ISecurityCheckListener

class DownloadEditionSecurityListener: ISecurityCheckListener {

    override fun success() {

        //Not used here
    }

    override fun failed(error: ContentException?) {

        //Not used here
    }

}
