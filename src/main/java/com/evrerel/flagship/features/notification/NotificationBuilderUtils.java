package com.evrerel.flagship.features.notification;

/**
 * Contains no members.
 */
public class NotificationBuilderUtils {

}
