package com.velsarix.android.appmessages;

import com.velsarix.android.AppMessageCallback;

/**
 * Only keeps a controller reference for callers to use.
 */
public final class AppMessageHolder implements AppMessageCallback {

  public final AppMessageController controller;

  public AppMessageHolder(AppMessageController controller) {
    this.controller = controller;
  }
}
