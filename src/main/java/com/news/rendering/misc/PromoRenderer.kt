/*
 * Fills one promo row from a Promo with its title, kicker, relative date and an image sized by
 * whether the promo is featured. It then wires a tap to open the promo and the more button to show
 * its options. Views other than the title may be absent from the layout and are then skipped.
 * Analytics reporting happens only when the Data carries a category.
 */
package com.news.rendering.misc

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.lorrebex.api.data.bs.articles.Promo
import com.lorsavan.utils.FontScaler
import com.news.R
import com.news.extensions.loadImageFromUrl
import com.news.rendering.PromoHelper
import com.news.rendering.Renderer
import com.news.utils.Analytics
import com.news.utils.Utils

/**
 * One promo row (layout promo) or the featured promo (layout promo_featured, view type 2): image,
 * kicker, title and relative date; a tap opens the story, "more" shows the promo options.
 */
class PromoRenderer @JvmOverloads constructor(view: View, private val viewType: Int = TYPE_PROMO) :
    Renderer<PromoRenderer.Data>(view) {

    companion object {
        const val TYPE_PROMO = 1
        const val TYPE_PROMO_FEATURED = 2
    }

    private val image: ImageView? = view.findViewById(R.id.image)
    private val kicker: TextView? = view.findViewById(R.id.kicker)
    /**
     * The title is required: a layout without R.id.title throws when the renderer is built.
     */
    private val title: TextView = view.findViewById(R.id.title)!!
    private val date: TextView? = view.findViewById(R.id.date)
    private val more: View? = view.findViewById(R.id.more)

    override fun render(fragment: Fragment, item: Data) {
        val promo = item.promo
        FontScaler.scale(fragment.context, title)

        // An empty titleOverride falls back to title, the same as a null one.
        title.text = if (promo.titleOverride.isNullOrEmpty()) promo.title else promo.titleOverride
        kicker?.text = promo.kicker?.displayName
        kicker?.visibility = if (promo.kicker?.displayName.isNullOrEmpty()) View.GONE else View.VISIBLE
        date?.text = Utils.string2relativeDateString(promo.promoDate)
        image?.let {
            // Either flag selects the large 1125x750 image. A null url hides the view, and loading
            // null clears any image left over from a reused row.
            val url = if (item.isFeatured || viewType == TYPE_PROMO_FEATURED) promo.image?.url1125x750 else promo.image?.url300x200
            it.visibility = if (url == null) View.GONE else View.VISIBLE
            it.loadImageFromUrl(url)
        }

        // With no category, the listener is null and both click handlers receive null.
        val listener = item.category?.let { Analytics.PromoAnalyticsReporter(fragment, it) }
        itemView.setOnClickListener { PromoHelper.onPromoSelected(fragment, promo, listener) }
        more?.setOnClickListener { PromoHelper.onShowPromoOptions(fragment, promo, listener) }
    }

    /**
     * A promo to render; featured promos use the large image.
     */
    class Data @JvmOverloads constructor(val promo: Promo, val isFeatured: Boolean = false) {
        @JvmField
        var category: String? = null

        /**
         * Returns this so Java callers can chain it after the constructor.
         */
        fun setCategory(category: String?): Data {
            this.category = category
            return this
        }
    }
}
