/*
 * Turns a JSON string response into a PublishedEditionContentModel with Gson, reporting any
 * failure as a ContentException and returning null.
 */
package com.sollario.timessdk.data.parser.published

import com.google.gson.Gson
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.parser.BasicParser
import com.sollario.timessdk.data.model.PublishedEditionContentModel

class PublishedEditionContentParser : BasicParser<PublishedEditionContentModel>() {

    /**
     * Only a String result is parsed. Any other type, including null, falls through to null, as
     * does a parse error after it is reported.
     */
    override fun parse(result: Any?, response: Int): PublishedEditionContentModel? {
        try {
            if (result is String) {
                val gson = Gson()
                return gson.fromJson(result, PublishedEditionContentModel::class.java) as PublishedEditionContentModel
            }
        } catch (exception: Throwable){
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    "PublishedEditionContentParser",
                    exception
                )
            )
        }
        return null
    }

    /**
     * Nothing to reset: the parser keeps no state between calls.
     */
    override fun clearState() {}

}
