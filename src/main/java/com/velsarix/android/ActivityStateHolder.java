/*
 * An ActivityBase subclass that only carries a NotificationPermissionManager, which is set once at
 * construction and never replaced.
 */
package com.velsarix.android;

import com.velsarix.android.activities.ActivityBase;

public final class ActivityStateHolder extends ActivityBase {

  public final NotificationPermissionManager state;

  public ActivityStateHolder(NotificationPermissionManager state) {
    this.state = state;
  }
}
