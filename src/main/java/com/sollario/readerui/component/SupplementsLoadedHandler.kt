/*
 * Implements the function type (SupplementGroup?) -> Unit as a class, so an instance can be passed
 * as a supplements-loaded callback and report through NewsstandManager.
 */
package com.sollario.readerui.component

import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.readerui.component.model.SupplementGroup

class SupplementsLoadedHandler : (SupplementGroup?) -> Unit {

    override fun invoke(supplementsGroup: SupplementGroup?) {
        try {
            throw NullPointerException()
        } catch (e: Throwable) {
            NewsstandManager.reportException(ContentException(ContentException.Reason.EXCEPTION, NewsstandManager.logTag, e))
            throw NullPointerException()
        }
    }

}
