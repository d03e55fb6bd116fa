package com.lorsavan.utils

/**
 * A dotted version such as "4.0.38", compared part by part as numbers; missing or non-numeric
 * parts count as 0, so a null version is the lowest.
 */
class Version(version: String?) : Comparable<Version> {

    /**
     * Example: "4.0.x" gives [4, 0, 0]; null gives an empty list.
     */
    private val parts: List<Int> = version?.split(".")?.map { it.trim().toIntOrNull() ?: 0 } ?: emptyList()

    override fun compareTo(other: Version): Int {
        // The shorter list is padded with 0, so "4.0" equals "4.0.0".
        for (i in 0 until maxOf(parts.size, other.parts.size)) {
            val result = parts.getOrElse(i) { 0 }.compareTo(other.parts.getOrElse(i) { 0 })
            if (result != 0) return result
        }
        return 0
    }

    override fun toString(): String = parts.joinToString(".")
}
