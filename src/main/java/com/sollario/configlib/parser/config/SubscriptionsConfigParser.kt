/*
 * Reads subscription-related JSON into model objects. parseHero and parseLogin each pick
 * individual string keys by hand, while parseSubscriptions maps the whole object onto
 * SubscriptionsConfig with Gson. Each returns null for a null node. Any Throwable is reported
 * through ReaderManager.reportError as a ContentException and gives null rather than propagating.
 */
package com.sollario.configlib.parser.config

import com.google.gson.Gson
import com.sollario.configlib.ConfigInstance
import com.sollario.configlib.model.Login
import com.sollario.configlib.model.SubscriptionsConfig
import com.sollario.configlib.model.SubscriptionsHeroConfig
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import org.json.JSONObject

class SubscriptionsConfigParser(val configInstance: ConfigInstance): ISubscriptionsConfigParser {

    override fun parseHero(node: JSONObject?): SubscriptionsHeroConfig? {
        try {
            node?.let {
                val portraitUrl = it.optString("portrait")
                val landscapeUrl = it.optString("landscape")

                // The constructor takes landscape first and portrait second, the reverse of the
                // read order, so swapping these arguments would swap the images. Missing keys give
                // empty strings.
                return SubscriptionsHeroConfig(landscapeUrl, portraitUrl)
            }
            return null
        } catch (t: Throwable) {
            //Error, report & return null
            ReaderManager.reportError(ContentException(
                ContentException.Reason.EXCEPTION,
                this.javaClass.simpleName,
                t
            ))
            return null
        }
    }
    
    override fun parseLogin(node: JSONObject?): Login? {
        try {
            node?.let {
                val deleteAccUrl = it.optString("accountDeletionUrl")

                // A missing "accountDeletionUrl" gives an empty string, not null.
                return Login(accountDeletionUrl = deleteAccUrl)
            }
            return null
        } catch (t: Throwable) {
            //Error, report & return null
            ReaderManager.reportError(ContentException(
                ContentException.Reason.EXCEPTION,
                this.javaClass.simpleName,
                t
            ))
            return null
        }
    }
    override fun parseSubscriptions(node: JSONObject?): SubscriptionsConfig? {
        try {
            node?.let {
                // A new Gson is created on each call. The JSONObject is re-serialised to text and
                // then mapped by field name, so a type mismatch throws inside this try and is
                // reported.
                val gson = Gson()
                return gson.fromJson(it.toString(), SubscriptionsConfig::class.java) as SubscriptionsConfig
            }
            return null
        } catch (t: Throwable) {
            //Error, report & return null
            ReaderManager.reportError(ContentException(
                ContentException.Reason.EXCEPTION,
                this.javaClass.simpleName,
                t
            ))
            return null
        }
    }
}
