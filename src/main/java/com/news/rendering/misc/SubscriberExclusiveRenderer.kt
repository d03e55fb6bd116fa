/*
 * Builds the subscriber-exclusive label for a promo: an image if the label has one, otherwise
 * coloured text, otherwise no view. The getter inflates a new view on each read. Any view it
 * returns opens the label's link in a custom Chrome tab when tapped.
 */
package com.news.rendering.misc

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lorrebex.api.data.bs.articles.Promo
import com.lorsavan.utils.Launcher
import com.news.R
import com.news.extensions.inflate
import com.news.extensions.loadImageFromUrl
import com.news.extensions.setTextColor
import com.news.utils.Utils

class SubscriberExclusiveRenderer(
    private val context: Context, private val promo: Promo,
    private val inflater: LayoutInflater = LayoutInflater.from(context)) : SubscriberExclusiveRendererManager {

    override val subscriberExclusiveView: View?
        get() {
            // The image wins over the text when both are present. A tier other than
            // subscriber-only (in any letter case) gives null.
            val view: View? =
                if (isValidPromo(promo)) {
                    if (hasLabelImage(promo)) {
                        (inflater.inflate(R.layout.subscriber_exclusive_image) as ImageView).apply {
                            loadImageFromUrl(promo.subscriberExclusiveLabel?.labelImage)
                        }
                    }
                    else if (hasDisplayName(promo)) {
                        (inflater.inflate(R.layout.subscriber_exclusive_text) as TextView).apply {
                            promo.subscriberExclusiveLabel?.let { label ->
                                text = label.displayName
                                // Picks the dark-mode or light accent colour and passes it, with
                                // the colour resource, to the setTextColor extension.
                                setTextColor(if (Utils.isDarkMode(context)) label.accentColorDarkMode else label.accentColor, R.color.subscriberExclusiveText)
                            }
                        }
                    }
                    else null
                }
                else null

            // With no link, tapping does nothing.
            view?.setOnClickListener { promo.subscriberExclusiveLabel?.link?.let { url ->
                Launcher.openCustomChromeTab(context, url)
            }}

            return view
        }

    fun isValidPromo(promo: Promo) =
        promo.paywallTier.equals("subscriber-only", true) && (hasLabelImage(promo) || hasDisplayName(promo))

    /**
     * A null label counts as having no display name.
     */
    fun hasDisplayName(promo: Promo) = !promo.subscriberExclusiveLabel?.displayName.isNullOrEmpty()

    fun hasLabelImage(promo: Promo) = !promo.subscriberExclusiveLabel?.labelImage.isNullOrEmpty()
}
