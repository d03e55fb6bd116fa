/*
 * Bridges WebView script results to one of three receivers chosen at construction; the value must
 * be a String, and for type 1 it must be numeric text.
 */
package com.quadator.connatixplayersdk.external

import android.webkit.ValueCallback
import com.quadator.connatixplayersdk.internal.JSResultListener
import com.evrerel.flagship.features.articles.recycler.holders.WebContentViewHolder

// Routes a JavaScript result by [type]: 0 to a JSResultListener, 1 resizes a web content holder,
// anything else to a plain callback.
internal class ValueCallbackAdapter(private val target: Any?, private val type: Int) : ValueCallback<Any> {

    override fun onReceiveValue(resultString: Any) {
        // Throws ClassCastException when the value is not a String, before any branch runs.
        resultString as String
        when (type) {
            0 -> {
                (target as JSResultListener<*>?)
                    ?.onResult(resultString)
            }
            1 -> {
                val viewHolder = target as WebContentViewHolder
                val height = resultString.toDouble()

                // The height is truncated and then 100 is added, so "250.7" gives 250 + 100 = 350.
                viewHolder.webView.layoutParams.height = height.toInt() + 100
                // Setting layoutParams alone does not re-measure the view; requestLayout makes the
                // new height take effect.
                viewHolder.webView.requestLayout()
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                (target as ((String) -> Unit)?)
                    ?.invoke(resultString)
            }
        }
    }

}
