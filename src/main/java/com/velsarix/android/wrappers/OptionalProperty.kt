package com.velsarix.android.wrappers

/**
 * A property that may be absent from a JSON payload, as distinct from present with a null value.
 */
sealed class OptionalProperty<out T> {
    data class Present<out T>(val value: T) : OptionalProperty<T>()
}

/**
 * The property was not in the payload.
 */
object OptionalPropertyUnset : OptionalProperty<Nothing>()
