/*
 * Implements the function type (ArrayList<PageCollection?>) -> Unit as a class, so an instance can
 * be passed as such a callback.
 */
package com.sollario.readerui.component

import com.sollario.reader_sdk.component.`object`.content.PageCollection

class SinglePublicationResponseHandler : (ArrayList<PageCollection?>) -> Unit {
    override fun invoke(finalArchive: ArrayList<PageCollection?>) {
        throw NullPointerException()
    }
}
