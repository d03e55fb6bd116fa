/*
 * A ReaderLoadListener whose failed and loaded handlers both have empty bodies, so load outcomes
 * are discarded.
 */
package com.sollario.psreadersdkcontainer.ui.fragment.library

import com.sollario.reader_sdk.component.listener.ReaderLoadListener
import com.sollario.reader_sdk.component.`object`.content.ContentException

internal class ItemClickedLoadListener: ReaderLoadListener {
    override fun failed(ex: ContentException) {
    }

    override fun loaded() {
    }
}
