/*
 * Copies pairs into a HashMap in list order, so later duplicate keys overwrite earlier ones.
 */
package com.sollario.timessdk.util

import java.util.HashMap

fun <K, V> List<Pair<K, V>>.putAllPairs(map: HashMap<K, V>) {
    forEach {
        map[it.first] = it.second
    }
}
