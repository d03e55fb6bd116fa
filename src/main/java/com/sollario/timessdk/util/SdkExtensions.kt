package com.sollario.timessdk.util

import java.util.HashMap

/**
 * Later pairs overwrite earlier ones with the same key; null values are stored, not skipped.
 */
fun putAllPairs(pairs: List<Pair<Any, Any?>>, map: HashMap<Any, Any?>) {
    pairs.forEach {
        map[it.first] = it.second
    }
}
