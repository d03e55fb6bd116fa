/*
 * Turns incoming push messages into shown Android notifications and reports token refreshes back
 * to the SDK. onMessageReceived ignores any message when the SDK singleton is missing or the
 * message is not recognised by PNNotification.isVelsarixMessage. For recognised messages it first
 * records an impression and fires the lifecycle callback, then builds the notification step by
 * step: channel, open and dismiss intents, small icon, badge, large icon and picture, silence, and
 * action buttons. It finally posts the notification under the collapse key. The collapse key also
 * seeds every PendingIntent request code, and the SDK settings store supplies the icon path, badge
 * count and subscriber locale. onNewToken queues a TOKEN_REFRESHED event only when the SDK exists
 * and a subscription is registered.
 */
package com.velsarix.android

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import androidx.core.app.NotificationCompat
import androidx.core.graphics.drawable.IconCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.velsarix.android.badge.PNBadge
import com.velsarix.android.enums.PNNotificationActionType
import com.velsarix.android.enums.PNNotificationBadgeBehavior
import com.velsarix.android.enums.PNTrackedEventAction
import com.velsarix.android.models.NotificationBitmapHandler
import com.velsarix.android.models.PNNotification
import com.velsarix.android.models.PNNotificationChannel
import com.velsarix.android.models.PNTrackedEvent
import java.io.FileInputStream
import java.util.Locale
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive

/**
 * The messaging service that handles receiving push notifications.
 */
internal class PNMessagingService : FirebaseMessagingService() {

  override fun onMessageReceived(message: RemoteMessage) {
    if (PushSDK.instance == null) {
      return
    }

    if (!PNNotification.isVelsarixMessage(message)) {
      return
    }
    // Reading the singleton again gives a non-null local, so the rest of the method never touches
    // PushSDK.instance.
    val sdk = PushSDK.instance ?: return
    val settingsManager = sdk.settings
    val context = sdk.context

    val notification = if (PNNotification.isVelsarixMessage(message)) {
      PNNotification(context, message, sdk)
    } else {
      null
    }
    if (notification == null) {
      PushLoggerHolder.logger.debug("[PNMessagingService] Received non PNNotification RemoteMessage: $message")
      return
    }

    val data = notification.data
    val internals = notification.internals
    PushLoggerHolder.logger.verbose("[PNMessagingService] Received PNNotification: $data")


    // Track impression
    PushLoggerHolder.logger.verbose("[PNMessagingService] Sending impression event for notification ${notification.notificationId}")
    // The impression is tracked before any builder step, so it is still recorded if building or
    // posting the notification later throws.
    sdk.subscriber.trackEvent(PNTrackedEventAction.NOTIFICATION_IMPRESSION, data)

    PushSDK.lifecycleCallbacks?.onNotificationReceived(notification)

    // Log notification, and get data
    PushLoggerHolder.logger.verbose("[PNMessagingService] Notification Title: ${internals.title ?: "New Content Available"}")
    PushLoggerHolder.logger.verbose("[PNMessagingService] Notification Body: ${internals.body}")

    var notificationBuilder: NotificationCompat.Builder
    val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    // The reserved id "pn_default_channel" picks the config entry flagged as default, and any
    // other id must equal a configured identifier. For example, "promo" matches only a channel
    // whose identifier is "promo".
    var channel = settingsManager.appConfig?.channels?.firstOrNull {
      when (notification.channelId) {
        "pn_default_channel" -> it.isDefault
        else -> it.identifier == notification.channelId
      }
    }
    if (channel == null ) {
      // Fallback order is the config's default channel, then PNNotificationChannel.DEFAULT, so
      // channel is never null after this line.
      channel = settingsManager.appConfig?.channels?.firstOrNull{it.isDefault} ?: PNNotificationChannel.DEFAULT
    }
    // The channel has to be registered before notify, because on Android O and later a
    // notification on an unregistered channel is not shown.
    notificationManager.createNotificationChannel(
      channel.toNotificationChannel(context)
    )

    val appConfig = settingsManager.appConfig
    val ctxt = notification.context

    // Setting open intent.
    val resultPendingIntent: PendingIntent

    val intent = Intent(context, PNNotificationOpenedReceiver::class.java)
    // The open intent carries no data when the payload has no "landing_url".
    intent.data = data["landing_url"]?.jsonPrimitive?.contentOrNull?.let { Uri.parse(it) }
    intent.putExtra("pn_message", notification.message)
    intent.putExtra("pn_action", "pn_action_default")
    intent.putExtra("pn_click_behavior", notification.notification?.clickAction)
    // FLAG_UPDATE_CURRENT makes a later message with the same collapse key replace the extras of
    // the existing PendingIntent rather than keep the old ones.
    resultPendingIntent = PendingIntent.getActivity(
      context,
      notification.getCollapseKey(),
      intent,
      PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
    )

    //  Setting delete intent.
    val deleteIntent = Intent(context, PNNotificationDismissedReceiver::class.java)
    deleteIntent.putExtra("pn_message", notification.message)
    deleteIntent.putExtra("pn_action", "pn_action_dismiss")
    // The negated collapse key keeps the dismiss request code apart from the open request code;
    // for key 7 they are -7 and 7.
    val deletePendingIntent = PendingIntent.getBroadcast(
      context,
      -notification.getCollapseKey(),
      deleteIntent,
      PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
    )

    // Create the notification
    // Builder channel id is the registered channel's id, so an id missing from the config uses
    // the fallback channel.
    val channelId = channel.identifier
    notificationBuilder = NotificationCompat.Builder(context, channelId)
    notificationBuilder.setContentIntent(resultPendingIntent)
    notificationBuilder.setDeleteIntent(deletePendingIntent)
    notificationBuilder.setCategory((data["category"]?.jsonPrimitive?.contentOrNull) ?: NotificationCompat.CATEGORY_ALARM)
    notificationBuilder.setPriority(notification.notification?.notificationPriority ?: notification.message.priority)
    notificationBuilder.setVisibility(data["visibility"]?.jsonPrimitive?.intOrNull ?: NotificationCompat.VISIBILITY_PUBLIC)
    notificationBuilder.setChannelId(channelId)
    notificationBuilder.setGroup((data["group_id"]?.jsonPrimitive?.contentOrNull) ?: "pn_default_group")
    notificationBuilder.setAutoCancel(true)
    notificationBuilder.setContentTitle(internals.title ?: "New Content Available")
    notificationBuilder.setContentText(internals.body)
    notificationBuilder.setTicker(internals.body)
    var notifColor: String? = null
    //Small icon color
    notifColor = (data["small_icon_accent_color"]?.jsonPrimitive?.contentOrNull) ?: appConfig?.notificationColor
    if (notifColor != null) {
      // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
      // IllegalArgumentException for other strings.
      notificationBuilder.setColor(Color.parseColor(notifColor))
    }
    val smallIconIcon =
      data["small_icon"]?.jsonPrimitive?.contentOrNull?.let {
        notification.loadBitmap(
          it,
          callback = NotificationBitmapHandler(notification)
        )
      }

    // Small icon precedence is the payload's small_icon bitmap, then a file named by the stored
    // "_notificationIconPath", then the resource returned by getSmallIconResource.
    val smallIcon = if (smallIconIcon != null) {
      IconCompat.createWithBitmap(smallIconIcon)
    } else {
      // This is where we want to check the sharedpref for a small icon set by the app
      val smallIconPath = notification.sdk.settings.store.prefs.getString("_notificationIconPath", null)
      if (smallIconPath != null) {
        PushLoggerHolder.logger.verbose("[Small icon] Using small icon from app config store")
        var stream: FileInputStream? = null
        val bitmap = try {
          PushLoggerHolder.logger.debug("[j][Small icon] getting bitmap $smallIconPath")
          // openFileInput resolves the path inside the app's private files directory. A missing
          // file throws, and the catch turns that into a null bitmap.
          stream = ctxt.openFileInput(smallIconPath)
          val options = BitmapFactory.Options();
          options.inPreferredConfig = Bitmap.Config.ARGB_8888;
          BitmapFactory.decodeStream(stream, null, options)
        } catch (e: Exception) {
          e.message?.let {
            PushLoggerHolder.logger.error(it)
          }
          null
        } finally {
          // The stream is closed in finally, so it is released whether decoding succeeded or
          // threw.
          stream?.close()
        }
        // decodeStream returns null for undecodable data, so a corrupt file also falls back to the
        // resource icon.
        if (bitmap != null) {
          IconCompat.createWithBitmap(bitmap)
        } else {
          // No small icon from app config so let's use the local resource
          PushLoggerHolder.logger.debug("[Small icon] Using local resource")
          IconCompat.createWithResource(ctxt, notification.getSmallIconResource())
        }
      } else {
        // No small icon from app config so let's use the local resource
        PushLoggerHolder.logger.debug("[Small icon] Using local resource")
        IconCompat.createWithResource(ctxt, notification.getSmallIconResource())
      }
    }

    notificationBuilder.setSmallIcon(smallIcon)
    notificationBuilder.setDefaults(NotificationCompat.DEFAULT_ALL)
    notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH)
    notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)

    // Badging
    val badge = PNNotificationBadgeBehavior.fromVelsarixNotification(data, notification.notification)
    if (badge != null) {

      var badgeCount = badge.count
      // Get the current app badge count
      val store = notification.sdk.settings.store
      // With no stored count the base is 0, so the first INCREMENT badge simply uses its own
      // count.
      val currentAppBadgeCount = store.prefs.getInt("_pnAppBadgeCount", 0)

      when (badge.behavior) {
        PNNotificationBadgeBehavior.SET -> {
          // No action required to set to badgeCount
        }
        PNNotificationBadgeBehavior.INCREMENT -> {
          // Example: badge count 1 with a stored count of 3 gives 4, and that 4 is saved and sent
          // below.
          badgeCount += currentAppBadgeCount
        }
      }

      // Badge count and icon must be added to notification builder
      notificationBuilder.setBadgeIconType(data["badge_icon_size"]?.jsonPrimitive?.intOrNull ?: NotificationCompat.BADGE_ICON_SMALL)
      notificationBuilder.setNumber(badgeCount)

      // Save the current app badge count
      store.saveAsync(badgeCount, "_pnAppBadgeCount")

      PNBadge.sendBadgeCount(context, badgeCount)

    }

    val iconResourceUri =
      data["image"]?.jsonPrimitive?.contentOrNull?.let {
        notification.loadBitmap(it)
      }
    var letterAvatar =
      data["icon"]?.jsonPrimitive?.contentOrNull?.let { notification.loadBitmap(it) }
    // when no avatar field is provided as parameeter uses image as an avatar
    if (letterAvatar == null) letterAvatar = iconResourceUri
    if (appConfig?.useImageForIconWhenPresent == true && letterAvatar != null) {
      // get scaled to square the large image, keeping as much space as possible
      val x = letterAvatar.width / 2
      val y = letterAvatar.height / 2
      val length = Math.min(letterAvatar.width, letterAvatar.height)
      val offset = length / 2
      // This cuts a centred square. For a 400×300 bitmap: x=200, y=150, length=300, offset=150, so
      // the crop starts at (50, 0) and is 300×300.
      letterAvatar = Bitmap.createBitmap(letterAvatar, x - offset, y - offset, length, length)
    }
    if (letterAvatar != null) notificationBuilder.setLargeIcon(letterAvatar)
    if (iconResourceUri != null) {
      val style = NotificationCompat.BigPictureStyle()
      style.bigPicture(iconResourceUri)
      // Here the expanded view's large icon becomes a blank ARGB_8888 bitmap, which starts fully
      // transparent. The square avatar then shows only in the collapsed view, and the expanded
      // view shows only the big picture.
      if (appConfig?.useImageForIconWhenPresent == true && letterAvatar != null) {
        // There is only a big picture and icon set and no large icon
        style.bigLargeIcon(Bitmap.createBitmap(letterAvatar.width, letterAvatar.height, Bitmap.Config.ARGB_8888))
      } else style.bigLargeIcon(letterAvatar)
      notificationBuilder.setStyle(style)
    }

    // Set silent state for in-app notification behavior
    val flags = appConfig?.flags
    val shouldShowFGNotification = flags?.contains("FEAT_NATIVE_ANDROID_NOTIFICATIONS_FG_DISPLAY") ?: false
    // && binds tighter than ||, so the result is (foreground and no FG display flag) or payload
    // "silent" true. A foreground app that has the flag still posts silently if the payload says
    // so.
    val mustBeSilent = notification.appState == "foreground" && !shouldShowFGNotification || data["silent"]?.jsonPrimitive?.booleanOrNull ?: false
    notificationBuilder.setSilent(mustBeSilent)

    for (it in notification.getActions()) {
      val customIntent = Intent(context, PNNotificationOpenedReceiver::class.java)
      customIntent.putExtra("notification_id", notification.notificationId)
      customIntent.putExtra("pn_message", notification.message)
      customIntent.putExtra("pn_action", it.action.toString())
      customIntent.putExtra("pn_click_behavior", it.type)

      if (it.type == PNNotificationActionType.OPEN_URL) {
        // Only OPEN_URL actions carry a data URI; the other action types rely on the extras alone.
        customIntent.data = Uri.parse(it.landingUrl)
      }

      // Request code combines the Android notification id and the action value, so each
      // notification keeps its own action PendingIntent.
      val pendingIntent = PendingIntent.getActivity(
        context,
        31 * notification.getCollapseKey() + it.action,
        customIntent,
        PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
      )

      var title = it.title
      var subscriberLocale = notification.sdk.settings.store.prefs.getString("_pnSubscriberLocale", null)
      // The action's default title stays unless the action has variations and a subscriber locale
      // is stored.
      if (it.variations?.isNotEmpty() == true && subscriberLocale != null) {
        val subscriberLocale = Locale.forLanguageTag(subscriberLocale)
        // Matching tries the full language tag first, such as "pt-BR", then the bare language,
        // such as "pt", both ignoring case.
        val variation = it.variations!!.toList().firstOrNull { l -> l.first.equals(subscriberLocale.toLanguageTag(), ignoreCase = true) } ?:
                        it.variations!!.toList().firstOrNull { l -> l.first.equals(subscriberLocale.language, ignoreCase = true) }
        variation?.second?.title?.let { title = it }
      }

      notificationBuilder.addAction(
        NotificationCompat.Action(
          0,
          title,
          pendingIntent,
        )
      )
    }

    // Send notification to service.
    notificationManager.notify(
      notification.getCollapseKey(),
      notificationBuilder.build()
    )

  }

  override fun onNewToken(token: String) {
    val sdk = PushSDK.instance
    if (sdk != null) {
      val settingsManager = sdk.settings
      // Refreshed tokens are dropped with only a warning when no subscription exists, so nothing
      // is queued for an unregistered device.
      if (!settingsManager.isSubscribed) {
        PushLoggerHolder.logger.warn("[PNMessagingService] Received token update with no registered subscription: $token")
        return
      }
      PushLoggerHolder.logger.info("[PNMessagingService] Received refreshed token: $token")

      // The token travels inside the event queued through subscriber.addEvent, not through a
      // separate registration call.
      val event = PNTrackedEvent.createEvent(sdk.context, PNTrackedEventAction.TOKEN_REFRESHED)
      event.token = token
      sdk.subscriber.addEvent(event)
    } else {
      PushLoggerHolder.logger.warn("[PNMessagingService] Received token update from FirebaseMessagingService before SDK was initialized")
    }
  }

  override fun handleIntent(intent: Intent) {
    // super.handleIntent runs first so the base service still routes the intent to
    // onMessageReceived and the other callbacks before the log line.
    super.handleIntent(intent)
    PushLoggerHolder.logger.verbose("[PNMessagingService] Received intent: $intent")
  }

}
