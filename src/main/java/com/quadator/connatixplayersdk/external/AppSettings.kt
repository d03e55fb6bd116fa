/*
 * Holds app settings: constructor values that describe the app, plus mutable consent, privacy,
 * SDK-version and connection fields that are set after construction; AppSettingsSerializer encodes
 * all of them.
 */
package com.quadator.connatixplayersdk.external

import com.quadator.connatixplayersdk.internal.models.ConnectionType
import com.quadator.connatixplayersdk.internal.models.GDPRInfo
import com.quadator.connatixplayersdk.internal.models.GPPInfo
import com.quadator.connatixplayersdk.internal.models.TCFInfo
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

/**
 * Decoding fills only the constructor parameters, so every body property comes back at its default
 * after a round trip.
 */
@Serializable(with = AppSettingsSerializer::class)
data class AppSettings(
        val domainURL: String,
        val storeURL: String,
        val appCategories: List<String>,
        val hasPrivacyPolicy: Boolean,
        val isPaid: Boolean,
        val appPageURL: String?,
        val reactNativeSdkVersion: String?,
        val flutterSdkVersion: String?
) {
    var unitySdkVersion: String? = null

    var connectionType: ConnectionType? = null

    val gdprInfo: GDPRInfo = GDPRInfo()

    val tcfInfo: TCFInfo = TCFInfo()

    val gppInfo: GPPInfo = GPPInfo()

    /**
     * A null value here is encoded as an empty string, while null ccpaString or ccpaConsent omits
     * the element.
     */
    var gdprConsent: String? = ""

    var ccpaString: String? = ""

    var ccpaConsent: String? = ""

    var userAgent: String = ""

    /**
     * The plugin gives it serializer(), which returns AppSettingsSerializer (the surrogate-based form).
     */
    companion object
}
