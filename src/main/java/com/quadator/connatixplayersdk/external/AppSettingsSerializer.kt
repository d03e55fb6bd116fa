/*
 * Converts AppSettings to and from the layout of AppSettingsSurrogate and shares its descriptor.
 * Decoding reads a whole surrogate and maps it onto the constructor. Encoding writes each field by
 * index, turns booleans into 0/1 ints, drops null optional values and includes the body properties
 * that the constructor lacks.
 */
package com.quadator.connatixplayersdk.external

import com.quadator.connatixplayersdk.internal.models.GDPRInfo
import com.quadator.connatixplayersdk.internal.models.GPPInfo
import com.quadator.connatixplayersdk.internal.models.TCFInfo
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.encodeStructure

internal object AppSettingsSerializer : KSerializer<AppSettings> {
    /**
     * The element indices used in serialize must match the element order of this surrogate
     * descriptor, or values are written under the wrong element names.
     */
    override val descriptor: SerialDescriptor = AppSettingsSurrogate.serializer().descriptor

    override fun deserialize(decoder: Decoder): AppSettings {
        val surrogate = decoder.decodeSerializableValue(AppSettingsSurrogate.serializer())
        // Any int other than 1 becomes false, for example 0 or 2. unitySdkVersion, the consent
        // strings, userAgent and connectionType are not restored and keep their defaults.
        return AppSettings(
            surrogate.domainURL,
            surrogate.storeURL,
            surrogate.appCategories,
            surrogate.appPrivacyPolicy == 1,
            surrogate.appIsPaid == 1,
            surrogate.appPageURL,
            surrogate.reactNativeSdkVersion,
            surrogate.flutterSdkVersion,
        )
    }

    override fun serialize(encoder: Encoder, value: AppSettings) {
        // true encodes as 1 and false as 0, the inverse of the == 1 check in deserialize.
        val appCategoriesNumhasPrivacyPolicy = if (value.hasPrivacyPolicy) 1 else 0
        val appCategoriesNumisPaid = if (value.isPaid) 1 else 0
        // This is null when connectionType is unset, and element 16 is then omitted.
        val connectionTypeNum = value.connectionType?.value
        return encoder.encodeStructure(descriptor) {
            encodeStringElement(descriptor, 0, value.domainURL)
            encodeStringElement(descriptor, 1, value.storeURL)
            encodeSerializableElement(
                descriptor,
                2,
                ListSerializer(String.serializer()),
                value.appCategories
            )
            encodeIntElement(descriptor, 3, appCategoriesNumhasPrivacyPolicy)
            encodeIntElement(descriptor, 4, appCategoriesNumisPaid)
            // A null optional value is skipped, so the element is absent from the output rather
            // than written as null.
            value.appPageURL?.let {
                encodeStringElement(descriptor, 5, it)
            }
            value.reactNativeSdkVersion?.let {
                encodeStringElement(descriptor, 6, it)
            }
            value.flutterSdkVersion?.let {
                encodeStringElement(descriptor, 7, it)
            }
            value.unitySdkVersion?.let {
                encodeStringElement(descriptor, 8, it)
            }

            encodeSerializableElement(descriptor, 9, GDPRInfo.serializer(), value.gdprInfo)
            encodeSerializableElement(descriptor, 10, TCFInfo.serializer(), value.tcfInfo)
            encodeSerializableElement(descriptor, 11, GPPInfo.serializer(), value.gppInfo)

            // Unlike elements 13 and 14, a null gdprConsent is written as an empty string rather
            // than omitted.
            encodeStringElement(descriptor, 12, value.gdprConsent ?: "")
            value.ccpaString?.let {
                encodeStringElement(descriptor, 13, it)
            }
            value.ccpaConsent?.let {
                encodeStringElement(descriptor, 14, it)
            }
            encodeStringElement(descriptor, 15, value.userAgent)

            connectionTypeNum?.let {
                encodeIntElement(descriptor, 16, it)
            }
        }
    }
}
