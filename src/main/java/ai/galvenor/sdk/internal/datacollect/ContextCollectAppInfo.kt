/*
 * Gathers app facts from a Context into a string map: label, package name, version name, dark-mode
 * flag and advertising id. Each lookup that can fail either falls back to a fixed value or is
 * omitted. The SDK fields are layered over a copy of extraParams.
 */
package ai.galvenor.sdk.internal.datacollect

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import com.google.android.gms.ads.identifier.AdvertisingIdClient

fun collectAppInfo(
    context: Context,
    extraParams: Map<String, String>,
): MutableMap<String, String> {
    // Any exception from the lookup, or from casting the label to String, yields "(unknown)". API
    // 33 and above use the flags-object overload.
    val appName: String =
        try {
            val applicationInfo =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    context.packageManager.getApplicationInfo(
                        context.packageName,
                        PackageManager.ApplicationInfoFlags.of(0),
                    )
                } else {
                    context.packageManager.getApplicationInfo(context.packageName, 128)
                }

            context.packageManager.getApplicationLabel(applicationInfo) as String
        } catch (_: Exception) {
            "(unknown)"
        }
    val bundleId: String = context.packageName
    val appVersion: String =
        try {
            val packageInfo =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    context.packageManager
                        .getPackageInfo(context.packageName, PackageManager.PackageInfoFlags.of(0))
                } else {
                    context.packageManager.getPackageInfo(context.packageName, 0)
                }
            // A null versionName fails requireNotNull and, like a missing package, falls back to
            // "1.0".
            requireNotNull(packageInfo.versionName)
        } catch (_: Exception) {
            "1.0"
        }

    // Only the night bits of uiMode count; null resources or configuration gives false.
    val darkModeIsOn: Boolean =
        when (
            context.resources?.configuration?.uiMode?.and(Configuration.UI_MODE_NIGHT_MASK)
        ) {
            Configuration.UI_MODE_NIGHT_YES -> true
            else -> false
        }

    var idfa: String? = null
    try {
        // This call blocks, and collect runs it on Dispatchers.IO. Any failure leaves idfa null,
        // so no IDFA key is written.
        val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.applicationContext)
        if (adInfo != null) {
            idfa = adInfo.id
        }
    } catch (_: Exception) {
    }

    // SDK fields are written after the copy, so an extra param with the same key, such as
    // SDKPlatform, gets overwritten.
    val sdkAppParams = extraParams.toMutableMap()
    sdkAppParams["SDKPlatform"] = "android"
    sdkAppParams["SDKAppName"] = appName
    sdkAppParams["SDKBundleId"] = bundleId
    sdkAppParams["SDKAppVersion"] = appVersion
    sdkAppParams["SDKVersion"] = "2.2.60"
    sdkAppParams["darkModeIsOn"] = darkModeIsOn.toString()
    if (idfa != null) {
        sdkAppParams["IDFA"] = idfa
    }
    return sdkAppParams
}
