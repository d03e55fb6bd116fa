package com.velsarix.android.appmessages;

import com.velsarix.android.models.PNAppMessage;

/**
 * Represents a pending app message and its handler.
 *
 * @property message The app message.
 * @property handler The presenter handling the app message.
 */
public final class PendingAppMessage implements AppMessageCloseTracker {

  /**
   * The presenter handling the app message.
   */
  public final AppMessageManager handler;

  /**
   * The app message.
   */
  public final PNAppMessage message;

  /**
   * Both references are stored as given, with no null checks.
   */
  public PendingAppMessage(AppMessageManager handler, PNAppMessage message) {
    this.handler = handler;
    this.message = message;
  }
}
