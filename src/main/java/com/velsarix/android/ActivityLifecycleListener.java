package com.velsarix.android;

import android.app.Activity;

/**
 * Listener for activity lifecycle events.
 */
public interface ActivityLifecycleListener {

  /**
   * Called when the app detaches from its current activity.
   *
   * @param activity The activity instance that is being detached.
   */
  default void onActivityDetached(Activity activity) {
  }

  /**
   * Event triggered when a new activity instance is available.
   *
   * @param activity The activity instance which is currently available to the SDK.
   */
  void onActivityAvailable(Activity activity);
}
