/*
 * Keeps a single PushNotificationsImpl that is created once at class load and shared.
 */
package com.velsarix.android;

public abstract class ConfigHolder {
  public static final PushNotificationsImpl defaultConfig = new PushNotificationsImpl();
}
