package com.velsarix.android.appmessages;

import com.velsarix.android.AppMessageCallback;

/**
 * The pop-up layer's callback for one message: a message swiped away is dismissed.
 */
public final class AppMessageHolder implements AppMessageCallback {

  public final AppMessageController controller;

  public AppMessageHolder(AppMessageController controller) {
    this.controller = controller;
  }

  @Override
  public void onSwipeComplete() {
    controller.getManager().dismiss(false);
  }
}
