/*
 * Feeds search results into a list as four row kinds: index labels, section menu entries, article
 * rows with headline and thumbnail, and one trailing footer row. SearchFragment appends to items
 * while holding that list's lock and sets the shared totalCount, and getCount and getView read
 * both to decide whether a footer is shown. Binding the footer row drives paging: when it is drawn
 * while more results remain, getView calls loadMoreListener.doSearch for the next page. Row views
 * are reused, with a holder object kept in each view's tag so later binds skip the view lookups.
 */
package com.evrerel.flagship.features.search

import android.content.Context
import android.graphics.Typeface
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ProgressBar
import android.widget.TextView
import com.dorbeza.R
import com.evrerel.flagship.content.search.SearchResultItem
import com.evrerel.flagship.features.nightmode.NightModeManager
import com.evrerel.text.TypefaceCache
import com.evrerel.view.CustomTypefaceSpan
import com.evrerel.view.ImageViewWithAnimatedIndicator
import com.evrerel.android.volley.toolbox.AnimatedImageLoader
import uk.co.deanwild.flowtextview.FlowTextView

class SearchAdapter(val context: Context, val imageLoader: AnimatedImageLoader) : BaseAdapter() {

    /**
     * Loaded results in display order; the fragment appends to it while holding this list's lock,
     * and the row-type checks here take the same lock.
     */
    val items = arrayListOf<SearchResultItem>()

    /**
     * Ordinals of this enum are the view type ids returned by getItemViewType, so getViewTypeCount
     * is its size, 4.
     */
    enum class ITEM_TYPE { LIST_ITEM_TYPE_INDEX, LIST_ITEM_TYPE_SECTION, LIST_ITEM_TYPE_ARTICLE, LIST_ITEM_TYPE_FOOTER }

    /**
     * Set true once a page request has completed; until then binding the footer does not request
     * another page.
     */
    var searchDone = false
    /**
     * A non-null value turns the footer into a message row and stops further page requests.
     */
    var footerMessage: String? = null

    interface LoadMore
    /**
     * Receives next-page requests made while the footer row is being bound.
     */
    var loadMoreListener: SearchFragment? = null

    private val nightModeManager = NightModeManager(context)

    private var inflater: LayoutInflater? = null

    /**
     * Creates the inflater on first use and reuses it afterwards.
     */
    private fun getInflater(): LayoutInflater {
        if (inflater == null) {
            inflater = LayoutInflater.from(context)
        }
        return inflater as LayoutInflater
    }

    /**
     * Each font may be null, in which case binding leaves the view's default typeface in place.
     */
    var boldTypeface: Typeface? = TypefaceCache.getTypeface(context, context.getString(R.string.search_results_bold_font))
    var lightTypeface: Typeface? = TypefaceCache.getTypeface(context, context.getString(R.string.search_results_light_font))
    var headlineTypeface: Typeface? = TypefaceCache.getTypeface(context, context.getString(R.string.search_results_headline_font))
    var blurbTypeface: Typeface? = TypefaceCache.getTypeface(context, context.getString(R.string.search_results_blurb_font))
    var metaTimeTypeface: Typeface? = TypefaceCache.getTypeface(context, context.getString(R.string.search_results_time_font))
    var timestampIsAllCaps = context.resources.getBoolean(R.bool.search_results_timestamp_all_cap)

    init {
        var headline = lightTypeface
        val headlineFonts = if(headline != null) CustomTypefaceSpan(headline) else null
        var meta = metaTimeTypeface
        val metaFonts = if(meta != null) CustomTypefaceSpan(meta) else null
    }

    override fun areAllItemsEnabled() = false

    /**
     * Only rows backed by an item are clickable; the footer at index items.size is not.
     */
    override fun isEnabled(position: Int): Boolean {
        synchronized(items) {
            return position < items.size
        }
    }

    /**
     * Rows past the loaded items, that is the footer, get the FOOTER type; otherwise contentType
     * selects index or section, and any other value counts as an article.
     */
    override fun getItemViewType(position: Int): Int {
        synchronized(items) {
            return when {
                position < items.size && "LIST_ITEM_TYPE_INDEX" == items[position].contentType -> ITEM_TYPE.LIST_ITEM_TYPE_INDEX.ordinal
                position < items.size && "LIST_ITEM_TYPE_SECTION" == items[position].contentType -> ITEM_TYPE.LIST_ITEM_TYPE_SECTION.ordinal
                position < items.size -> ITEM_TYPE.LIST_ITEM_TYPE_ARTICLE.ordinal
                else -> ITEM_TYPE.LIST_ITEM_TYPE_FOOTER.ordinal
            }
        }
    }

    override fun getViewTypeCount() = ITEM_TYPE.values().size

    override fun getView(position: Int, convertView0: View?, parent: ViewGroup?): View? {
        var view: View?
        var holder: ResultItemTag?
        val listItemCount = synchronized(items) {
            // Index and section rows return from inside the lock; for every other row only the
            // current size leaves the block, and it decides between article and footer below.
            if (position < items.size && items[position] != null) {
                if ("LIST_ITEM_TYPE_INDEX" == items[position].contentType) {
                    return getLabelView(position, convertView0, parent)
                }
                if ("LIST_ITEM_TYPE_SECTION" == items[position].contentType) {
                    return getMenuItemView(position, convertView0, parent)
                }
            }
            items.size
        }
        if (position < listItemCount) {
            view = convertView0
            if (view == null) {
                view = getInflater().inflate(R.layout.search_result_item, parent, false)
            }

            val night = nightModeManager.currentTheme.isDarkTheme

            // A recycled article view keeps its holder; a fresh view gets its headline and image
            // looked up once and the headline font applied.
            holder = view!!.tag as? ResultItemTag
            if (holder == null) {
                holder = ResultItemTag()
                holder.headline = view.findViewById(R.id.search_headline) as FlowTextView
                holder.image = view.findViewById(R.id.search_image) as ImageViewWithAnimatedIndicator
                headlineTypeface?.let { holder!!.headline.setTypeface(it) }
                view.tag = holder
            }

            val item = items[position]
            // Headlines are HTML fragments; a null headline sets empty text so a recycled row
            // shows nothing left over.
            holder.headline.text = if (item.headline == null) "" else Html.fromHtml(item.headline, Html.FROM_HTML_MODE_LEGACY)
            if (!item.thumbUrl.isNullOrEmpty()) {
                holder.image.visibility = View.VISIBLE
                holder.image.loadImage(items[position].thumbUrl, imageLoader, true, holder.image.defaultImage)
            } else {
                holder.image.visibility = View.GONE
                // Loading null with the default image clears a thumbnail a recycled row may still
                // show.
                holder.image.loadImage(null, imageLoader, true, holder.image.defaultImage)
            }

            val resource = context.resources
            if (resource != null) {
                holder.headline.setTextColor(context.getColor(if (night) R.color.sf_module_headline_night else R.color.sf_module_headline))
            }

            return view
        }
        // The footer row is showing: ask for the next page while more results remain.
        val needMore = listItemCount < totalCount && listItemCount < 500 &&  footerMessage == null
        if (needMore) {
            val offset = items.size
            val listener = loadMoreListener
            if (listener != null && searchDone) {
                val searchFragment = listener
                // Fetches from offset items.size with a page size of at most 40: with 60 of 200
                // results loaded this asks for 40 from offset 60, and with 20 loaded it asks for
                // 20 from offset 20. Nothing is requested until searchDone is true.
                searchFragment.doSearch(minOf(listItemCount, 40), offset.toLong())
            }
        }
        var progressItemView = convertView0
        if (progressItemView == null) {
            progressItemView = getInflater().inflate(R.layout.search_result_item_loading, parent, false)
        }
        var progressItemTag = progressItemView.tag as? FooterItemTag
        if (progressItemTag == null) {
            progressItemTag = FooterItemTag()
            progressItemTag.message = progressItemView.findViewById(R.id.message) as TextView
            progressItemTag.bar = progressItemView.findViewById(R.id.progress) as ProgressBar
        }

        // The footer shows the message if one is set, nothing once no more pages are wanted, and
        // otherwise a spinner while the next page loads.
        if (footerMessage != null) {
            progressItemTag.message?.text = footerMessage
            progressItemTag.message?.visibility = View.VISIBLE
            progressItemTag.bar?.visibility = View.GONE
        } else if (!needMore) {
            progressItemTag.message?.visibility = View.GONE
            progressItemTag.bar?.visibility = View.GONE
        } else {
            progressItemTag.message?.visibility = View.GONE
            progressItemTag.bar?.visibility = View.VISIBLE
        }

        return progressItemView
    }

    fun getLabelView(position: Int, convertView0: View?, parent: ViewGroup?): View? {
        var view: View? = convertView0
        if (view == null) {
            view = getInflater().inflate(R.layout.search_result_item_label, parent, false)
        }
        // A recycled label view keeps its holder; otherwise the label TextView is looked up, given
        // the bold font and stored in the tag.
        val holder = (view?.tag as? SectionLabelTag) ?: SectionLabelTag().also {
            it.label = view?.findViewById(R.id.search_label) as TextView
            boldTypeface?.let { bold -> it.label.setTypeface(bold) }
            view.tag = it
        }

        val item = items[position]
        holder.label.text = item.headline ?: ""

        return view
    }

    class SectionLabelTag {
        lateinit var label: TextView
    }

    /**
     * Binds a section entry the same way getLabelView binds a label, but also resets the text
     * colour for the current night mode on every bind.
     */
    fun getMenuItemView(position: Int, convertView0: View?, parent: ViewGroup?): View? {
        val night = nightModeManager.currentTheme.isDarkTheme

        var view: View? = convertView0
        if (view == null) {
            view = getInflater().inflate(R.layout.search_result_item_menu, parent, false)
        }
        val holder = (view?.tag as? SectionItemTag) ?: SectionItemTag().also {
            it.label = view?.findViewById(R.id.search_menu_item) as TextView
            boldTypeface?.let { bold -> it.label.setTypeface(bold) }
            view.tag = it
        }

        val item = items[position]
        holder.label.text = item.headline ?: ""

        if (context.resources != null) {
            holder.label.setTextColor(context.resources.getColor(if (night) R.color.sf_module_headline_white else R.color.sf_module_headline))
        }

        return view
    }

    class SectionItemTag {
        lateinit var label: TextView
    }

    /**
     * Adds one footer row while fewer than 500 items are loaded and the total is not reached: 40
     * of 200 loaded gives 41 rows, while 500 loaded gives 500. With totalCount 0 the list is the
     * footer alone.
     */
    override fun getCount(): Int = if (totalCount == 0) 1 else {
        if (items.size < 500 && items.size != totalCount){
            items.size + 1
        } else {
            items.size
        }
    }

    /**
     * Returns null for the footer position, which SearchFragment's click handler treats as an item
     * that cannot be opened.
     */
    override fun getItem(position: Int): Any? = if (position < items.size) items[position] else null

    override fun getItemId(position: Int) = position.toLong()

    class ResultItemTag {
        lateinit var headline: FlowTextView
        lateinit var image: ImageViewWithAnimatedIndicator
    }

    class FooterItemTag {
        var message: TextView? = null
        var bar: ProgressBar? = null
    }

    companion object {

        /**
         * Total result count from the last page received; kept in the companion, so every adapter
         * instance shares one value.
         */
        var totalCount = 0
    }

}
