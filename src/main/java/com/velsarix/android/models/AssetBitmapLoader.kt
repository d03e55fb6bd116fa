/*
 * Decodes a bitmap from the named asset of the notification's context on each call, and yields
 * null for undecodable data.
 */
package com.velsarix.android.models

import android.graphics.Bitmap
import android.graphics.BitmapFactory

private class AssetBitmapLoader(
    val notification: PNNotification,
    val fileName: String
) : () -> Bitmap? {
    override fun invoke(): Bitmap? {
        return with(notification) {
            BitmapFactory.decodeStream(context.assets.open(fileName))
        }
    }
}
