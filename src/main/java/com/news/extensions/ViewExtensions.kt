package com.news.extensions

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import coil.load
import com.lorrebex.api.data.bs.article.Author
import com.lorrebex.api.data.bs.article.Image
import com.lorrebex.api.data.bs.articles.Promo

/**
 * Loads the image at [url] through Coil; a null url clears the view.
 */
fun ImageView.loadImageFromUrl(url: String?, crossfade: Boolean = true) {
    load(url) { crossfade(crossfade) }
}

/**
 * Shows the drawable of the given name, when the app has one.
 */
fun ImageView.setImageResource(name: String) {
    // getIdentifier returns 0 for an unknown name; the current image is then left as is.
    val id = resources.getIdentifier(name, "drawable", context.packageName)
    if (id != 0) setImageResource(id)
}

/**
 * With no parent, the layout params of the inflated root are dropped.
 */
fun LayoutInflater.inflate(id: Int): View = inflate(id, null)

/**
 * Trimmed text of the field, or null when it is empty.
 */
fun EditText.obtainText(): String? = text?.toString()?.trim()?.takeIf { it.isNotEmpty() }

/**
 * The override wins over the plain value unless it is empty.
 */
private fun pick(overrideValue: String?, value: String?) = if (overrideValue.isNullOrEmpty()) value else overrideValue

/**
 * The override wins unless null or empty: override "" and caption "<b>Bay</b>" give "Bay".
 */
fun Image.resolveCaption(): String? = pick(captionOverride, caption)?.let { Html.fromHtml(it).toString().trim() }

fun Image.resolveCredit(): String? = pick(creditOverride, credit)

/**
 * Caption followed by the credit in parentheses.
 */
fun Image.buildDescription(): String {
    // With no caption and credit "Staff", the trim leaves "(Staff)".
    var description = resolveCaption() ?: ""
    val credit = resolveCredit()
    if (!credit.isNullOrEmpty()) description += " ($credit)"
    return description.trim()
}

/**
 * Author names joined as "A", "A and B" or "A, B and C"; null when there are none.
 */
fun List<Author>?.buildByline(): String? {
    // Null and blank names are dropped: A, null, B, C gives "A, B and C".
    val names = this?.mapNotNull { it.name?.takeIf { name -> name.isNotBlank() } } ?: return null
    return when (names.size) {
        0 -> null
        1 -> names[0]
        else -> names.dropLast(1).joinToString(", ") + " and " + names.last()
    }
}

val Promo.isValid: Boolean
    get() = !linkUrl.isNullOrEmpty()
