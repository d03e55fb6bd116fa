/*
 * Describes a notification channel as serializable data and builds an Android NotificationChannel
 * from it on API 26 and later. toNotificationChannel copies the fields onto a new channel and
 * resolves the sound name to a raw resource URI, with a bundled fallback. Light and vibration
 * settings are applied only when their configs are present and enabled. A null optional field
 * leaves the platform default, except showBadge, which counts as true.
 */
package com.velsarix.android.models

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import androidx.annotation.RequiresApi
import com.velsarix.android.PNHelpers
import com.velsarix.android.PushLoggerHolder
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PNNotificationChannel(
  val identifier: String,
  val name: String,
  val importance: Int = NotificationManager.IMPORTANCE_HIGH,
  val description: String? = null,
  @SerialName("group_id") val groupId: String? = null,
  val sound: String? = null,
  val lights: PNNotificationChannelLightConfig? = PNNotificationChannelLightConfig(),
  val vibration: PNNotificationChannelVibrationConfig? = PNNotificationChannelVibrationConfig(),
  @SerialName("show_badge") val showBadge: Boolean? = true,
  @SerialName("lock_screen_visibility") val lockScreenVisibility: Int? = Notification.VISIBILITY_PUBLIC,
  @SerialName("is_default") val isDefault: Boolean = false,
) {
  companion object {
    /**
     * Only identifier and name are set, so this channel gets high importance, public lock-screen
     * visibility and enabled lights and vibration from the defaults.
     */
    val DEFAULT = PNNotificationChannel(
      identifier = "pn_default_channel",
      name = "Notifications",
    )
  }

  @RequiresApi(Build.VERSION_CODES.O)
  fun toNotificationChannel(context: Context): NotificationChannel {
    return NotificationChannel(identifier, name, importance).apply {
      description = this@PNNotificationChannel.description
      group = groupId

      setShowBadge(showBadge ?: true)

      this@PNNotificationChannel.sound?.let { soundName ->
        PNHelpers.run {
          val resources = context.resources
          val packageName = context.packageName

          // Blank names and names starting with a digit skip the lookup and go straight to the
          // fallback: "2chime" yields 0, while "chime" yields 0 only if no raw resource of that
          // name exists.
          val soundId = if (soundName.isNotBlank() && !Regex("^[0-9]").containsMatchIn(soundName)) {
            resources.getIdentifier(soundName, "raw", packageName)
          } else {
            0
          }

          // Fall back to the bundled default sound when the named one can't be resolved
          val soundUri = when (soundId) {
            0 -> {
              val defaultSoundId = resources.getIdentifier(
                "onesignal_default_sound",
                "raw",
                packageName,
              )
              // getIdentifier returns 0 for a missing resource, so here 0 means the fallback sound
              // is absent too.
              if (defaultSoundId != 0) {
                Uri.parse("android.resource://$packageName/$defaultSoundId")
              } else {
                null
              }
            }
            else -> Uri.parse("android.resource://$packageName/$soundId")
          }

          // With no URI, setSound is not called and the channel keeps the platform default sound;
          // the failure is only logged.
          soundUri?.let {
            setSound(
              it,
              AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build(),
            )
          } ?: PushLoggerHolder.logger.warn("[PNNotificationChannel] Unable to resolve channel sound URI: $soundName")
        }
      }

      lights?.let {
        enableLights(it.enabled)
        // A null color keeps the platform default light color.
        if (it.enabled) {
          it.color?.let { color -> lightColor = color }
        }
      }

      vibration?.let {
        enableVibration(it.enabled)
        if (it.enabled) {
          it.pattern?.let { pattern ->
            if (pattern.isNotEmpty()) {
              vibrationPattern = pattern
            }
          }
        }
      }

      lockScreenVisibility?.let { setLockscreenVisibility(it) }
    }
  }
}
