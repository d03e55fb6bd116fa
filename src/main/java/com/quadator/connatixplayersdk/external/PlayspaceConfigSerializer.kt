/*
 * Converts PlayspaceConfig to and from its serialized form by copying every field into or out of
 * PlayspaceConfigSurrogate, whose generated serializer does the encoding, so the surrogate's
 * @SerialName keys define the wire shape.
 */
package com.quadator.connatixplayersdk.external

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object PlayspaceConfigSerializer : KSerializer<PlayspaceConfig> {
  /**
   * Reusing the surrogate's descriptor makes the schema reported for PlayspaceConfig match exactly
   * what is written and read.
   */
  override val descriptor: SerialDescriptor =
    PlayspaceConfigSurrogate.serializer().descriptor
  override fun deserialize(decoder: Decoder): PlayspaceConfig {
    val surrogate = decoder.decodeSerializableValue(PlayspaceConfigSurrogate.serializer())
    return PlayspaceConfig(surrogate.playerId, surrogate.customerId, surrogate.storyId, surrogate._appSettings,
      surrogate.settings, surrogate.customParam1, surrogate.customParam2, surrogate.customParam3, surrogate.customParam4, surrogate.customParam5)
  }
  override fun serialize(encoder: Encoder, value: PlayspaceConfig) {
    val surrogate = PlayspaceConfigSurrogate(value.playerId, value.customerId, value.storyId, value._appSettings,
      value.settings, value.customParam1, value.customParam2, value.customParam3, value.customParam4, value.customParam5)
    encoder.encodeSerializableValue(PlayspaceConfigSurrogate.serializer(), surrogate)
  }
}
