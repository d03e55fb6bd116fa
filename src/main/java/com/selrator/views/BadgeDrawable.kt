/*
 * Draws a count badge as a filled circle in the top-right corner of its bounds, with the text
 * drawn at the circle's centre. Nothing is drawn while count is zero or negative. The three
 * lateinit members must be assigned before the first positive-count draw.
 */
package com.selrator.views

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable

class BadgeDrawable : Drawable() {
    var text: String = ""
    var padding = 0f
    var count = 0
    lateinit var textPaint: Paint
    lateinit var backgroundPaint: Paint
    lateinit var textBounds: Rect

    override fun draw(canvas: Canvas) {
        if (count <= 0) {
            return
        }
        val bounds = bounds
        val width = bounds.right - bounds.left
        val height = bounds.bottom - bounds.top
        val textWidth = textPaint.measureText(text)
        val textHeight = textPaint.descent() - textPaint.ascent()
        // The radius is half the diagonal of the text box plus padding, so the circle encloses the
        // text. For example, text 30 wide and 40 tall gives 50 / 2 = 25, and a padding of 4 makes
        // the radius 29.
        val diagonal = Math.sqrt((textHeight * textHeight + textWidth * textWidth).toDouble()) / 2
        val radius = diagonal.plus(padding).toFloat()
        // The centre sits one radius in from the right edge and one radius down from the top, so
        // the circle touches both edges.
        val offset = width - radius
        canvas.drawCircle(offset, radius, radius, backgroundPaint)
        textPaint.getTextBounds(text, 0, text.length, textBounds)
        // The baseline is half the tight text height below the centre. x is the circle centre, so
        // horizontal placement follows textPaint's text alignment.
        val y = (textBounds.bottom - textBounds.top) / 2f + radius
        canvas.drawText(text, offset, y, textPaint)
    }

    override fun setAlpha(alpha: Int) {
        // no-op
    }

    override fun setColorFilter(cf: ColorFilter?) {
        // no-op
    }

    override fun getOpacity(): Int {
        return PixelFormat.UNKNOWN
    }
}
