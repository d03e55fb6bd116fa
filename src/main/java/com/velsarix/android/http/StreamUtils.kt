/*
 * Reads an entire input stream into a UTF-8 string wrapped in a `UrlHolder`.
 */
package com.velsarix.android.http

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream

@Throws(IOException::class)
@Suppress("ThrowableNotThrown")
internal fun readStream(stream: InputStream): UrlHolder {
    val os = ByteArrayOutputStream()
    return try {
        val bytes = ByteArray(1024)
        var read = 0
        while (-1 != stream.read(bytes).also { read = it }) {
            os.write(bytes, 0, read)
        }

        // Bytes are decoded only once at the end, so a multi-byte character split across two
        // 1024-byte reads stays intact.
        UrlHolder(String(os.toByteArray(), Charsets.UTF_8))
    } finally {
        runCatching { os.close() }
    }
}
