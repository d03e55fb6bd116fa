package com.velsarix.android.appmessages;

import com.velsarix.android.EventTracker;
import com.velsarix.android.PushSDK;
import com.velsarix.android.enums.PNTrackedEventAction;
import com.velsarix.android.models.PNAppMessage;
import com.velsarix.android.models.PNApplicationConfig;
import com.velsarix.android.models.PNTrackedEvent;

/**
 * Interface defining a tracker for app message close events.
 */
public interface AppMessageCloseTracker {

  /**
   * Dismisses the pending message's display and, when the close event feature is enabled,
   * tracks a close event for it.
   *
   * @param pendingMessage The pending app message to track the close event for.
   * @param controller The controller responsible for managing the app message lifecycle.
   */
  static void sendCloseEvent(PendingAppMessage pendingMessage, AppMessageController controller) {
    AppMessageManager handler = pendingMessage.handler;
    PushSDK sdk = handler.getSdk();
    // Nothing is displayed, so there is nothing to dismiss or report.
    if (handler.getDisplayedMessage() == null) return;
    // The argument reports whether another message is queued behind the current one.
    handler.dismiss(handler.getPendingMessage() != null);
    // A queued message replaces the current one, so no close event is tracked for it.
    if (handler.getPendingMessage() != null) return;
    PNApplicationConfig config = sdk.getSettings().getAppConfig();
    // With no configuration loaded yet, the close event is silently skipped.
    if (config != null) {
      PNAppMessage message = pendingMessage.message;
      // Close tracking is gated by this feature flag in the application configuration.
      if (config.getFlags().contains("FEAT_SDK_IAM_CLOSE_EVENT")) {
        EventTracker tracker = handler.getEventTracker();
        PNTrackedEvent event = PNTrackedEvent.Companion
                .createEvent(handler.getContext(), PNTrackedEventAction.IAM_CLOSE);
        // Attaches the message's data to the event before it is queued with the tracker.
        event.addAppMessageData(message, null, null);
        tracker.addEvent(event);
      }
    }
    sdk.getClass();
  }
}
