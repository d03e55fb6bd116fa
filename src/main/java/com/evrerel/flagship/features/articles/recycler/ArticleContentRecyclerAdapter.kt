/*
 * Feeds an article's mixed list of model objects into a RecyclerView and picks a layout and view
 * holder for each one. getItemViewType asks viewTypeOf to classify the item at a position. A
 * custom match becomes its holderCache key, and an inline ad becomes the inline-ad base type plus
 * a per-ad-type offset from updateViewTypeOffsets. onCreateViewHolder maps that number back to a
 * layout, and onBindViewHolder fills the holder, with extra handling for web embeds, tables, live
 * blogs, galleries and ads. Ad views bound at a position are kept in cachedViews and handed back
 * by a view cache extension, while the attach, detach and recycle callbacks pause, resume or
 * release web views, media and live-blog observation.
 */
package com.evrerel.flagship.features.articles.recycler

import ai.galvenor.sdk.TrinityPlayerView
import ai.galvenor.sdk.tts.DefaultDIContainerFactory
import ai.galvenor.sdk.tts.GalveNorPresenter
import ai.galvenor.sdk.toTrinityException
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.Log
import android.util.SparseArray
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dorbeza.R
import com.google.gson.Gson
import com.evrerel.flagship.features.articles.AdInjector
import com.evrerel.flagship.features.articles.AdView
import com.evrerel.flagship.features.articles.AdViewInfo
import com.evrerel.flagship.features.articles.MediaOnClickListener
import com.evrerel.flagship.features.articles.Utils
import com.evrerel.flagship.features.articles.WebViewPool
import com.evrerel.flagship.features.articles.liveblog.model.LiveBlogModel
import com.evrerel.flagship.features.articles.liveblog.viewModel.LiveBlogViewModel
import com.evrerel.flagship.features.articles.models.ArticleARModelItem
import com.evrerel.flagship.features.articles.models.ArticleModel
import com.evrerel.flagship.features.articles.models.AuthorInfoModel
import com.evrerel.flagship.features.articles.models.BylineModel
import com.evrerel.flagship.features.articles.models.CloseGalleryButtonItem
import com.evrerel.flagship.features.articles.models.DateModel
import com.evrerel.flagship.features.articles.models.DeckModel
import com.evrerel.flagship.features.articles.models.EmbedModel
import com.evrerel.flagship.features.articles.models.FlowableItem
import com.evrerel.flagship.features.articles.models.GalleryButtonItem
import com.evrerel.flagship.features.articles.models.GalleryChildItem
import com.evrerel.flagship.features.articles.models.GalleryParentItem
import com.evrerel.flagship.features.articles.models.HalfWidthContentItem
import com.evrerel.flagship.features.articles.models.InlineAdItem
import com.evrerel.flagship.features.articles.models.InlinePlayableMediaContentItem
import com.evrerel.flagship.features.articles.models.InstagramPlayableItem
import com.evrerel.flagship.features.articles.models.InterstitialLinkModel
import com.evrerel.flagship.features.articles.models.KickerModel
import com.evrerel.flagship.features.articles.models.MediaItem
import com.evrerel.flagship.features.articles.models.PlayableMediaItem
import com.evrerel.flagship.features.articles.models.PullQuoteItem
import com.evrerel.flagship.features.articles.models.QuoteItem
import com.evrerel.flagship.features.articles.models.SponsorModel
import com.evrerel.flagship.features.articles.models.StoryGapItem
import com.evrerel.flagship.features.articles.models.TableModel
import com.evrerel.flagship.features.articles.models.TagLine
import com.evrerel.flagship.features.articles.models.TitleModel
import com.evrerel.flagship.features.articles.models.GalveNorModel
import com.evrerel.flagship.features.articles.models.TwitterItem
import com.evrerel.flagship.features.articles.recycler.holders.ArticleARMediaViewHolder
import com.evrerel.flagship.features.articles.recycler.holders.AuthorInfoViewHolder
import com.evrerel.flagship.features.articles.recycler.holders.BlockQuoteViewHolder
import com.evrerel.flagship.features.articles.recycler.holders.BylineViewHolder
import com.evrerel.flagship.features.articles.recycler.holders.CloseGalleryButtonViewHolder
import com.evrerel.flagship.features.articles.recycler.holders.DeckTitleViewHolder
import com.evrerel.flagship.features.articles.recycler.holders.FullWidthMediaViewHolder
import com.evrerel.flagship.features.articles.recycler.holders.GalleryItemViewHolder
import com.evrerel.flagship.features.articles.recycler.holders.HeaderViewHolder
import com.evrerel.flagship.features.articles.recycler.holders.InstagramPostViewHolder
import com.evrerel.flagship.features.articles.recycler.holders.InterstitialLinkViewHolder
import com.evrerel.flagship.features.articles.recycler.holders.KickerViewHolder
import com.evrerel.flagship.features.articles.recycler.holders.LiveBlogEntryViewHolder
import com.evrerel.flagship.features.articles.recycler.holders.PlayableMediaViewHolder
import com.evrerel.flagship.features.articles.recycler.holders.PublishDateViewHolder
import com.evrerel.flagship.features.articles.recycler.holders.PullQuoteViewHolder
import com.evrerel.flagship.features.articles.recycler.holders.SideContentViewHolder
import com.evrerel.flagship.features.articles.recycler.holders.SponsoredContentViewHolder
import com.evrerel.flagship.features.articles.recycler.holders.StoryGapViewHolder
import com.evrerel.flagship.features.articles.recycler.holders.TableContentViewHolder
import com.evrerel.flagship.features.articles.recycler.holders.TaglineViewHolder
import com.evrerel.flagship.features.articles.recycler.holders.TextContentViewHolder
import com.evrerel.flagship.features.articles.recycler.holders.GalveNorViewHolder
import com.evrerel.flagship.features.articles.recycler.holders.GalleryCaptionLayoutListener
import com.evrerel.flagship.features.articles.recycler.holders.TweetViewHolder
import com.evrerel.flagship.features.articles.recycler.holders.WebContentViewHolder
import com.evrerel.text.GlobalFontAdjustmentSpan
import com.evrerel.text.WpTextAppearanceSpan
import com.evrerel.view.ArticleFlowableView
import com.evrerel.view.selection.SelectableTextView
import com.evrerel.android.volley.toolbox.AnimatedImageLoader
import app.clicks.DispatchClickListener
import kotlin.jvm.internal.Ref

/**
 * Holds the item list and the per-adapter state below. A null adInjector is replaced by
 * DefaultAdInjector, and width and isTablet are passed on to RecyclerAdapterHelper.
 */
internal open class ArticleContentRecyclerAdapter(recyclerView1: ArticleContentView,
                                                  imageLoader: AnimatedImageLoader,
                                                  adInjector: AdInjector?,
                                                  galleryHelper: GalleryHelper,
                                                  itemIdGenerator: ItemIdGenerator,
                                                  width: Int,
                                                  taglineLayoutRes: Int,
                                                  liveBlogViewModel: LiveBlogViewModel?,
                                                  trinityListener: CustomTrinityPlayerListener,
                                                  isTablet: Boolean = false) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Log tag, also used by GalleryClickHandler when it logs gallery failures.
     */
    internal val tag = "ArticleContentRecyclerAdapter"

    /**
     * Each entry's ordinal is the RecyclerView view type number, so reordering or inserting
     * entries changes the numbers. VIEW_TYPE_INLINE_AD is last, at ordinal 30, because ad view
     * types count upward from it, and custom holders use keys of 100 and above.
     */
    enum class ViewType {
        VIEW_TYPE_UNKNOWN,
        VIEW_TYPE_CUSTOM,
        VIEW_TYPE_SPONSOR,
        VIEW_TYPE_HEADER,
        VIEW_TYPE_TEXT,
        VIEW_TYPE_GALLERY_ITEM,
        VIEW_TYPE_GALLERY_TITLE,
        VIEW_TYPE_MEDIA_FULL_WIDTH,
        VIEW_TYPE_MEDIA_SIDE_PLACEMENT,
        VIEW_TYPE_PLAYABLE_MEDIA_PLACEMENT,
        VIEW_TYPE_CLOSE_GALLERY_BUTTON,
        VIEW_TYPE_TWEET,
        VIEW_TYPE_INSTAGRAM,
        VIEW_TYPE_PLAYABLE_MEDIA_SIDE_PLACEMENT,
        VIEW_TYPE_PULL_QUOTE,
        VIEW_TYPE_BYLINE,
        VIEW_TYPE_DATE,
        VIEW_TYPE_TAG_LINE,
        VIEW_TYPE_AUTHOR_INFO,
        VIEW_TYPE_STORY_GAP,
        VIEW_TYPE_INLINE_PLAYABLE_MEDIA,
        VIEW_TYPE_KICKER,
        VIEW_TYPE_DECK,
        VIEW_TYPE_AR_WIKITUDE,
        VIEW_TYPE_INTERSTITIAL_LINK,
        VIEW_TYPE_BLOCK_QUOTE,
        VIEW_TYPE_EMBED,
        VIEW_TYPE_TABLE,
        VIEW_TYPE_LIVEBLOG,
        VIEW_TYPE_TRINITY_AUDIO,
        VIEW_TYPE_INLINE_AD,
    }

    /**
     * Model objects in display order, of mixed types; viewTypeOf decides how each is shown.
     * GalleryClickHandler inserts and removes entries directly, so any change here must be
     * followed by the matching notify call.
     */
    @JvmField internal val items = ArrayList<Any?>()
    /**
     * Maps an ad type to its offset above VIEW_TYPE_INLINE_AD, assigned in first-seen order by
     * updateViewTypeOffsets.
     */
    private val viewTypeOffsets = SparseIntArray() // ad type -> view type offset
    /**
     * Ad views keyed by adapter position, filled in onBindViewHolder and read by the view cache
     * extension set up in init.
     */
    @JvmField internal val cachedViews = SparseArray<View>()
    /**
     * The view passed to the constructor; GalleryClickHandler also uses it to scroll to a
     * collapsed gallery.
     */
    @JvmField internal val recyclerView: RecyclerView

    private val mainHandler = Handler(Looper.getMainLooper())
    private var context: Context
    private val inflater: LayoutInflater
    /**
     * Shared binding state handed to holders, including the article, image loader, text styles and
     * the current gallery parent.
     */
    @JvmField internal val helper: RecyclerAdapterHelper
    private val taglineLayoutRes: Int
    /**
     * Never null, because the constructor substitutes DefaultAdInjector.
     */
    private val adInjector: AdInjector
    private val itemIdGenerator: ItemIdGenerator
    /**
     * Used by GalleryClickHandler to expand and collapse galleries inside items.
     */
    internal val galleryHelper: GalleryHelper
    /**
     * Supplies WebViews to embed rows in onBindViewHolder and takes them back in onViewRecycled.
     */
    @JvmField internal val webViewPool: WebViewPool
    /**
     * May be null, but binding a live blog row then fails at the !! in onBindViewHolder, so it
     * must be supplied whenever the items include a LiveBlogModel.
     */
    private val liveBlogViewModel: LiveBlogViewModel?
    private val trinityListener: CustomTrinityPlayerListener

    /**
     * Fallback used when no AdInjector is given: it reports ads disabled and returns empty ad
     * collections, so no inline or footer ads appear.
     */
    class DefaultAdInjector : AdInjector {
        override fun isEnabled(): Boolean = false

        override fun createAdView(parent: ViewGroup): AdView {
            return EmptyAdView(parent.context)
        }

        override fun getInlineAds(articleModel: ArticleModel?): SparseArray<AdViewInfo> {
            return SparseArray(0)
        }

        /**
         * Footer ads reuse the inline result, which is always empty here.
         */
        override fun getFooterAds(model: ArticleModel?): SparseArray<AdViewInfo> {
            return getInlineAds(model)
        }
    }

    /**
     * Ad view that draws nothing and ignores bind and recycle; DefaultAdInjector returns it.
     */
    internal class EmptyAdView(context: Context) : View(context), AdView {
        override fun getView(): View = this

        override fun bind(adViewInfo: AdViewInfo) {

        }

        override fun recycle() {

        }
    }

    /**
     * Bounds-checked access that returns null for any position outside 0 until items.size, such as
     * -1 or items.size, instead of throwing.
     */
    fun itemAt(position: Int): Any? {
        return if (position in 0 until items.size) items[position] else null
    }

    /**
     * Order matters: context must be read first, because the pool, inflater and helper are all
     * built from it.
     */
    init {
        context = recyclerView1.context
        webViewPool = WebViewPool(context)
        recyclerView = recyclerView1
        inflater = LayoutInflater.from(context)
        helper = RecyclerAdapterHelper(context, imageLoader, width, isTablet)
        this.taglineLayoutRes = taglineLayoutRes
        this.adInjector = adInjector ?: DefaultAdInjector()
        this.itemIdGenerator = itemIdGenerator
        this.galleryHelper = galleryHelper
        this.liveBlogViewModel = liveBlogViewModel
        this.trinityListener = trinityListener
        // inline ad views are served from cachedViews instead of the recycled view pool
        recyclerView.recycledViewPool.setMaxRecycledViews(
                ViewType.VIEW_TYPE_INLINE_AD.ordinal,
                0)
        // RecyclerView consults this extension before its recycled pool. For the inline-ad type it
        // receives the ad view cached for that position. Returning null for other types, or when
        // nothing is cached, lets RecyclerView continue with its normal lookup.
        recyclerView1.setViewCacheExtension(object : RecyclerView.ViewCacheExtension() {
            override fun getViewForPositionAndType(recycler: RecyclerView.Recycler, position: Int, type: Int): View? {
                return if (type == ViewType.VIEW_TYPE_INLINE_AD.ordinal) {
                    cachedViews[position]
                } else null
            }
        })
        // Stable ids come from itemIdGenerator, so each item must yield a distinct id that stays
        // the same while it is in the list; RecyclerView uses these ids to match rows across
        // notify calls.
        setHasStableIds(true)
    }

    override fun getItemCount() = items.size

    /**
     * Unlike itemAt, this indexes items directly and throws for a position out of range; the
     * generator's Int id is widened to Long.
     */
    override fun getItemId(position: Int): Long {
        val item = items[position]
        return itemIdGenerator.getItemId(item).toLong()
    }

    /**
     * Example: an InlineAdItem whose ad type was given offset 1 yields 30 + 1 = 31, while an ad
     * type never registered gets offset 0 and yields 30. A custom item yields its holderCache key.
     */
    override fun getItemViewType(position: Int): Int {
        val item = itemAt(position)
        val viewType = viewTypeOf(item)
        return when (viewType) {
            ViewType.VIEW_TYPE_CUSTOM -> {
                val customItems = RecyclerAdapterHelper.holderCache
                // Repeats the match viewTypeOf already made, this time to find the key; the first
                // matching entry wins.
                for (index in 0 until customItems.size()) {
                    val customItem = customItems.valueAt(index) as RecyclerAdapterHelper.CustomItem
                    if (customItem.matches(item)) return customItems.keyAt(index)
                }
                throw NullPointerException()
            }
            ViewType.VIEW_TYPE_INLINE_AD -> {
                viewType.ordinal + viewTypeOffsets.get(((item as InlineAdItem).adViewInfo).type, 0)
            }
            else -> viewType.ordinal
        }
    }

    /**
     * Custom entries in RecyclerAdapterHelper.holderCache are checked first, so they take
     * precedence over every built-in mapping below.
     */
    fun viewTypeOf(obj: Any?): ViewType {
        val customItems = RecyclerAdapterHelper.holderCache
        for (index in 0 until customItems.size()) {
            val customItem = customItems.valueAt(index) as RecyclerAdapterHelper.CustomItem
            if (customItem.matches(obj)) return ViewType.VIEW_TYPE_CUSTOM
        }
        // Branches are tried in order and the first match wins. Any FlowableItem becomes UNKNOWN
        // before the media checks are reached, and gallery items are checked before MediaItem, so
        // a gallery item that is also a MediaItem gets the gallery layout. A plain CharSequence
        // becomes a text row, and null or any unlisted type becomes UNKNOWN.
        return when (obj) {
            is TagLine -> ViewType.VIEW_TYPE_TAG_LINE
            is SponsorModel -> ViewType.VIEW_TYPE_SPONSOR
            is TitleModel -> ViewType.VIEW_TYPE_HEADER
            is InlineAdItem -> ViewType.VIEW_TYPE_INLINE_AD
            is TwitterItem -> ViewType.VIEW_TYPE_TWEET
            is InstagramPlayableItem -> ViewType.VIEW_TYPE_INSTAGRAM
            is PullQuoteItem -> ViewType.VIEW_TYPE_PULL_QUOTE
            is BylineModel -> ViewType.VIEW_TYPE_BYLINE
            is DateModel -> ViewType.VIEW_TYPE_DATE
            is AuthorInfoModel -> ViewType.VIEW_TYPE_AUTHOR_INFO
            is StoryGapItem -> ViewType.VIEW_TYPE_STORY_GAP
            is FlowableItem -> ViewType.VIEW_TYPE_UNKNOWN
            is InlinePlayableMediaContentItem -> ViewType.VIEW_TYPE_INLINE_PLAYABLE_MEDIA
            is PlayableMediaItem -> ViewType.VIEW_TYPE_PLAYABLE_MEDIA_PLACEMENT
            is GalleryParentItem, is GalleryChildItem -> ViewType.VIEW_TYPE_GALLERY_ITEM
            is CloseGalleryButtonItem -> ViewType.VIEW_TYPE_CLOSE_GALLERY_BUTTON
            is ArticleARModelItem -> ViewType.VIEW_TYPE_AR_WIKITUDE
            is MediaItem -> ViewType.VIEW_TYPE_MEDIA_FULL_WIDTH
            is KickerModel -> ViewType.VIEW_TYPE_KICKER
            is DeckModel -> ViewType.VIEW_TYPE_DECK
            is CharSequence -> ViewType.VIEW_TYPE_TEXT
            is HalfWidthContentItem.Media -> ViewType.VIEW_TYPE_MEDIA_SIDE_PLACEMENT
            is HalfWidthContentItem.PlayableMedia -> ViewType.VIEW_TYPE_PLAYABLE_MEDIA_SIDE_PLACEMENT
            is InterstitialLinkModel -> ViewType.VIEW_TYPE_INTERSTITIAL_LINK
            is EmbedModel -> ViewType.VIEW_TYPE_EMBED
            is TableModel -> ViewType.VIEW_TYPE_TABLE
            is LiveBlogModel -> ViewType.VIEW_TYPE_LIVEBLOG
            is GalveNorModel -> ViewType.VIEW_TYPE_TRINITY_AUDIO
            is QuoteItem -> {
                // The attribution picks the quote style and is compared ignoring case:
                // "BlockQuote" gives BLOCK_QUOTE, "PULLQUOTE" gives PULL_QUOTE, and null or any
                // other value gives UNKNOWN.
                val attribution = obj.attribution
                if (attribution != null) {
                    when {
                        attribution.equals("blockquote", true) -> ViewType.VIEW_TYPE_BLOCK_QUOTE
                        attribution.equals("pullquote", true) -> ViewType.VIEW_TYPE_PULL_QUOTE
                        else -> ViewType.VIEW_TYPE_UNKNOWN
                    }
                } else
                    ViewType.VIEW_TYPE_UNKNOWN
            }
            else -> ViewType.VIEW_TYPE_UNKNOWN
        }
    }

    /**
     * Gives each ad type in inlineAds an offset equal to the number of types already registered
     * and skips types that already have one. Example: starting empty, types A, B, A give A=0 and
     * B=1. With replace set the map is cleared first, so offsets restart at 0 and earlier types
     * may be renumbered. Offsets are added to 30, so they must stay below 70 to keep ad view types
     * under the custom range.
     */
    fun updateViewTypeOffsets(inlineAds: SparseArray<AdViewInfo>, replace: Boolean) {
        if (replace) {
            viewTypeOffsets.clear()
        }
        val count = inlineAds.size()
        for (i in 0 until count) {
            val key = inlineAds.valueAt(i).type
            // -1 marks a missing key, since stored offsets are never negative.
            if (viewTypeOffsets[key, -1] == -1) {
                viewTypeOffsets.put(key, viewTypeOffsets.size())
            }
        }
    }

    /**
     * The cast requires every holder, custom ones included, to extend ArticleContentViewHolder.
     * The when picks the first matching holder class, and all other holders fall to the generic
     * bind in the else branch.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val contentHolder = holder as ArticleContentViewHolder
        when {
            contentHolder is WebContentViewHolder -> {
                // The pool may return null, in which case the embed row is left unbound.
                val placeHolder = webViewPool.getWebView(position, items)
                placeHolder?.apply {
                    contentHolder.bindWebView(itemAt(position), helper, this)
                }
            }
            contentHolder is TableContentViewHolder -> {
                // A row whose model has no headers is left unbound. If the item is not a
                // TableModel, the cast fails, and that failure is caught and logged rather than
                // crashing the list.
                try {
                    val tableModel = itemAt(position) as TableModel
                    if ((tableModel.headers).isNotEmpty()) {
                        contentHolder.bind(tableModel, position, helper)
                    }
                } catch (tableException: Exception) {
                    Log.e(tag, "bindTableException: ", tableException)
                }
            }
            contentHolder is PlayableMediaViewHolder -> {
                // Clears state left from the item this reused holder showed before, so the new
                // bind starts from a blank view.
                contentHolder.resetViews(helper)
                contentHolder.bind(itemAt(position), position, helper)
            }
            contentHolder is LiveBlogEntryViewHolder -> {
                // Each bind marks the view model as observing and starts its update flow for the
                // article's content URL; onViewRecycled sets observing back to false.
                val story = helper.article.contentUrl
                val liveBlogModel: LiveBlogModel? = itemAt(position) as? LiveBlogModel
                liveBlogViewModel!!.observing = true
                liveBlogViewModel.launchUpdateLiveBlogContentFlow(story)
                // The row's model becomes the view model's current live blog before the holder is
                // bound; an item that is not a LiveBlogModel skips this, leaving the holder's
                // views as they were.
                liveBlogModel?.let {
                    liveBlogViewModel.liveBlog = it
                    val gson = Gson()
                    gson.toJson(it)
                    contentHolder.bind(it, position, helper)
                }
            }
            contentHolder is GalleryItemViewHolder -> {
                val item = itemAt(position)
                item.let {
                    val creditView = contentHolder.photoCredit
                    val imageView = contentHolder.mediaImage
                    val galleryButton = contentHolder.galleryButton
                    val mediaSlot = contentHolder.mediaSlot
                    val captionView = contentHolder.captionView
                    contentHolder.boundItem = it
                    // Gallery rows are read as MediaItem. Without a non-empty image URL the media
                    // slot is hidden and none of the caption or gallery handling below runs.
                    val mediaItem = it as? MediaItem
                    val imageUrl = mediaItem?.imageUrl
                    if ((imageUrl != null) && !TextUtils.isEmpty(imageUrl)) {
                        mediaSlot.visibility = View.VISIBLE
                        helper.applyMediaAspectRatio(mediaItem!!.width, mediaItem!!.height, mediaSlot)
                        Utils.applyTabletMargins(mediaSlot.context, contentHolder.getAdapterPosition(), imageView, mediaSlot)
                        imageView.setImageUrl(helper.imageLoader, imageUrl)
                        imageView.setOnClickListener(MediaOnClickListener(mediaItem!!, helper.clickProvider))
                        val caption = mediaItem!!.caption

                        // The caption is styled over its full length with the caption appearance
                        // and the global font adjustment. A null or empty caption leaves
                        // captionView's visibility and text untouched by this block.
                        if ((caption != null) && (caption.isNotEmpty())) {
                            // Kept on the holder so the gallery branches below can reassign the
                            // same styled text to captionView.
                            contentHolder.captionText = SpannableStringBuilder(caption)
                            contentHolder.captionText?.setSpan(
                                    WpTextAppearanceSpan(contentHolder.itemView.context, helper.imageCaptionStyle), 0, caption.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            contentHolder.captionText?.setSpan(GlobalFontAdjustmentSpan(), 0, (caption.length), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            captionView.visibility = View.VISIBLE
                            // A non-empty photographer credit is shown in the alternate caption
                            // style; otherwise the credit view is removed from layout.
                            if (!TextUtils.isEmpty(mediaItem!!.photographercredit)) {
                                creditView.visibility = View.VISIBLE
                                creditView.text = contentHolder.buildStyledText(helper.captionAltStyle, mediaItem!!.photographercredit)
                            } else {
                                creditView.visibility = View.GONE
                            }
                            // Only the row at adapter position 1 gets a clickable caption.
                            captionView.isClickable = (position == 1)
                            captionView.text = contentHolder.captionText
                        }
                        // A gallery parent shows the gallery bar only when the next item is a
                        // GalleryChildItem, and it becomes helper.galleryParent, which
                        // GalleryRefreshTask later reads.
                        if (item is GalleryParentItem) {
                            val nextItem = items[position + 1] // check whether the next item belongs to the gallery
                            if (nextItem is GalleryChildItem) helper.galleryBarVisibilityListener?.onGalleryBarVisibilityChanged(true) // only if actually forming valid gallery
                            helper.galleryParent = item
                            val galleryParent = item
                            // The button index is the child count minus one, so 5 children give 4,
                            // and that number is shown as the embedded children count.
                            val button = GalleryButtonItem(galleryParent, galleryParent.children.size - 1)
                            captionView.visibility = View.VISIBLE
                            // A mutable holder passed to both the caption layout listener and the
                            // caption click dispatcher, so the two share one value.
                            val captionRef = Ref.ObjectRef<String?>()
                            if (!TextUtils.isEmpty(galleryParent.photographercredit)) {
                                creditView.visibility = View.VISIBLE
                                creditView.text = contentHolder.buildStyledText(helper.captionAltStyle, galleryParent.photographercredit)
                            } else {
                                creditView.visibility = View.GONE
                            }
                            // showCloseButton is set when GalleryClickHandler collapses the
                            // gallery. This branch then shows the open button and wires the
                            // caption listener and both click dispatchers. Otherwise the caption
                            // shows every line and the button is hidden.
                            if (galleryParent.showCloseButton) {
                                galleryButton.visibility = View.VISIBLE
                                galleryButton.setEmbeddedGalleryChildrenCount(button.buttonIndex)
                                captionView.text = contentHolder.captionText
                                captionView.viewTreeObserver?.addOnGlobalLayoutListener(GalleryCaptionLayoutListener(contentHolder, captionRef, helper))
                                captionView.setOnClickListener(DispatchClickListener(3, contentHolder, helper, captionRef))
                                galleryButton.setOpenClickListener(DispatchClickListener(4, helper, button, galleryParent))

                            } else {
                                captionView.maxLines = Integer.MAX_VALUE
                                captionView.text = contentHolder.captionText
                                galleryButton.visibility = View.GONE
                            }
                        }
                        // Expanded children hide the open button and keep the gallery bar shown.
                        if (item is GalleryChildItem) {
                            galleryButton.visibility = View.GONE
                            helper.galleryBarVisibilityListener?.onGalleryBarVisibilityChanged(true)
                        }
                    } else {
                        mediaSlot.visibility = View.GONE
                    }
                }
            }
            contentHolder is CloseGalleryButtonViewHolder -> {
                // Throws if the item here is null or the position is out of range, since itemAt
                // then returns null.
                contentHolder.bind(itemAt(position)!!, position, helper)
            }
            contentHolder is GalveNorViewHolder -> {
                // Only records the bound item; the player itself was rendered once, when
                // onCreateViewHolder created the holder.
                val item = itemAt(position)
                item.let { contentHolder.boundItem = it }
            }
            else -> contentHolder.bind(itemAt(position), position, helper)
        }
        // Runs after the type-specific bind. Each ad view is stored under its position for the
        // cache extension, replacing any view stored there before. It gets no padding at position
        // 0 and a bottom padding from resources everywhere else.
        if (holder is AdViewHolder) {
            val adView = holder.adView
            cachedViews.put(position, adView.view)
            if (position == 0) {
                adView.view.setPadding(0, 0, 0, 0)
            } else {
                adView.view.setPadding(0, 0, 0, context.resources!!.getDimensionPixelSize(R.dimen.native_article_dateline_bottom_padding))
            }
        }
    }

    /**
     * Maps a view type number back to a holder: 100 and above are custom keys, numbers up to 30
     * are enum ordinals, and numbers in between are inline ads with an offset. Types with no
     * branch, such as UNKNOWN, GALLERY_TITLE or INLINE_PLAYABLE_MEDIA, reach the else branch.
     * Their index there is negative, so the lookup fails and they get an empty placeholder holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val helper = helper
        val context = context
        val inflater = inflater
        // custom view types start at 100
        val isCustomViewType = viewType >= 100
        // Example: 31 exceeds ordinal 30, so baseViewType becomes 30, which no named branch
        // matches, sending it to the ad branch; 12 stays 12 and selects the Instagram layout.
        val baseViewType = if (viewType <= ViewType.VIEW_TYPE_INLINE_AD.ordinal) ViewType.values()[viewType].ordinal else ViewType.VIEW_TYPE_INLINE_AD.ordinal
        when {
            isCustomViewType -> {
                // The view type is the holderCache key returned by getItemViewType; a key with no
                // entry throws.
                val customItem = RecyclerAdapterHelper.holderCache[viewType] as RecyclerAdapterHelper.CustomItem?
                        ?: throw NullPointerException()
                return customItem.createHolder(parent, helper)
            }
            ViewType.VIEW_TYPE_SPONSOR.ordinal == baseViewType -> {
                val sponsorView = inflater.inflate(R.layout.fragment_article_sponsor, parent, false)
                return SponsoredContentViewHolder(sponsorView)
            }

            ViewType.VIEW_TYPE_HEADER.ordinal == baseViewType -> {
                val headerView = inflater.inflate(R.layout.fragment_article_header, parent, false)
                return HeaderViewHolder(headerView)
            }
            ViewType.VIEW_TYPE_TEXT.ordinal == baseViewType -> {
                val headerView = inflater.inflate(R.layout.fragment_article_text, parent, false)
                return TextContentViewHolder(headerView)
            }
            ViewType.VIEW_TYPE_GALLERY_ITEM.ordinal == baseViewType -> {
                val headerView = inflater.inflate(R.layout.fragment_article_gallery_item, parent, false)
                return GalleryItemViewHolder(headerView)
            }

            ViewType.VIEW_TYPE_MEDIA_FULL_WIDTH.ordinal == baseViewType -> {
                val headerView = inflater.inflate(R.layout.fragment_article_full_width_media, parent, false)
                return FullWidthMediaViewHolder(headerView)
            }
            ViewType.VIEW_TYPE_PLAYABLE_MEDIA_PLACEMENT.ordinal == baseViewType -> {
                val headerView = inflater.inflate(R.layout.fragment_article_full_width_video_tumbnail, parent, false)
                return PlayableMediaViewHolder(headerView)
            }
            ViewType.VIEW_TYPE_CLOSE_GALLERY_BUTTON.ordinal == baseViewType -> {
                val closeGalleryView = inflater.inflate(R.layout.close_gallery_button_view, parent, false)
                return CloseGalleryButtonViewHolder(closeGalleryView)
            }
            ViewType.VIEW_TYPE_TWEET.ordinal == baseViewType -> {
                val tweetView = inflater.inflate(R.layout.fragment_full_width_tweet, parent, false)
                return TweetViewHolder(tweetView)
            }
            ViewType.VIEW_TYPE_INSTAGRAM.ordinal == baseViewType -> {
                val instaView = inflater.inflate(R.layout.fragment_full_width_instagram, parent, false)
                return InstagramPostViewHolder(instaView)
            }
            ViewType.VIEW_TYPE_PULL_QUOTE.ordinal == baseViewType -> {
                val pullQuoteView = inflater.inflate(R.layout.article_fragment_pullquote, parent, false)
                return PullQuoteViewHolder(pullQuoteView)
            }
            ViewType.VIEW_TYPE_BYLINE.ordinal == baseViewType -> {
                // Byline, kicker and deck rows reuse the header layout with their own holders.
                val bylineView = inflater.inflate(R.layout.fragment_article_header, parent, false)
                return BylineViewHolder(bylineView)
            }
            ViewType.VIEW_TYPE_DATE.ordinal == baseViewType -> {
                val dateView = inflater.inflate(R.layout.article_fragment_date, parent, false)
                return PublishDateViewHolder(dateView)
            }
            ViewType.VIEW_TYPE_TAG_LINE.ordinal == baseViewType -> {
                // The tagline layout comes from the constructor instead of a fixed resource.
                val dateView = inflater.inflate(taglineLayoutRes, parent, false)
                return TaglineViewHolder(dateView)
            }
            ViewType.VIEW_TYPE_AUTHOR_INFO.ordinal == baseViewType -> {
                val authorView = inflater.inflate(R.layout.fragment_article_author_info, parent, false)
                return AuthorInfoViewHolder(authorView)
            }
            ViewType.VIEW_TYPE_STORY_GAP.ordinal == baseViewType -> {
                // A plain View whose height comes only from its minimum height, giving an empty
                // gap in the list.
                val storyGapView = View(context)
                val storyGapViewHolder = StoryGapViewHolder(storyGapView)
                storyGapView.minimumHeight = storyGapView.resources.getDimensionPixelSize(R.dimen.article_header_gap_size)
                return storyGapViewHolder
            }
            ViewType.VIEW_TYPE_KICKER.ordinal == baseViewType -> {
                val kickerView = inflater.inflate(R.layout.fragment_article_header, parent, false)
                return KickerViewHolder(kickerView)
            }
            ViewType.VIEW_TYPE_DECK.ordinal == baseViewType -> {
                val deckView = inflater.inflate(R.layout.fragment_article_header, parent, false)
                return DeckTitleViewHolder(deckView)
            }
            ViewType.VIEW_TYPE_AR_WIKITUDE.ordinal == baseViewType -> {
                val btnView = inflater.inflate(R.layout.fragment_article_ar_wikitude, parent, false)
                return ArticleARMediaViewHolder(btnView)
            }
            ViewType.VIEW_TYPE_INTERSTITIAL_LINK.ordinal == baseViewType -> {
                val interstitialView = inflater.inflate(R.layout.fragment_article_interstitial_link, parent, false)
                val interstitialLink = InterstitialLinkViewHolder(interstitialView)
                // LinkMovementMethod makes links in the interstitial text respond to taps.
                interstitialView.findViewById<SelectableTextView>(R.id.article_interstitial_link).setMovementMethod(LinkMovementMethod.getInstance())
                return interstitialLink
            }
            ViewType.VIEW_TYPE_BLOCK_QUOTE.ordinal == baseViewType -> {
                val blockQuoteView = inflater.inflate(R.layout.article_fragment_blockquote, parent, false)
                return BlockQuoteViewHolder(blockQuoteView)
            }
            ViewType.VIEW_TYPE_TABLE.ordinal == baseViewType -> {
                val dataTableView = inflater.inflate(R.layout.table_item_view, parent, false)
                return TableContentViewHolder(dataTableView)
            }
            ViewType.VIEW_TYPE_LIVEBLOG.ordinal == baseViewType -> {
                val contentView = inflater.inflate(R.layout.liveblog_view, parent, false)
                return LiveBlogEntryViewHolder(contentView)
            }
            ViewType.VIEW_TYPE_EMBED.ordinal == baseViewType -> {
                // Embed rows get their WebView later, from the pool, in onBindViewHolder.
                val contentView = inflater.inflate(R.layout.web_view_item, parent, false)
                return WebContentViewHolder(contentView)
            }
            ViewType.VIEW_TYPE_TRINITY_AUDIO.ordinal == baseViewType -> {
                val contentView = inflater.inflate(R.layout.fragment_trinity_audio, parent, false)
                val content = helper.article.contentUrl
                val holder = GalveNorViewHolder(contentView)
                val trinityView = contentView.findViewById<TrinityPlayerView>(R.id.trinity_player_view)
                // A new presenter is built for every holder created, with trinityListener and a
                // default dependency container passed in.
                val presenter = GalveNorPresenter(
                    holder.itemView.context, trinityListener,
                    DefaultDIContainerFactory()
                )
                try {
                    // The freshly inflated view has no parent yet, so rootView is the inflated
                    // layout itself.
                    val container = holder.itemView.rootView as ViewGroup
                    // load audio url in view
                    try {
                        // A render failure is reported through the presenter's error logger and
                        // rethrown to the outer catch. That catch logs it and still returns the
                        // holder, so the row is created without a rendered player instead of
                        // failing holder creation.
                        presenter.internalRender(container, trinityView, content)
                        return holder
                    } catch (loadException: Exception) {
                        presenter.errorLogger?.logError(loadException.toTrinityException())
                        throw loadException
                    }
                }
                catch (ex: Exception){
                    Log.d("GalveNorViewHolderException", ex.toString())
                    return holder
                }
            }
            ViewType.VIEW_TYPE_MEDIA_SIDE_PLACEMENT.ordinal == baseViewType -> {
                // Side placements wrap the inner holder's view in an ArticleFlowableView, and
                // SideContentViewHolder receives both the wrapper and the inner holder.
                val mediaPlacementView = ArticleFlowableView(context)
                val mediaView = inflater.inflate(R.layout.fragment_article_side_media, parent, false)
                val mediaContainer = FullWidthMediaViewHolder(mediaView)
                mediaPlacementView.setContentItem(mediaContainer.itemView)
                return SideContentViewHolder(mediaPlacementView, mediaContainer)
            }
            ViewType.VIEW_TYPE_PLAYABLE_MEDIA_SIDE_PLACEMENT.ordinal == baseViewType -> {
                val playableMediaContainer = ArticleFlowableView(context)
                val playableMediaView = inflater.inflate(R.layout.fragment_article_side_media, parent, false)
                val playableMediaContentContainer = PlayableMediaViewHolder(playableMediaView)
                playableMediaContainer.setContentItem(playableMediaContentContainer.itemView)
                return SideContentViewHolder(playableMediaContainer, playableMediaContentContainer)
            }
            else -> {
                val adInjector = adInjector
                // Recovers the offset, so view type 31 gives index 1, then finds which ad type
                // holds that offset. When no ad holder is returned, control falls through to the
                // empty placeholder below.
                val index = viewType - ViewType.VIEW_TYPE_INLINE_AD.ordinal
                val keyIndex = viewTypeOffsets.indexOfValue(index)
                if (keyIndex >= 0 && !adInjector.isEnabled) {
                    viewTypeOffsets.keyAt(keyIndex)
                    return AdViewHolder(adInjector.createAdView(parent))
                }
            }
        }
        // Fallback holder with an empty View, so an unrecognised type still produces a row with no
        // content instead of an exception.
        val emptyView = View(context)
        return ArticleContentViewHolder(emptyView)
    }


    /**
     * Non-ad holders release their content before the super call, whose default answer is false,
     * so the view is not reused.
     */
    override fun onFailedToRecycleView(holder: RecyclerView.ViewHolder): Boolean {
        val articleHolder = holder as ArticleContentViewHolder
        if (articleHolder !is AdViewHolder) {
            articleHolder.recycle()
        }
        return super.onFailedToRecycleView(articleHolder)
    }

    /**
     * Embed WebViews are resumed here on attach and paused on detach below, so off-screen embeds
     * are held paused.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        val articleHolder = holder as ArticleContentViewHolder
        super.onViewAttachedToWindow(articleHolder)
        if (articleHolder is WebContentViewHolder) {
            articleHolder.webView?.onResume()
        }

    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        val articleHolder = holder as ArticleContentViewHolder
        super.onViewDetachedFromWindow(articleHolder)
        if (articleHolder is WebContentViewHolder) {
            articleHolder.webView?.onPause()
        }
    }

    /**
     * Ad holders are not recycled here, leaving their views as stored in cachedViews. WebViews go
     * back to the pool, playable media views are reset for the next item, and a recycled live blog
     * row ends the observation started in onBindViewHolder.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        val articleHolder = holder as ArticleContentViewHolder
        if (articleHolder !is AdViewHolder) {
            articleHolder.recycle()
        }
        super.onViewRecycled(articleHolder)
        if (articleHolder is WebContentViewHolder) {
            articleHolder.webView?.let { webViewPool.recycle(it) }
        }
        if (articleHolder is PlayableMediaViewHolder) {
            articleHolder.recycle()
            articleHolder.resetViews(helper)
        }
        if (articleHolder is LiveBlogEntryViewHolder) {
            liveBlogViewModel?.observing = false
        }
        if (articleHolder is CloseGalleryButtonViewHolder) {
            articleHolder.recycle()
        }
    }
}
