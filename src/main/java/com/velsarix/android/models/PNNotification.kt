/*
 * Wraps a Firebase RemoteMessage whose data holds two JSON strings: pn_notification, decoded into
 * NotificationInternals, and pn_data, decoded into a generic key-to-JsonElement map that the other
 * getters read. Construction decodes both strings and records once whether the app's main process
 * is in the foreground. The methods then work out display details, each with its own fallback
 * chain: the small icon, drawable ids looked up by name, bitmaps, the sorted actions, the channel
 * id and the collapse key. All decoding shares the lenient JSON instance in the companion.
 */
package com.velsarix.android.models

import android.app.ActivityManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import com.dorbeza.R
import com.google.firebase.messaging.RemoteMessage
import com.velsarix.android.PNSettingsManager
import com.velsarix.android.PushSDK
import com.velsarix.android.PushLoggerHolder
import com.velsarix.android.providers.ImageDownloader
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.serializer

/**
 * Construction throws when pn_notification or pn_data is absent, so callers check isVelsarixMessage
 * first.
 */
class PNNotification(
    val context: Context,
    val message: RemoteMessage,
    internal val sdk: PushSDK
) {
    /**
     * Decoded from pn_notification during init and never reassigned afterwards.
     */
    internal val internals: NotificationInternals

    /** Structure-agnostic access to common message data */
    internal var data: HashMap<String, JsonElement> = HashMap()
    /**
     * Either "foreground" or "background". It is captured once at construction, so it does not
     * follow later state changes.
     */
    val appState: String

    init {
        val notification = message.data["pn_notification"]!!
        this.internals = JSON.decodeFromString(NotificationInternals.serializer(), notification)

        val jsonData = message.data["pn_data"]!!
        // Replaces the empty initial map. Keys missing from pn_data stay absent, which the
        // nullable lookups below rely on.
        this.data = JSON.decodeFromString(serializer<HashMap<String, JsonElement>>(), jsonData)

        // The app is in the foreground when its own process runs with foreground importance
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningAppProcesses: List<ActivityManager.RunningAppProcessInfo> =
            activityManager.runningAppProcesses
        // Only the process named exactly after the package counts, so a secondary process such as
        // "pkg:remote" in the foreground does not make the app foreground.
        val isForeground = runningAppProcesses.any {
            it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                it.processName == context.packageName
        }
        this.appState = if (isForeground) "foreground" else "background"
    }

    /**
     * Resolves the icon in order: manifest meta-data, then a stored preference, then the bundled
     * push_small_icon drawable.
     */
    fun getSmallIconResource(): Int {
        val pushSdk = this.sdk
        val settings: PNSettingsManager = pushSdk.settings

        // Check meta data directive
        var metaIconResource: Int? = null
        try {
            val packageManager = context.packageManager
            val packageName = this.context.packageName

            val appInfo: ApplicationInfo

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                appInfo = packageManager.getApplicationInfo(
                    packageName, PackageManager.ApplicationInfoFlags.of(
                        PackageManager.GET_META_DATA.toLong()
                    )
                )
            } else {
                appInfo = packageManager.getApplicationInfo(
                    packageName,
                    PackageManager.GET_META_DATA
                )
            }

            // Bundle.getInt returns 0 for a missing key, so 0 is treated as unset. A null metaData
            // throws here and is handled by the catch below.
            val resId = appInfo.metaData.getInt("com.velsarix.android.push.smallicon")
            if (resId != 0) {
                metaIconResource = resId
            }
        } catch (e: Exception) {
            // An exception with no message is swallowed without logging, and the lookup continues
            // with the settings store.
            if (e.message != null) {
                PushLoggerHolder.logger.error(e.message!!)
            }
        }

        if (metaIconResource != null) {
            PushLoggerHolder.logger.debug("[" + PNNotification.TAG + "] Small icon using meta directive " + metaIconResource)
            return metaIconResource
        }

        // Check settings store
        val prefs = settings.store.prefs
        val notificationIconResourceKey = "_notificationIconResource"

        // contains is checked first so that a stored entry is returned as-is, and the fallback is
        // used only when the key was never written.
        if (prefs.contains(notificationIconResourceKey)) {
            val resId = prefs.getInt(notificationIconResourceKey, 0)
            PushLoggerHolder.logger.debug("[" + PNNotification.TAG + "] Small icon using notificationIconResource " + resId)
            return resId
        } else {
            PushLoggerHolder.logger.debug("[Small icon] Using fallback icon")
            return R.drawable.push_small_icon
        }
    }

    /**
     * Returns 0 when no drawable is found, the same sentinel Resources.getIdentifier uses.
     */
    fun getIconResource(icon: String): Int {
        val normalized = icon.trim()
        if (normalized.isBlank()) return 0
        // Skip names starting with a digit
        if ("^[0-9]".toRegex().containsMatchIn(normalized)) {
            // Resource names must be valid Java identifiers, so a name like "3dots" can never
            // match and is rejected early.
            return 0
        }
        // By name
        val res = context.resources.getIdentifier(normalized, "drawable", context.packageName)
        if (res != 0) return res
        // By field of the generated drawable class
        return runCatching { R.drawable::class.java.getField(icon).getInt(null) }.getOrNull() ?: 0
    }

    /**
     * Tries sources in order: an http(s) URL, an asset path, the asset name with image extensions,
     * and finally a drawable resource.
     */
    fun loadBitmap(resource: String, callback: ((Bitmap) -> Bitmap)? = null): Bitmap? {
        if (resource.isBlank()) {
            return null
        }

        // HTTP(S) URL: delegate to downloader with optional callback
        val trimmed = resource.trim()
        if (trimmed.startsWith("http://") || trimmed.startsWith("https://")) {
            return ImageDownloader.downloadBitmap(context, resource, false, null, callback)
        }

        try {
            // Assets: exact path first, then common extensions appended to the name
            runCatching {
                // The prefix is added and then stripped again, so open receives the resource
                // relative to the assets root, e.g. "img/logo.png".
                val asset = "file:///android_asset/" + resource
                context.assets.open(asset.substring("file:///android_asset/".length))
                    .use { BitmapFactory.decodeStream(it) }
            }.getOrNull()?.let { return it }
            // For "logo", this tries logo.png, logo.webp and so on. A failed open or a null decode
            // moves on to the next extension, and the first bitmap wins.
            val exts = listOf(".png", ".webp", ".jpg", ".gif", ".bmp")
            for (ext in exts) {
                runCatching {
                    context.assets.open(resource + ext).use { BitmapFactory.decodeStream(it) }
                }.getOrNull()?.let { return it }
            }

            // Drawable resources
            val id = getIconResource(resource)
            if (id != 0) {
                // decodeResource returns null when the drawable is not a decodable bitmap, for
                // example a vector XML drawable.
                return BitmapFactory.decodeResource(context.resources, id)
            }
        } catch (e: Throwable) {
            // Loading failures yield no bitmap
        }

        return null
    }

    fun getActions(): List<PNNotificationAction> {
        // A missing pn_actions key, or an element that does not decode as a list of actions, both
        // give an empty list.
        val actionsElement = this.data["pn_actions"] ?: return emptyList()

        return extractActionsFromJsonElement(actionsElement) ?: emptyList()
    }

    private fun extractActionsFromJsonElement(element: JsonElement): List<PNNotificationAction>? =
        runCatching {
            // Actions are ordered by their ordinal field, not by their position in the JSON array.
            JSON.decodeFromJsonElement(ListSerializer(PNNotificationAction.serializer()), element)
                .sortedBy { it.ordinal }
        }.getOrNull()

    val channelId: String
        get() {
            // Precedence: the FCM notification's channel, then pn_data channel_id, then the
            // default channel. A JSON null value counts as absent.
            var channelId: String?

            channelId = notification?.channelId

            if (channelId == null) {
                channelId = this.data["channel_id"]?.jsonPrimitive?.contentOrNull
            }

            if (channelId == null) {
                channelId = PNNotificationChannel.DEFAULT.identifier
            }

            return channelId
        }

    /**
     * Example: tag "42" returns 42. With tag "abc" and collapseKey "7" it returns 7. Otherwise an
     * integer collapse_key from pn_data is used, and failing that notificationId.
     */
    fun getCollapseKey(): Int {
        notification?.tag?.toIntOrNull()?.let { return it }

        val messageCollapseKey = this.message.collapseKey
        if (messageCollapseKey != null && messageCollapseKey.toIntOrNull() != null) {
            return messageCollapseKey.toInt()
        }

        val dataCollapseKey = this.data["collapse_key"]?.jsonPrimitive?.intOrNull

        if (dataCollapseKey != null) return dataCollapseKey

        return this.notificationId
    }

    val notificationId: Int
        get() = this.data["notification_id"]!!.jsonPrimitive.int

    val notification: RemoteMessage.Notification?
        get() = this.message.notification

    companion object Factory {
        private const val TAG = "PNNotification"

        /**
         * coerceInputValues substitutes declared defaults for nulls and unknown enum values in
         * non-nullable fields. ignoreUnknownKeys lets extra payload fields pass.
         */
        internal val JSON: Json = Json {
            isLenient = true
            ignoreUnknownKeys = true
            coerceInputValues = true
            encodeDefaults = false
        }

        fun isVelsarixMessage(message: RemoteMessage): Boolean {
            // Requires both keys with non-blank values, matching the two keys init dereferences.
            return !message.data["pn_data"].isNullOrBlank() &&
                !message.data["pn_notification"].isNullOrBlank()
        }
    }
}
