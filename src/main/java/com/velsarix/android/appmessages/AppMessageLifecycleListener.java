package com.velsarix.android.appmessages;

import android.app.Activity;

import com.velsarix.android.ActivityLifecycleListener;
import com.velsarix.android.PushLoggerHolder;

/**
 * Listener for handling lifecycle events of an app message controller.
 *
 * @property controller The [AppMessageController] instance managing the app message lifecycle.
 */
public final class AppMessageLifecycleListener implements ActivityLifecycleListener {

  /**
   * The [AppMessageController] instance managing the app message lifecycle.
   */
  public final AppMessageController controller;

  public AppMessageLifecycleListener(AppMessageController controller) {
    this.controller = controller;
  }

  @Override
  public void onActivityAvailable(Activity activity) {
    // Activates only once the controller is ready and not yet attached, so a repeat availability
    // event is ignored.
    if (controller.getReady() && !controller.getAttached()) {
      PushLoggerHolder.logger.verbose("[l0] lifecycle available");
      AppMessageController.onActivityAvailable(controller, activity);
    }
  }

  @Override
  public void onActivityDetached(Activity activity) {
    // Read once into a local so the null check and the call use the same reference.
    PendingAppMessage pendingMessage = controller.getPendingAppMessage();
    if (pendingMessage != null) {
      // Detaching closes any pending message so it is not left showing on a stale activity.
      AppMessageCloseTracker.sendCloseEvent(pendingMessage, controller);
    }
  }
}
