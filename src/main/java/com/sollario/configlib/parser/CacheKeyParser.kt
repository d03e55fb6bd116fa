/*
 * Reads cache keys from the parsed JSON root. "application.cache" gives the master key. Each
 * "templates" entry that has a non-empty "templateurl" and a non-empty "cache" adds a url-to-key
 * pair. Any throwable is reported through ReaderManager, and the result is then null.
 */
package com.sollario.configlib.parser

import android.text.TextUtils

import com.sollario.configlib.model.CacheKeyModel
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.parser.BasicParser

import java.util.HashMap

open class CacheKeyParser : BasicParser<CacheKeyModel>() {

    companion object {
        private const val FLAG_APPLICATION = "application"
        private const val FLAG_TEMPLATES = "templates"
        private const val FLAG_TEMPLATEURL = "templateurl"
        private const val FLAG_CACHE = "cache"
    }

    override fun parse(input: Any?, position: Int): CacheKeyModel? {
        try {
            // The root is read from mRootJson after the base parse runs. If mRootJson is null, the
            // block is skipped and null is returned.
            super.parse(input, position)
            mRootJson?.let { rootJson ->
                val application = rootJson.optJSONObject(FLAG_APPLICATION)
                // Null when "application" is missing or is not an object; optString gives an empty
                // string when the "cache" key is missing.
                val masterCacheKey = application?.optString(FLAG_CACHE)

                val templatesArray = rootJson.optJSONArray(FLAG_TEMPLATES)
                val length = templatesArray?.length() ?: 0
                // The map is null only when the array is missing or has no entries. An array whose
                // entries are all skipped still yields an empty map.
                val subCachesMap = if (templatesArray != null && length > 0) {
                    val map = HashMap<String, String>()
                    for (i in 0 until length) {
                        val templateObject = templatesArray.optJSONObject(i)
                        templateObject?.let { templateObject ->
                            val templateCacheUrl = templateObject.optString(FLAG_TEMPLATEURL)
                            val templateCacheKey = templateObject.optString(FLAG_CACHE)
                            // Both values must be non-empty. If two entries share a templateurl,
                            // the later one overwrites the earlier.
                            if (!TextUtils.isEmpty(templateCacheUrl) && !TextUtils.isEmpty(templateCacheKey)) {
                                map[templateCacheUrl] = templateCacheKey
                            }
                        }
                    }
                    map
                } else {
                    null
                }
                return CacheKeyModel(masterCacheKey, subCachesMap)
            }
        } catch (ex: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION,
                javaClass.simpleName, ex))
        }
        return null
    }

    /**
     * Nothing is carried between parses, so there is nothing to reset.
     */
    override fun clearState() {
    }
}
