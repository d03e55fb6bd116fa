/*
 * Converts an app rating JSON object into AppRatingConfig by serialising it back to text and
 * letting Gson bind the fields. A null node gives null, and any Gson failure is reported through
 * ReaderManager.reportError before null is returned.
 */
package com.sollario.configlib.parser.config

import com.google.gson.Gson
import com.sollario.configlib.model.AppRatingConfig
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import org.json.JSONObject

class AppRatingConfigParser() :
    IAppRatingConfigParser {

    /**
     * Parse app rating config
     *
     * @param node
     * @return AppRatingConfig?
     */
    override fun parseAppRatingConfig(node: JSONObject?): AppRatingConfig? {
        try {
            if (node != null) {
                return Gson().fromJson(node.toString(), AppRatingConfig::class.java)
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, e))
            return null
        }
        return null
    }

}
