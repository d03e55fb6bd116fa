/*
 * Chainable set of analytics custom dimensions keyed by integer index, handed out as its backing
 * SparseArrayCompat and printed as index:value pairs.
 */
package com.lorsavan.analytics

import androidx.collection.SparseArrayCompat

class CustomDimensions(private val dimensions: SparseArrayCompat<String> = SparseArrayCompat()) {

    /**
     * SparseArrayCompat.append falls back to put when the key is not above the last one, so a
     * repeated index replaces its value; null values are stored too.
     */
    fun add(index: Int, value: String?) = apply {
        dimensions.append(index, value)
    }

    /**
     * Returns the live array, not a copy, so changes by callers show up here.
     */
    fun get(): SparseArrayCompat<String> {
        return dimensions
    }

    /**
     * Keys print in ascending order, e.g. {1:"a", 3:null} gives "1:a, 3:null"; an empty set gives
     * "".
     */
    override fun toString(): String {
        val sb = StringBuilder()
        val size = dimensions.size()
        if (size > 0) {
            var sep = ""
            var i = 0
            while (i < size) {
                val index = dimensions.keyAt(i)
                sb.append(sep)
                sb.append("$index:${dimensions[index]}")
                i += 1
                sep = ", "
            }
        }
        return sb.toString()
    }

}
