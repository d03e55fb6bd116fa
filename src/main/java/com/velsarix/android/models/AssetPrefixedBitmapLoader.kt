/*
 * Decodes a bitmap from the asset whose path is prefix and suffix joined with no separator, so
 * "img/" plus "a.png" opens "img/a.png".
 */
package com.velsarix.android.models

import android.graphics.Bitmap
import android.graphics.BitmapFactory

private class AssetPrefixedBitmapLoader(
    val notification: PNNotification,
    val prefix: String,
    val suffix: String
) : () -> Bitmap? {
    override fun invoke(): Bitmap? {
        return with(notification) {
            BitmapFactory.decodeStream(context.assets.open("$prefix$suffix"))
        }
    }
}
