/*
 * Reads and writes PNTrackedEventMeta with a hand-written JSON mapping. Reading works only through
 * a JsonDecoder: it walks the object's keys, decodes each known section with its own serializer,
 * and rejects any other key. When a source section is present, missing sections are filled in:
 * application from cached values, system and sdk from the source's fields, and event with a
 * default version. The source itself is not kept in the result. Writing emits only the non-null
 * sections, at descriptor indices 0 to 3.
 */
package com.velsarix.android.serializers

import com.velsarix.android.models.PNTrackedEventApplication
import com.velsarix.android.models.PNTrackedEventMeta
import com.velsarix.android.models.PNTrackedEventSdk
import com.velsarix.android.models.PNTrackedEventSource
import com.velsarix.android.models.PNTrackedEventSystem
import com.velsarix.android.models.PNTrackedEventVersion
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.jsonObject

internal object PNTrackedEventMetaSerializer : KSerializer<PNTrackedEventMeta> {
    override val descriptor = buildClassSerialDescriptor("PNTrackedEventMeta", builderAction = PNTrackedEventMetaDescriptorBuilder)

    override fun deserialize(decoder: Decoder): PNTrackedEventMeta {
        // The cast fails for non-JSON formats. Reading the whole object as a tree lets keys arrive
        // in any order.
        val tree = (decoder as JsonDecoder).decodeJsonElement().jsonObject

        var application: PNTrackedEventApplication? = null
        var system: PNTrackedEventSystem? = null
        var sdk: PNTrackedEventSdk? = null
        var version: PNTrackedEventVersion? = null
        var source: PNTrackedEventSource? = null
        // Each known key fills its own variable, and an unknown key aborts decoding with
        // SerializationException.
        tree.forEach { (key, value) ->
            when (key) {
                "source" ->  source = Json.decodeFromJsonElement(PNTrackedEventSource.serializer(), value)
                "system" ->  system = Json.decodeFromJsonElement(PNTrackedEventSystem.serializer(), value)
                "sdk" ->  sdk = Json.decodeFromJsonElement(PNTrackedEventSdk.serializer(), value)
                "event" ->  version = Json.decodeFromJsonElement(PNTrackedEventVersion.serializer(), value)
                "application" ->  application = Json.decodeFromJsonElement(PNTrackedEventApplication.serializer(), value)
                else -> throw SerializationException("$key is not a valid key ok e")
            }
        }

        // Without a source section, absent sections stay null in the result.
        source?.also {source ->
            if (application == null) {
                // Uses the cached version and identifier, with empty strings when nothing is
                // cached.
                application = PNTrackedEventApplication(
                    PNTrackedEventApplication.cachedVersion ?: "",
                    PNTrackedEventApplication.cachedIdentifier ?: ""
                )
            }
            if (system == null) {
                system = PNTrackedEventSystem(
                    source.systemName,
                    source.systemVersion.toString(),
                    source.model
                )
            }
            if (sdk == null) {
                // The explicit this. is needed: the outer local variables named application and
                // version would otherwise take precedence over the source's properties of those
                // names.
                sdk = source.run {
                    PNTrackedEventSdk(
                        this.application, this.version, library, libraryVersion
                    )
                }
            }
            if (version == null) {
                version = PNTrackedEventVersion()
            }
        }

        return PNTrackedEventMeta(
            application,
            system,
            sdk,
            version
        )
    }

    override fun serialize(encoder: Encoder, value: PNTrackedEventMeta) {
        var composite = encoder.beginStructure(descriptor)
        value.run {
            application?.also {
                composite.encodeSerializableElement(descriptor, 0, PNTrackedEventApplication.serializer(), it)
            }
            system?.also {
                composite.encodeSerializableElement(descriptor, 1, PNTrackedEventSystem.serializer(), it)
            }
            sdk?.also {
                composite.encodeSerializableElement(descriptor, 2, PNTrackedEventSdk.serializer(), it)
            }
            event?.also {
                composite.encodeSerializableElement(descriptor, 3, PNTrackedEventVersion.serializer(), it)
            }
        }

        composite.endStructure(descriptor)
    }

}
