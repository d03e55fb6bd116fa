/*
 * Turns a map of page index to encoded image bytes into a PDF for the Android print framework.
 * Layout reports one page per map entry. Write decodes the images in ascending key order, draws
 * each onto its own page sized to the bitmap, and writes the document to the destination
 * descriptor. Cancellation is checked before work starts and again before each image.
 */
package com.sollario.timessdk.ui.component.print

import android.graphics.BitmapFactory
import android.graphics.Paint
import android.graphics.pdf.PdfDocument
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import android.util.Log
import java.io.FileOutputStream

/**
 * PrintDocumentAdapter that renders multiple high-resolution images into a single PDF.
 */
class MultiImagePrintDocumentAdapter(
    private val images: Map<Int, ByteArray>
) : PrintDocumentAdapter() {

    companion object {
        /**
         * One anti-aliased Paint is shared by every instance and used only for drawing bitmaps.
         */
        private val paint = Paint().apply { isAntiAlias = true }
    }

    override fun onLayout(
        oldAttributes: PrintAttributes?,
        newAttributes: PrintAttributes?,
        cancellationSignal: CancellationSignal?,
        callback: LayoutResultCallback?,
        extras: Bundle?
    ) {
        if (cancellationSignal?.isCanceled == true) {
            callback?.onLayoutCancelled()
            return
        }

        // The count is the number of entries, including any image that later fails to decode.
        val pageCount = images.size
        val layoutInfo = PrintDocumentInfo.Builder("high_res_images")
            .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
            .setPageCount(pageCount)
            .build()
        // The layout counts as changed whenever the old and new attributes differ, for example on
        // the first layout, when the old ones are null.
        callback?.onLayoutFinished(layoutInfo, oldAttributes != newAttributes)
    }

    override fun onWrite(
        pages: Array<out PageRange>?,
        destination: ParcelFileDescriptor?,
        cancellationSignal: CancellationSignal?,
        callback: WriteResultCallback?
    ) {
        try {
            if (cancellationSignal?.isCanceled == true) {
                callback?.onWriteCancelled()
                return
            }

            val pdfDocument = PdfDocument()
            // Keys are sorted so that PDF page order follows the page index and not the map's
            // iteration order.
            val sortedIndices = images.keys.sorted()
            var pageNumber = 0

            for (pageIndex in sortedIndices) {
                val imageBytes = images[pageIndex] ?: continue
                // The number goes up before decoding, so an image that cannot be decoded leaves a
                // gap. With keys 1, 3 and 4 where key 3 fails, the pages are numbered 1 and 3.
                pageNumber++

                if (cancellationSignal?.isCanceled == true) {
                    pdfDocument.close()
                    callback?.onWriteCancelled()
                    return
                }

                try {
                    val bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)

                    if (bitmap != null) {
                        // The page size in points is set to the bitmap's pixel size, and the image
                        // is drawn at the origin without scaling.
                        val pageInfo = PdfDocument.PageInfo.Builder(
                            bitmap.width,
                            bitmap.height,
                            pageNumber
                        ).create()

                        val page = pdfDocument.startPage(pageInfo)
                        page.canvas.drawBitmap(bitmap, 0f, 0f, paint)
                        pdfDocument.finishPage(page)
                        bitmap.recycle()
                    }
                } catch (e: Exception) {
                    Log.w("MultiImagePrintAdapter", "Failed to process image $pageIndex for printing", e)
                }
            }

            val fileDescriptor = destination?.fileDescriptor
            // With no descriptor, nothing is written, yet the write is still reported as finished.
            if (fileDescriptor != null) {
                val outputStream = FileOutputStream(fileDescriptor)
                pdfDocument.writeTo(outputStream)
            }

            pdfDocument.close()
            // ALL_PAGES is reported whatever ranges were requested, because every decoded image
            // was written.
            callback?.onWriteFinished(arrayOf(PageRange.ALL_PAGES))

        } catch (e: Exception) {
            Log.e("MultiImagePrintAdapter", "Error creating PDF for printing", e)
            callback?.onWriteFailed(e.message)
        }
    }
}
