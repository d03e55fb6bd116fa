/*
 * Helpers for TextViews: hide a view when its text is empty, parse a colour string, and render
 * HTML whose links open through the app's Navigation service. setTextWithUrls turns the HTML into
 * spans, has makeLinkClickable swap each URLSpan for a ClickableSpan, and then sets
 * LinkMovementMethod so that taps reach those spans.
 */
package com.news.extensions

import android.text.Html
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.news.Navigation
import com.news.services.locator.ServiceLocator
import com.news.utils.Utils

fun TextView.load(text: String?) {
    // Null and empty strings both hide the view with GONE, so it takes up no layout space.
    if (TextUtils.isEmpty(text)) {
        visibility = View.GONE
    } else {
        // Set the text to the [TextView]
        setText(text)
        visibility = View.VISIBLE
    }
}

private fun makeLinkClickable(fragment: Fragment, strBuilder: SpannableStringBuilder, span: URLSpan) {
    val start = strBuilder.getSpanStart(span)
    val end = strBuilder.getSpanEnd(span)
    val flags = strBuilder.getSpanFlags(span)
    // Navigation is resolved once for each link, when the span is built, not when the link is
    // clicked.
    val navigation = ServiceLocator.bind(Navigation::class.java)
    val clickable = object : ClickableSpan() {
        override fun onClick(view: View) {
            val url = span.url
            navigation.openUrl(fragment, url)
        }
    }
    // The new span keeps the old span's range and flags. Removing the URLSpan leaves only the new
    // span on that range to handle taps.
    strBuilder.setSpan(clickable, start, end, flags)
    strBuilder.removeSpan(span)
}

fun TextView.setTextColor(text: String?, defaultColor: Int) {
    setTextColor(Utils.parseColor(context, text, defaultColor))
}

fun TextView.setTextWithUrls(fragment: Fragment, html: String) {
    // Text is selectable by default.
    setTextWithUrls(fragment, html, true)
}

fun TextView.setTextWithUrls(fragment: Fragment, html: String, selectable: Boolean) {
    val rawHtml = Html.fromHtml(html)
    val strBuilder = SpannableStringBuilder(rawHtml)
    strBuilder.getSpans(0, rawHtml.length, URLSpan::class.java)?.forEach { span ->
        makeLinkClickable(fragment, strBuilder, span)
    }
    setText(strBuilder)
    setTextIsSelectable(selectable)
    // Without LinkMovementMethod, the ClickableSpans would not receive clicks.
    movementMethod = LinkMovementMethod.getInstance()
}
