/*
 * Makes the first occurrence of a phrase in a Spannable clickable, underlined and optionally
 * recoloured, so that a tap runs the given action.
 */
package com.news.extensions

import android.text.Spannable
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import androidx.annotation.ColorInt

fun Spannable.replaceSpan(phrase: String?, action: Runnable, @ColorInt colorId: Int? = null): Spannable {
    // No phrase given. Abort
    if (phrase == null) return this

    // Only the first match gets a span, and the search is case-sensitive. The same Spannable is
    // returned so that calls can be chained.
    val start = indexOf(phrase)
    // Phrase not found. Abort
    if (start < 0) return this
    val end = start + phrase.length

    setSpan(object : ClickableSpan() {
        override fun onClick(v: View) {
            action.run()
        }

        override fun updateDrawState(paint: TextPaint) {
            paint.isUnderlineText = true
            colorId?.let { paint.color = it }
        }
    }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

    return this
}
