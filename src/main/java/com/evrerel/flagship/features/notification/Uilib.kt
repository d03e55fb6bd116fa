/*
 * Picks a color resource for a notification item: checked items get the shown color, unchecked
 * ones the new color, each with a night variant.
 */
package com.evrerel.flagship.features.notification

import com.dorbeza.R

fun notificationItemColor(nightMode: Boolean, checked: Boolean): Int {
    return if (checked) {
        if (nightMode) R.color.notification_item_shown_night else R.color.notification_item_shown
    } else {
        if (nightMode) R.color.notification_item_new_night else R.color.notification_item_new
    }
}
