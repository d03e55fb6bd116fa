/*
 * Named activity entry point; all its behavior comes from NotificationOpenActivity.
 */
package com.velsarix.android

public class PNNotificationOpenedReceiver : NotificationOpenActivity()
