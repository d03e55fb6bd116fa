package com.quadator.connatixplayersdk.external

import com.quadator.connatixplayersdk.internal.models.GDPRInfo
import com.quadator.connatixplayersdk.internal.models.GPPInfo
import com.quadator.connatixplayersdk.internal.models.TCFInfo
import kotlinx.serialization.Serializable

/**
 * Serializable form of the app settings: app metadata, consent information and device details.
 */
@Serializable
internal data class AppSettingsSurrogate(

    val domainURL: String,
    val storeURL: String,
    val appCategories: List<String>,
    val appPrivacyPolicy: Int,
    val appIsPaid: Int,
    val appPageURL: String? = null,

    /** Versions of the React Native and Flutter SDKs. */
    val reactNativeSdkVersion: String? = null,
    val flutterSdkVersion: String? = null,
    /** Consent */
    val usPrivacyString: String? = null,

    /** GDPR consent information */
    val cmp: GDPRInfo = GDPRInfo(),
    /** TCF consent information */
    val tcf: TCFInfo = TCFInfo(),
    /** Global Privacy Platform (GPP) information */
    val gpp: GPPInfo = GPPInfo(),

    /** Device identifier */
    val deviceID: String? = "",
    /** Application bundle identifier */
    val bundleID: String? = "",
    /** Application version string */
    val appVersion: String? = "",
    /** Player SDK version */
    val sdkVersion: String? = "",
    val connectionType: Int? = null
)
