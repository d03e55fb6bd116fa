/*
 * Fills an article header view from a story and its promo: lead art, optional subheadline,
 * subscriber callout, title, byline with a source suffix, multimedia bylines, dates, and bookmark
 * and share buttons. render is the entry point. It builds a child renderer for the lead art once
 * and keeps it in leadRenderer, and the lifecycle overrides pass onResume, onPause, onRecycle and
 * onDetached on to it. Subclasses can change which block is the lead, whether the subheadline
 * shows, and what happens once the lead renderer exists. The companion's bookmark helpers read and
 * write saved state through one shared PromoRepository in the fragment's view lifecycle scope, and
 * each bookmark click runs initializeBookmark again so the icon follows the stored state.
 */
package com.news.rendering.misc

import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.lorrebex.api.data.bs.article.Byline
import com.lorrebex.api.data.bs.article.Image
import com.lorrebex.api.data.bs.article.RichTextStory
import com.lorrebex.api.data.bs.article.Story
import com.lorrebex.api.data.bs.article.blocks.Block
import com.lorrebex.api.data.bs.article.blocks.SlideShowModule
import com.lorrebex.api.data.bs.article.blocks.VideoEnhancement
import com.lorrebex.api.data.bs.articles.Promo
import com.lorsavan.extensions.dispatch
import com.lorsavan.extensions.getColor
import com.lorsavan.extensions.showSnackbar
import com.lorsavan.utils.FontScaler
import com.lorsavan.utils.Launcher
import com.lorsavan.utils.Logger
import com.lorsavan.ui.Alert
import com.news.R
import com.news.databinding.ArticleHeaderBinding
import com.news.db.PromoRepository
import com.news.db.toPromoEntity
import com.news.extensions.buildByline
import com.news.extensions.extractPermalink
import com.news.extensions.inflate
import com.news.rendering.Content
import com.news.rendering.Mapping
import com.news.rendering.Renderer
import com.news.rendering.blocks.ImageRenderer
import com.news.services.locator.ServiceLocator
import com.news.utils.Assert
import com.news.utils.Utils
import kotlinx.coroutines.launch

/**
 * Generic over the story type so subclasses can give the open hooks a narrower story type; Data
 * pairs that story with its promo.
 */
open class HeaderRenderer<T : Story?>(view: View) : Renderer<HeaderRenderer.Data<T>>(view) {
    /** The article header */
    private val binding: ArticleHeaderBinding

    /** Lead art block */
    private var leadRenderer: Renderer<*>? = null

    /** Exclusive subscriber content view setter */
    private lateinit var subscriberExclusiveRenderer: SubscriberExclusiveRendererManager

    /**
     * Renderer configuration constructor
     *
     * @param view a View to be hosting all content elements
     */
    init {
        // The header views are bound once here, so every later render writes into the same views.
        binding = ArticleHeaderBinding.bind(view)

        // Scales the header's fixed text views; multimedia byline rows are scaled one by one as
        // they are created.
        FontScaler.scale(
            view.context,
            binding.title,
            binding.bylineHolder.byline,
            binding.subHeadline,
            binding.date,
            binding.dateUpdated
        )
    }

    /**
     * The colour int is masked with 0xffffff to clear its alpha byte, so 0xFF336699 becomes
     * 0x336699 before formatting. The " | " separator is used only when the byline has text to
     * separate, and the source is upper-cased.
     */
    private fun formatSource(fragment: Fragment, byline: String, source: String): String {
        return fragment.getString(
            R.string.source_format,
            fragment.getColor(R.color.colorArticleSource) and 0xffffff,
            if (byline.isBlank()) "" else " | ",
            source.uppercase()
        )
    }

    /**
     * Construct a byline suffix from the story source.
     *
     * - External content uses the source display name, unless the source is hidden
     * - Otherwise the title of a single author is used
     */
    private fun getSource(fragment: Fragment, story: Story, byline: String): String? {
        // An external source takes priority over author titles, and a hidden external source gives
        // null even when it has a display name.
        return if (story.source?.isExternal == true) {
            if (story.source?.isHidden == true) {
                null
            } else {
                // A null display name also gives null, so no suffix is added to the byline.
                story.source?.displayName?.let {
                    formatSource(fragment, byline, it)
                }
            }
        } else if (story.authors?.size == 1) {
            // Only a story with exactly one author uses that author's title; zero authors, several
            // authors or a null list give no suffix.
            story.authors?.get(0)?.title?.let {
                formatSource(fragment, byline, it)
            }
        } else {
            null
        }
    }

    /** Share button click handler callback */
    private fun onShare(fragment: Fragment, promo: Promo, story: Story) {
        // requireContext throws if the fragment is no longer attached when the share button is
        // tapped.
        val context = fragment.requireContext()

        Launcher.share(
            context,
            promo.title,
            promo.linkUrl
        )

        // After the share sheet opens, an in-article event carrying the story's permalink is
        // dispatched through the fragment.
        fragment.dispatch(
            "In-article",
            "Item Selected",
            story.extractPermalink()
        )
    }

    /**
     * By default the lead is the story's digital lead art; a null story or a missing lead means no
     * lead art is shown.
     */
    protected open fun getLead(story: T?): Block? {
        return story?.digitalLeadArt
    }

    /**
     * Sets the lead art
     *
     * @param lead one of the supported block types: Image, VideoEnhancement, SlideShowModule
     */
    private fun setLeadArt(fragment: Fragment, story: T?, lead: Block) {
        // Only these three block types get a renderer; any other type is logged and ignored.
        if (lead is Image || lead is VideoEnhancement || lead is SlideShowModule) {
            // Once a lead renderer exists, later renders only resume it and do not rebuild it,
            // whatever lead block they pass.
            if (leadRenderer != null) {
                Logger.i("Lead art is already set")
                leadRenderer?.onResume()
                return
            }

            // The block is wrapped as Content at position 0 so Mapping can resolve its view type,
            // then its layout id, then its renderer.
            val content = Content(0, lead)
            val type = Mapping.getTypeByContent(content)
            val layoutId = Mapping.getLayoutIdByType(type)
            val leadView = fragment.layoutInflater.inflate(layoutId)
            // Padding from the inflated layout is removed so the lead fills the holder to its
            // edges.
            leadView.setPadding(0, 0, 0, 0)

            // If createRenderer returns null, nothing is added and leadRenderer stays null, so the
            // next render tries again.
            leadRenderer = Mapping.createRenderer(leadView, type)

            if (leadRenderer != null) {
                // The unchecked cast lets the renderer be passed to Mapping.render, which takes
                // Renderer<Any?>. The view is rendered before it is attached to the holder.
                Mapping.render(fragment, leadRenderer as Renderer<Any?>, content)

                val layoutParams = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )

                // The holder is cleared first so it only ever holds one lead view.
                binding.leadHolder.removeAllViews()
                binding.leadHolder.addView(leadView, layoutParams)

                // The hook runs only after the lead view is in the holder.
                onLeadArtRendererCreated(fragment.requireContext(), story, leadRenderer!!, lead)

                Logger.i("Lead art set to " + lead::class.java.simpleName)
            }
        } else {
            Logger.w("Lead art: " + lead.javaClass.simpleName + " is not supported")
        }
    }

    /**
     * Sets the multimedia bylines
     *
     * @param story the story object
     */
    private fun setMultimediaBylines(fragment: Fragment, story: Story) {
        // The list is hidden first so a story with no multimedia bylines shows no rows left over
        // from an earlier render.
        binding.bylinesHolder.list.visibility = View.GONE

        story.multimediaBylines?.let {
            binding.bylinesHolder.list.setData(
                R.layout.byline,
                it,
                object : ItemsList.ExternalInitializer<Byline?>() {
                    // Runs once per row; a null item, a blank role or blank author text leaves
                    // that row as inflated.
                    override fun onViewCreated(view: View, item: Byline?) {
                        if (item == null) {
                            return
                        }

                        val roleName = item.roleName
                        val authors = item.authors.buildByline()

                        if (roleName.isNullOrBlank() || authors.isNullOrBlank()) {
                            return
                        }

                        val byline = view.findViewById<TextView>(R.id.byline)!!
                        // The role and the built author string are joined by one space.
                        byline.text = "$roleName $authors"

                        FontScaler.scale(
                            fragment.requireContext(),
                            byline
                        )
                    }
                }
            )

            // The list becomes visible whenever multimedia bylines are non-null, even when that
            // list is empty.
            binding.bylinesHolder.list.visibility = View.VISIBLE
        }
    }

    /**
     * The subheadline shows only when showDeck is true; a null story or a null flag hides it.
     */
    protected open fun showSubHeadline(story: T?): Boolean {
        return story?.showDeck == true
    }

    protected open fun onLeadArtRendererCreated(
        context: Context,
        story: T?,
        renderer: Renderer<*>,
        block: Block
    ) {
        // A kicker is applied only when a RichTextStory with a kicker has an ImageRenderer lead;
        // every other combination does nothing.
        if (story is RichTextStory) {
            val kicker = story.kicker

            if (kicker != null && renderer is ImageRenderer) {
                renderer.setKicker(kicker)
            }
        }
    }

    override fun render(fragment: Fragment, item: Data<T>) {
        val story = item.story

        // A null story returns before anything is changed, including the header's visibility.
        story ?: return

        val promo = item.promo

        // A new callout renderer is made with the current promo on every render, and its view, if
        // any, replaces whatever the container held.
        subscriberExclusiveRenderer = SubscriberExclusiveRenderer(fragment.requireContext(), promo)

        binding.header.visibility = View.VISIBLE

        // Lead art
        val lead = getLead(story)

        if (lead != null) {
            // An IllegalStateException from lead setup, such as requireContext on a detached
            // fragment, is logged so the rest of the header still renders.
            try {
                setLeadArt(fragment, story, lead)
            } catch (e: IllegalStateException) {
                Logger.e(e)
            }
        }

        // Subheadline
        if (showSubHeadline(story)) {
            // Null or empty subheadline text leaves the subheadline view's text and visibility
            // unchanged.
            val subHeadline = story.subHeadline

            // Subheadline (optional)
            if (!TextUtils.isEmpty(subHeadline)) {
                binding.subHeadline.text = subHeadline
                binding.subHeadline.visibility = View.VISIBLE
            }
        }

        // Subscriber callout (optional)
        val subscriberExclusiveView =
            subscriberExclusiveRenderer.subscriberExclusiveView

        binding.subscriberExclusiveHeaderContainer.removeAllViews()

        if (subscriberExclusiveView != null) {
            binding.subscriberExclusiveHeaderContainer.addView(subscriberExclusiveView)
        }

        // Title
        binding.title.text = story.title

        // Byline / Source
        binding.bylineHolder.byline.visibility = View.GONE

        // The byline starts as the story's byline or empty, and the formatted source is appended.
        // For example, "By A" with a single author titled "Editor" becomes "By A" followed by the
        // formatted " | EDITOR".
        var byline = story.byline ?: ""
        val source = getSource(fragment, story, byline)

        if (!source.isNullOrBlank()) {
            byline += source
        }

        if (!byline.isBlank()) {
            // The combined text is parsed as HTML, so markup in the byline or the formatted source
            // is rendered rather than shown as text.
            binding.bylineHolder.byline.text = Html.fromHtml(byline)
            binding.bylineHolder.byline.visibility = View.VISIBLE
        }

        // Multimedia bylines (optional)
        setMultimediaBylines(fragment, story)

        // Dates
        try {
            val context = fragment.requireContext()
            // Any exception while setting dates, including from requireContext, is caught and
            // passed to Assert.fail as a string.
            Utils.setDates(context, story, binding.date, binding.dateUpdated)
        } catch (e: Exception) {
            Assert.fail(e.toString())
        }

        // Bookmark
        val bookmark = binding.bookmark

        // The bookmark icon and click listener are set in a coroutine, so they may appear after
        // render returns.
        initializeBookmark(fragment, promo, bookmark)

        // Share
        binding.share.setOnClickListener { onShare(fragment, promo, story) }
    }

    /**
     * Each lifecycle override calls super and then passes the call to the lead renderer, which is
     * null when no lead was built.
     */
    override fun onResume() {
        super.onResume()

        leadRenderer?.onResume()
    }

    override fun onPause() {
        super.onPause()

        leadRenderer?.onPause()
    }

    override fun onRecycle() {
        super.onRecycle()

        leadRenderer?.onRecycle()
    }

    override fun onDetached() {
        super.onDetached()

        leadRenderer?.onDetached()
    }

    // Story and promo to render
    class Data<T : Story?>(val story: T?, val promo: Promo)

    /**
     * A plain Story header that keeps every default hook.
     */
    class StoryHeaderRenderer(view: View) : HeaderRenderer<Story>(view)

    companion object {
        /**
         * Resolved once when the companion is initialized and shared by every header and both
         * bookmark helpers.
         */
        private val promoRepository: PromoRepository = ServiceLocator.bind(PromoRepository::class.java)

        /** Shows the saved state of the promo on the bookmark button and wires its click handler */
        @JvmStatic
        fun initializeBookmark(fragment: Fragment, promo: Promo, bookmark: ImageView) {
            // With no context, the method returns and leaves the icon and listener unchanged.
            if (fragment.context == null) {
                Logger.w("Invalid context.")
                return
            }

            fragment.viewLifecycleOwner.lifecycleScope.launch {
                // The promo is converted with the same fixed id that onBookmark uses, so the
                // lookup and the writes refer to the same entity.
                val entity = promo.toPromoEntity("7c21a2b0-c838-49aa-85db-ac88f68768b3")

                // A filled icon means saved and an outlined icon means not saved. The listener is
                // set only after this lookup finishes.
                if (promoRepository.isPromoSaved(entity)) {
                    bookmark.setImageResource(R.drawable.ic_bookmark)
                } else {
                    bookmark.setImageResource(R.drawable.ic_bookmark_outlined)
                }

                bookmark.setOnClickListener {
                    onBookmark(fragment, promo, bookmark)
                }
            }
        }

        @JvmStatic
        fun onBookmark(fragment: Fragment, promo: Promo, bookmark: ImageView) {
            val context = fragment.context
            val entity = promo.toPromoEntity("7c21a2b0-c838-49aa-85db-ac88f68768b3")

            if (context == null) {
                Logger.w("Invalid context.")
                return
            }

            fragment.viewLifecycleOwner.lifecycleScope.launch {
                // Toggles the saved state. If the promo is not saved, it is inserted, and a false
                // result shows the bookmarks-limit alert and a failure message. If it is saved, it
                // is deleted, and a count above zero means it was removed.
                val message = if (!promoRepository.isPromoSaved(entity)) {
                    if (promoRepository.insert(entity)) {
                        context.getString(R.string.story_is_saved)
                    } else {
                        Alert.show(context, R.string.library, R.string.bookmarks_limit)
                        context.getString(R.string.unable_to_save_story)
                    }
                } else {
                    if (promoRepository.delete(entity) > 0) {
                        context.getString(R.string.story_is_removed)
                    } else {
                        context.getString(R.string.unable_to_remove_story)
                    }
                }

                // A snackbar reports the result of every toggle, whether it succeeded or failed.
                fragment.showSnackbar(message)

                // Reads the stored state again to set the icon and listener, instead of flipping
                // the icon here.
                initializeBookmark(fragment, promo, bookmark)
            }
        }
    }
}
