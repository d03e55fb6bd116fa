package com.velsarix.android

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * BroadcastReceiver that handles _dismisses_ of a push notification. Requests with this receiver
 * are made via {@link PNMessagingService}.
 */
class PNNotificationDismissedReceiver : BroadcastReceiver() {
  override fun onReceive(context: Context, intent: Intent?) {
    // A null intent carries no message to process, so it is ignored.
    if (intent == null) {
      return
    }

    PushLoggerHolder.logger.verbose("[PNNotificationDismissedReceiver] Received dismiss intent: $intent")

    // Dismissals share the open processor; the "pn_action_dismiss" extra set by the sender tells
    // them apart.
    PNNotificationOpenedProcessor.handleIntent(context, intent)
  }
}
