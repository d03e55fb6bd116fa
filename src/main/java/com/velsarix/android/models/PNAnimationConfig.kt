/*
 * Models an animation setting that is either Enabled, with a list of animation types and a
 * duration in milliseconds, or Disabled. A custom Serializer reads the raw JSON object and chooses
 * the variant from its boolean "enabled" key. Any other value falls back to Disabled and logs a
 * warning. Encoding hands each variant to its own generated serializer.
 */
package com.velsarix.android.models

import com.velsarix.android.PushLoggerHolder
import com.velsarix.android.enums.AnimationType
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Base interface for the animation config.
 */
@Serializable(with = PNAnimationConfig.Serializer::class)
sealed interface PNAnimationConfig {
    @Serializable
    class Enabled(
        val animations: List<AnimationType>,
        @SerialName("duration_milliseconds") val durationMillis: Int,
        // If absent, "enabled: true" is assumed
        @OptIn(ExperimentalSerializationApi::class)
        @EncodeDefault
        val enabled: Boolean = true,
    ) : PNAnimationConfig {
        /**
         * Equality compares only animations and durationMillis. Two Enabled values that differ
         * only in enabled are equal, and hashCode below matches this.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Enabled) return false

            if (animations != other.animations) return false
            if (durationMillis != other.durationMillis) return false

            return true
        }

        override fun hashCode(): Int {
            var result = animations.hashCode()
            result = 31 * result + durationMillis
            return result
        }

        override fun toString(): String {
            return "Enabled(animations=$animations, durationMillis=$durationMillis)"
        }
    }

    @Serializable
    object Disabled : PNAnimationConfig

    object Serializer : KSerializer<PNAnimationConfig> {
        /**
         * The descriptor is taken from a PolymorphicSerializer over the sealed interface rather
         * than from either variant.
         */
        override val descriptor: SerialDescriptor
            get() = PolymorphicSerializer(PNAnimationConfig::class).descriptor
        private val tag = Serializer::class.java.simpleName

        /**
         * ignoreUnknownKeys lets the "enabled" key, and any other extra field, pass when an object
         * is decoded as Disabled, which declares no fields.
         */
        private val json = Json { ignoreUnknownKeys = true }

        override fun deserialize(decoder: Decoder): PNAnimationConfig {
            // The cast throws ClassCastException for any non-JSON format. jsonObject also throws
            // if the element is not an object.
            val jsonDecoder = decoder as JsonDecoder
            val element = jsonDecoder.decodeJsonElement()
            // For example, {"enabled": false} gives isDisabled and {"enabled": true} gives
            // isEnabled. With {"enabled": 1} or no key, booleanOrNull yields null, so both flags
            // are false.
            val isDisabled = element.jsonObject["enabled"]?.jsonPrimitive?.booleanOrNull == false
            val isEnabled = element.jsonObject["enabled"]?.jsonPrimitive?.booleanOrNull == true
            return when {
                isDisabled -> {
                    json.decodeFromJsonElement(Disabled.serializer(), element)
                }
                isEnabled -> {
                    json.decodeFromJsonElement(Enabled.serializer(), element)
                }
                // Missing or non-boolean "enabled" falls back to the disabled config
                else -> {
                    PushLoggerHolder.logger.warn("[$tag] Unknown PNAnimationConfig found: ${element.jsonObject}")
                    Disabled
                }
            }
        }

        override fun serialize(encoder: Encoder, value: PNAnimationConfig) {
            when (value) {
                is Disabled -> encoder.encodeSerializableValue(Disabled.serializer(), value)
                is Enabled -> encoder.encodeSerializableValue(Enabled.serializer(), value)
            }
        }
    }

    companion object
}
