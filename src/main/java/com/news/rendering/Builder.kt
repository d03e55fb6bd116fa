/*
 * Builds the ordered list of Content entries that a screen renders for a rich-text story, a
 * gallery page or a list of modules. Each Builder method chains Blueprint steps, and every step
 * appends to one shared mutable list, so the order of calls sets the order on screen. Story body
 * blocks can add ad entries depending on the list's running size, and a story dateline is merged
 * into the first paragraph. Promos in the main lists get type 1, and most other entries get type
 * 0.
 */
package com.news.rendering

import android.text.TextUtils
import com.lorrebex.api.MemberCenterClient
import com.lorrebex.api.data.bs.article.Body
import com.lorrebex.api.data.bs.article.Revision
import com.lorrebex.api.data.bs.article.RichTextStory
import com.lorrebex.api.data.bs.article.Section
import com.lorrebex.api.data.bs.article.Story
import com.lorrebex.api.data.bs.article.StoryGalleryPage
import com.lorrebex.api.data.bs.article.blocks.AnswerBox
import com.lorrebex.api.data.bs.article.blocks.Block
import com.lorrebex.api.data.bs.article.blocks.ContainerModule
import com.lorrebex.api.data.bs.article.blocks.ModuleEnhancement
import com.lorrebex.api.data.bs.article.blocks.NewsletterModule
import com.lorrebex.api.data.bs.article.blocks.RichTextParagraphBlock
import com.lorrebex.api.data.bs.articles.Promo
import com.lorrebex.api.data.bs.modules.Module
import com.lorsavan.utils.Logger
import com.news.NewsApplication
import com.news.R
import com.news.rendering.blocks.AboutBoxRenderer
import com.news.rendering.content.AdBlock
import com.news.rendering.content.NewsletterDelegate
import com.news.rendering.misc.AmendmentsRenderer
import com.news.rendering.misc.AuthorsRenderer
import com.news.rendering.misc.HeaderRenderer
import com.news.rendering.misc.PromoRenderer
import com.news.repositories.MemberCenterRepository
import com.news.services.AuthFlow
import com.news.services.locator.ConfigurationService
import com.news.services.locator.ServiceLocator
import com.news.utils.Utils

class Builder {
    /**
     * Passes the application so that the dateline format and the amendment titles can be read from
     * string resources. Corrections are listed before updates.
     */
    fun buildBlocks(story: RichTextStory, promo: Promo): List<Content<*>> {
        return Blueprint(story, promo, NewsApplication.instance())
            .header()
            .amendments(story.amendments, Revision.UpdateType.CORRECTION, R.string.for_record)
            .amendments(story.amendments, Revision.UpdateType.UPDATE, R.string.updates)
            .blocks(story)
            .newsletter(story.newsletter, true)
            .about()
            .authors()
            .related()
            .build()
    }

    /**
     * None of these steps reads string resources, so no application is passed.
     */
    fun buildBlocks(story: StoryGalleryPage, promo: Promo): List<Content<*>> {
        return Blueprint(story, promo)
            .header()
            .text(story.description)
            .promos(story.items)
            .build()
    }

    /**
     * Has no story, so no header, about box or authors are built and no ads are inserted.
     */
    fun buildBlocks(modules: List<Module>, category: String? = null): List<Content<*>> {
        return Blueprint()
            .modules(modules, category)
            .build()
    }

    /**
     * The single blocks list is owned by this instance and only ever grows. A Blueprint is meant
     * for one chain of steps ending in build.
     */
    class Blueprint(private val story: Story? = null, private val promo: Promo? = null, private val application: NewsApplication? = null) {
        private val blocks: MutableList<Content<*>> = mutableListOf()
        private val adUnitPrefix: String?
        private val audience: String?
        private val authentication: AuthFlow?
        private val memberCenterClient: MemberCenterClient?
        private var adIndex: Int = 0

        /**
         * Reads the ad settings and services once, at construction. Later steps use authentication
         * and memberCenterClient with !!, so these must resolve to non-null values.
         */
        init {
            val ads = ServiceLocator.bind(ConfigurationService::class.java).configuration.ads
            this.adUnitPrefix = ads?.adManager?.adUnitPrefix
            this.audience = ads?.audience
            this.authentication = ServiceLocator.bind(AuthFlow::class.java)
            this.memberCenterClient = ServiceLocator.bind(MemberCenterRepository::class.java).webService
        }

        /**
         * Runs after an entry is added and checks the list size at that point. The size counts
         * header, amendment and earlier ad entries too. An ad is added at size 4, and then
         * whenever (size - 4) is a multiple of 9. For example, at size 4 an ad makes 5, the next
         * ad comes at 13 and makes 14, and the next at 22. The adIndex value numbers the ads 1, 2,
         * 3 in order. Nothing happens without a story or its section.
         */
        private fun advertisement() {
            val story = this.story ?: return
            val section: Section? = story.section
            val blocksSize = blocks.size
            if (blocksSize >= 4 && section != null) {
                if (Utils.isAdsRequired(audience, authentication!!)) {
                    Logger.d("Ads are required for $audience")
                    // An empty or null prefix turns off ad insertion even when ads are required.
                    if (!TextUtils.isEmpty(adUnitPrefix) && (blocksSize == 4 || (blocksSize - 4) % 9 == 0)) {
                        val adUnit = adUnitPrefix + section.adUnitId
                        val targeting: AdBlock.Targeting = AdBlock.Targeting()
                            .setSlug(story.slug)
                            .setPageType("story")
                            .setPosition(++adIndex)
                            .setTags(story.tags)
                            .setIsSubscribed(authentication!!.hasArticleAccess() || authentication!!.hasENewspaperAccess())
                        val block = AdBlock(adUnit, targeting)
                        blocks.add(Content(0, block))
                    }
                } else Logger.d("Ads are not required for $audience")
            }
        }

        /**
         * Module enhancements and promos return early, so they never take the dateline and never
         * reach the restrictAds check here.
         */
        private fun block(block: Block, restrictAds: Boolean = true, dateline: Dateline? = null) {
            if (block is ModuleEnhancement) {
                module(block)
                return
            } else if (block is Promo) {
                Logger.d("Adding promo")
                blocks.add(Content(1, PromoRenderer.Data(block)))
                return
            }
            // The Dateline object is shared across the whole body, so only the first paragraph
            // block reached after it is set gets the prefix. That block's text is changed in
            // place.
            if (dateline != null && !dateline.isEmpty() && !dateline.isAdded()) {
                if (block is RichTextParagraphBlock) {
                    block.text = application?.getString(R.string.dateline_format, dateline.get(), block.text)
                    dateline.markAsAdded()
                }
            }
            blocks.add(Content(0, block))

            // Only the story-body path passes false, so nested block lists add no ads from this
            // point.
            if (!restrictAds) {
                advertisement()
            }
        }

        /**
         * Every branch that reaches content ends by calling advertisement, whatever restrictAds is
         * set to. A null module or null content adds nothing.
         */
        private fun module(module: ModuleEnhancement?) {
            val block = module?.content ?: return
            if (block is NewsletterModule) {
                newsletter(block, false)
                advertisement()
            } else if (block is ContainerModule) {
                val columnsContent = block.columnContents
                if (!columnsContent.isNullOrEmpty()) {
                    for (content in columnsContent) {
                        if (content is Promo)
                            // Promos inside a container use type 0 and the extra flag, unlike the
                            // type 1 used for promos elsewhere.
                            blocks.add(Content(0, PromoRenderer.Data(content, true)))
                        else
                            blocks.add(Content(0, content))
                    }
                }
                advertisement()
            } else if (block is AnswerBox) {
                val rows = block.rows
                if (!rows.isNullOrEmpty()) {
                    for (row in rows) {
                        val columnsContent = row.columnContents ?: continue
                        for (content in columnsContent) {
                            if (content is NewsletterModule)
                                newsletter(content, true)
                            else if (content is Body)
                                // Nested body blocks use the defaults, so they get no dateline and
                                // no ads of their own.
                                blocks(content.blocks)
                            else
                                blocks.add(Content(0, content))
                        }
                    }
                }
                advertisement()
            } else if (block is Promo) {
                blocks.add(Content(1, PromoRenderer.Data(block)))
                advertisement()
            } else {
                blocks.add(Content(0, block))
                advertisement()
            }
        }

        /**
         * Acts as a one-shot flag, so the dateline is applied once per story body.
         */
        class Dateline(private val dateline: String?) {
            private var added: Boolean = false

            fun get(): String? {
                return dateline
            }

            fun isAdded(): Boolean {
                return added
            }

            fun isEmpty(): Boolean {
                // Null and "" both count as empty, so no prefix is added for either.
                return dateline == null || dateline.isEmpty()
            }

            fun markAsAdded() {
                added = true
            }
        }

        internal fun about(): Blueprint {
            blocks.add(Content(0, AboutBoxRenderer.Data(story?.aboutBox)))
            return this
        }

        /**
         * Adds one entry only when the list holds at least one revision of the given type. The
         * title is null when there is no application.
         */
        internal fun amendments(amendments: List<Revision>?, type: Revision.UpdateType, textId: Int): Blueprint {
            amendments?.let {
                if (it.isEmpty()) return@let
                val revisions = filter(it, type)
                if (revisions.isEmpty()) return@let
                val title = application?.getString(textId)
                blocks.add(Content(0, AmendmentsRenderer.Data(revisions, title)))
            }
            return this
        }

        internal fun authors(): Blueprint {
            blocks.add(Content(0, AuthorsRenderer.Data(story?.authors)))
            return this
        }

        /**
         * A null or empty body adds nothing. Otherwise the blocks are walked with ads allowed and
         * a fresh Dateline.
         */
        internal fun blocks(story: RichTextStory): Blueprint {
            val blocks = story.body?.blocks
            return when (blocks?.isEmpty()) {
                true, null -> this
                else -> blocks(blocks, false, Dateline(story.dateline))
            }
        }

        /**
         * The defaults give no ads and no dateline, which suits nested block lists.
         */
        internal fun blocks(blocks: List<Block>?, restrictAds: Boolean = true, dateline: Dateline? = null): Blueprint {
            if (blocks == null) return this
            for (i in blocks!!.indices) {
                val b = blocks!![i]
                block(b, restrictAds, dateline)
            }
            return this
        }

        /**
         * Returns the same list the steps appended to, not a copy.
         */
        internal fun build(): List<Content<*>> {
            return blocks
        }

        /**
         * Needs both story and promo. The gallery and story paths pass both, and the module path
         * passes neither.
         */
        internal fun header(): Blueprint {
            if (story != null && promo != null)
                blocks.add(Content(0, HeaderRenderer.Data(story, promo)))
            return this
        }

        /**
         * A null list adds nothing. The category is passed on to each module's promos.
         */
        internal fun modules(modules: List<Module>?, category: String? = null): Blueprint {
            if (modules != null)
                for (module in modules)
                    module(module, category)
            return this
        }

        /**
         * Modules with null or empty results add nothing. A heading entry is added only when
         * displayName is not blank, and then the results follow as type-1 promos.
         */
        private fun module(module: Module, category: String? = null): Blueprint {
            val results = module.results
            if (!results.isNullOrEmpty()) {
                val displayName = module.displayName
                if (displayName != null && !displayName.isBlank()) {
                    blocks.add(Content(0, module))
                }
                promos(module.results, category = category)
            }
            return this
        }

        /**
         * Wraps the module in a delegate that holds the member-center client and auth flow.
         * isBottom is true for the story's closing newsletter and inside answer boxes, and false
         * for a standalone newsletter module.
         */
        internal fun newsletter(newsletter: NewsletterModule?, isBottom: Boolean): Blueprint {
            newsletter?.let { blocks!!.add(Content(0, NewsletterDelegate(newsletter, memberCenterClient!!, authentication!!, isBottom))) }
            return this
        }

        /**
         * Promos with no promoView, or with "UnknownPromo" in any letter case, are skipped. Each
         * remaining promo carries the category.
         */
        internal fun promos(promos: List<Promo>?, type: Int = 1, category: String? = null): Blueprint {
            promos?.let {
                for (promo in promos) {
                    if (promo.promoView == null)
                        continue
                    if (promo.promoView.equals("UnknownPromo", ignoreCase = true))
                        continue
                    blocks?.add(Content(type, PromoRenderer.Data(promo).setCategory(category)))
                }
            }
            return this
        }

        /**
         * Related content goes through the same module path, with no category.
         */
        internal fun related(): Blueprint {
            return modules(story?.relatedContent)
        }

        /**
         * Only null is skipped, so an empty string still adds a paragraph.
         */
        internal fun text(text: String?): Blueprint {
            if (text != null) {
                val block = RichTextParagraphBlock()
                block.text = text
                blocks.add(Content(0, block))
            }
            return this
        }
    }

    companion object {
        /**
         * Keeps the input order and compares enum constants by identity. No match gives an empty
         * list, which amendments then skips.
         */
        private fun filter(revisions: List<Revision>, type: Revision.UpdateType): List<Revision> {
            val result = mutableListOf<Revision>()
            for (revision in revisions)
                if (revision.updateType === type)
                    result.add(revision)
            return result
        }
    }
}
