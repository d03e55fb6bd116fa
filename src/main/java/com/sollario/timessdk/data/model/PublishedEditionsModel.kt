/*
 * Flattens a list of date groups, each holding editions, into one list of editions; the class
 * itself is the JSON array that Gson fills, with one element per date.
 */
package com.sollario.timessdk.data.model

import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException

class PublishedEditionsModel : ArrayList<PublishedEditionsModelItem>() {

    /**
     * Walks the groups in order and keeps each non-null edition, so groups with null or empty
     * lists add nothing. Any throwable is reported and yields null, not a partial list.
     */
    val allEditions: ArrayList<PublishedEdition>?
        get() {
            return try {
                val allEditions = arrayListOf<PublishedEdition>()
                for (model: PublishedEditionsModelItem in this) {
                    val editions = model.editions
                    if (!editions.isNullOrEmpty()) {
                        for (edition: PublishedEdition? in editions) {
                            if (edition != null) {
                                allEditions.add(edition)
                            }
                        }
                    }
                }
                allEditions
            } catch (t: Throwable) {
                ReaderManager.reportError(
                    ContentException(
                        ContentException.Reason.EXCEPTION,
                        "PublishedEditionsModel",
                        t
                    )
                )
                null
            }
        }

}
