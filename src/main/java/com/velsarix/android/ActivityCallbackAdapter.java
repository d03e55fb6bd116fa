/*
 * Passes activities on to a pending action: each time an activity becomes available, it is handed
 * unchanged to the stored callback.
 */
package com.velsarix.android;

import android.app.Activity;

public final class ActivityCallbackAdapter implements ActivityLifecycleListener {

  public final PendingActivityAction callback;

  public ActivityCallbackAdapter(PendingActivityAction callback) {
    this.callback = callback;
  }

  @Override
  public void onActivityAvailable(Activity activity) {
    callback.invoke(activity);
  }
}
