/*
 * A Java Predicate with two modes chosen by kind: kind 0 applies the operand as a function to each
 * item, and any other kind compares a map entry's String key with the operand. For example, with
 * kind 1 and operand "a", the entry ("a", 5) passes. A null key throws on the cast.
 */
package com.sollario.timessdk.sdk.manager

import java.util.AbstractMap
import java.util.function.Predicate

class FilterPredicate<T>(val operand: Any, val kind: Int): Predicate<T> {
    override fun test(t: T): Boolean {
        return if (this.kind == 0) {
            (this.operand as (T) -> Boolean).invoke(t)
        } else {
            ((t as AbstractMap.SimpleImmutableEntry<*, *>).key as String) == this.operand as String
        }
    }
}
