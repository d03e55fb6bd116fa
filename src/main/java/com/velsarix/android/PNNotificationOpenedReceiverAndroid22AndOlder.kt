/*
 * Another named entry point whose behavior all comes from NotificationOpenActivity.
 */
package com.velsarix.android

public class PNNotificationOpenedReceiverAndroid22AndOlder :
    NotificationOpenActivity()
