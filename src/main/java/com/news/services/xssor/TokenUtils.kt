/*
 * Reads the second dot-separated segment of a JWT, decodes it from URL-safe Base64 into UTF-8 JSON
 * and maps it onto JwtToken with Jackson; every decoding failure is logged and gives null.
 */
package com.news.services.xssor

import android.util.Base64
import com.lorsavan.data.JacksonSerializer
import com.lorsavan.utils.Logger
import java.nio.charset.StandardCharsets

object TokenUtils {

    private val SERIALIZER = JacksonSerializer()

    @JvmStatic
    fun decodeToken(encoded: String): JwtToken? {
        val parts = encoded.split("\\.".toRegex())
        // A token with no dot has one part, so it falls through to the warning and null.
        if (parts.size > 1) {
            val payload = decode(parts[1])
            if (!payload.isNullOrEmpty()) {
                return SERIALIZER.deserialize(payload, JwtToken::class.java)
            }
        }
        Logger.w("Can't decode token")
        return null
    }

    private fun decode(encoded: String): String? {
        try {
            val bytes = Base64.decode(encoded, Base64.URL_SAFE)
            return String(bytes, StandardCharsets.UTF_8)
        } catch (e: IllegalArgumentException) {
            Logger.w("Can't decode token: encoded: $encoded, ${e.message}")
            return null
        }
    }
}
