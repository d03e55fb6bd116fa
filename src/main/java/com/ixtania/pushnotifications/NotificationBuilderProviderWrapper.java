/*
 * Implements NotificationBuilderProvider while declaring no members of its own.
 */
package com.ixtania.pushnotifications;

import com.evrerel.flagship.features.notification.NotificationBuilderProvider;

public class NotificationBuilderProviderWrapper implements NotificationBuilderProvider {

}
