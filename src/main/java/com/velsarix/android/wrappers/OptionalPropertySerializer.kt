/*
 * Wraps the value's own serializer instead of defining a format of its own. Decoding runs only
 * when the key is present and always yields Present. Encoding unwraps Present and hands its value
 * on.
 */
package com.velsarix.android.wrappers

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Reads a present key as OptionalProperty.Present; an absent key keeps the OptionalPropertyUnset
 * default, which is never written.
 */
class OptionalPropertySerializer<T>(private val valueSerializer: KSerializer<T>) : KSerializer<OptionalProperty<T>> {
    /**
     * Sharing the value's descriptor lets the format treat the property exactly as a plain T.
     */
    override val descriptor: SerialDescriptor = valueSerializer.descriptor

    override fun deserialize(decoder: Decoder): OptionalProperty<T> =
        OptionalProperty.Present(valueSerializer.deserialize(decoder))

    override fun serialize(encoder: Encoder, value: OptionalProperty<T>) {
        when (value) {
            is OptionalProperty.Present -> valueSerializer.serialize(encoder, value.value)
            // Unset carries no value to hand to the value serializer, so reaching here fails
            // instead of writing anything.
            OptionalPropertyUnset -> throw IllegalStateException("an unset property is not encoded")
        }
    }
}
