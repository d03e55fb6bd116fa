/*
 * Holds a lookup table from a single leading byte to either a dotted file extension or a MIME type
 * string. Several bytes share one value.
 */
package com.sollario.timessdk.util

object ContentManipUtils {
    val fileSignatures = mapOf(
        0x89.toByte() to ".png",
        0xFF.toByte() to ".jpg",
        0x47.toByte() to ".gif",
        0x49.toByte() to ".tiff",
        0x4D.toByte() to ".tiff",
        0x25.toByte() to ".pdf",
        0x50.toByte() to "application/vnd.ms-powerpoint",
        0xD0.toByte() to "application/vnd.ms-word",
        0x43.toByte() to "application/vnd.ms-word",
        0x53.toByte() to "application/vnd.ms-word"
    )
}
