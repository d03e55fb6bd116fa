/*
 * Holds one static, untyped MutableLiveData shared across the whole process.
 */
package com.evrerel.flagship.features.notification;

import androidx.lifecycle.MutableLiveData;

public class NotificationsUtils {

    public static final MutableLiveData liveData = new MutableLiveData();

}
