/*
 * Fetches an image from a URL and decodes it, optionally transforms it, and optionally saves it as
 * a PNG in app-private storage, reporting the saved file name through a callback.
 */
package com.velsarix.android.providers

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.velsarix.android.PushLoggerHolder
import java.io.FileOutputStream
import java.io.InputStream
import java.net.URL
import java.util.Date

internal object ImageDownloader {
    fun downloadBitmap(context: Context, fileUrl: String, saveToDisk: Boolean, pathAssigner: ((String) -> Unit)?, transformer: ((Bitmap) -> Bitmap)?): Bitmap? {
        var inputStream: InputStream? = null
        try {
            PushLoggerHolder.logger.debug("[i] Downloading fileUrl: $fileUrl")

            val stream = URL(fileUrl).openStream(); inputStream = stream
            var bitmap = BitmapFactory.decodeStream(stream)
            if (transformer != null) {
                bitmap = transformer(bitmap)
            }

            if (saveToDisk) {
                ImageDownloader.saveBitmap(context, bitmap, pathAssigner)
            }

            return bitmap
        } catch (e: Exception) {
            PushLoggerHolder.logger.error("[i] ${e.localizedMessage ?: e.toString()}")
            return null
        } finally {
            inputStream?.apply { close() }
        }
    }

    /**
     * The file is named after the current time in milliseconds plus .png, and onSaved receives
     * that bare name, not a path, only after compression returns; this method has no catch, so
     * errors reach the caller.
     */
    fun saveBitmap(context: Context, bitmap: Bitmap, onSaved: ((String) -> Unit)?) {
        PushLoggerHolder.logger.debug("[i] Saving bitmap")
        val timestamp = Date().time
        val filename = "$timestamp.png"

        var outputStream: FileOutputStream? = null

        try {
            outputStream = context.openFileOutput(filename, Context.MODE_PRIVATE)

            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)

            PushLoggerHolder.logger.debug("[i] Saved bitmap $filename")

            onSaved?.invoke(filename)
        } finally {
            outputStream?.apply { close() }
            outputStream?.flush()
        }
    }
}
