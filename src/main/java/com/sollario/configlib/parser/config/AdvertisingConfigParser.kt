/*
 * Maps an advertising JSON object to an Advertising model from its "adcode" and "fullpageint"
 * keys. A null node, or any error thrown while reading, yields null, and the error is first
 * reported through ReaderManager.reportError.
 */
package com.sollario.configlib.parser.config

import com.sollario.configlib.ConfigInstance
import com.sollario.configlib.model.Advertising
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import org.json.JSONObject

class AdvertisingConfigParser(val configInstance: ConfigInstance) :
    IAdvertisingConfigParser {

    /**
     * Parse advertising
     *
     * @param node
     * @return Advertising
     */
    override fun parseAdvertising(node: JSONObject?): Advertising? {
        try {
            if (node != null) {
                // A missing "adcode" becomes an empty string, and a missing or non-numeric
                // "fullpageint" becomes 0, through the org.json opt accessors.
                return Advertising(
                    adcode = node.optString("adcode"),
                    fullPageint = node.optInt("fullpageint")
                )
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    this.javaClass.simpleName,
                    e
                )
            )
            return null
        }
        return null
    }
}
