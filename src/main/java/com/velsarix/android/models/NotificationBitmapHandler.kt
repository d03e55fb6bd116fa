/*
 * Scales a bitmap to the display density of the notification's context, handing the whole job to
 * the icon scaler.
 */
package com.velsarix.android.models

import android.graphics.Bitmap
import com.velsarix.android.providers.IconBitmapScaler

internal class NotificationBitmapHandler(val notification: PNNotification) : (Bitmap) -> Bitmap {
    override fun invoke(bitmap: Bitmap): Bitmap {
        return IconBitmapScaler.scaleForDensity(notification.context, bitmap)
    }
}
