/*
 * Fills an info box block: an optional image, title, category, description, call-to-action button
 * and nested list of items. Each text field is hidden when null or blank and shown otherwise, so a
 * reused view keeps no leftover value. The item list goes to ItemsList.setData with an initializer
 * that binds each row by its runtime type. Links open through one Navigation instance fetched from
 * ServiceLocator.
 */
package com.news.rendering.blocks

import android.view.View
import androidx.fragment.app.Fragment
import com.lorrebex.api.data.bs.article.Body
import com.lorrebex.api.data.bs.article.blocks.Block
import com.lorrebex.api.data.bs.article.blocks.InfoboxModule
import com.lorsavan.utils.Logger
import com.news.Navigation
import com.news.R
import com.news.databinding.BlockInfoboxBinding
import com.news.databinding.InfoboxItemBinding
import com.news.extensions.setTextWithUrls
import com.news.rendering.Renderer
import com.news.rendering.misc.ItemsList
import com.news.services.locator.ServiceLocator
import com.news.utils.Utils

class InfoboxRenderer(view: View): Renderer<InfoboxModule>(view) {
    companion object {
        /**
         * Held in the companion, so every InfoboxRenderer shares one instance, resolved when the
         * companion is first initialised.
         */
        private val navigation = ServiceLocator.bind(Navigation::class.java)
    }

    private val binding = BlockInfoboxBinding.bind(view)

    override fun render(fragment: Fragment, item: InfoboxModule) {
        Utils.setImage(binding.image, null, item.image)

        if (item.title.isNullOrBlank()) {
            binding.title.visibility = View.GONE
        } else {
            binding.title.text = item.title
            binding.title.visibility = View.VISIBLE
        }

        if (item.category.isNullOrBlank()) {
            binding.category.visibility = View.GONE
        } else {
            binding.category.text = item.category
            binding.category.visibility = View.VISIBLE
        }

        val description = item.description
        if (description.isNullOrBlank()) {
            binding.description.visibility = View.GONE
        } else {
            binding.description.setTextWithUrls(fragment, description, false)
            binding.description.visibility = View.VISIBLE
        }

        // Hidden first and shown only once a body is set, so a call to action without a body stays
        // hidden.
        binding.callToAction.visibility = View.GONE
        item.callToAction?.let { block ->
            block.body?.let { body ->
                binding.callToAction.text = body
                binding.callToAction.visibility = View.VISIBLE
            }

            // Without a url the previous click listener is removed, so a reused view cannot open
            // an earlier link.
            block.url?.let { url ->
                binding.callToAction.setOnClickListener { navigation.openUrl(fragment, url) }
            } ?: binding.callToAction.setOnClickListener(null)
        }

        item.items?.let { items ->
            binding.includeList.list.setData(R.layout.infobox_item, items, object: ItemsList.ExternalInitializer<Block>() {
                // Runs for each list row. The when handles only CallToAction and Body, so a row of
                // any other Block type gets no binding here.
                override fun onViewCreated(view: View, item: Block?) {
                    val binding = InfoboxItemBinding.bind(view)

                    when (item) {
                        is InfoboxModule.CallToAction -> {
                            // A row gets a click listener only when it also has a url.
                            if (item.body != null) {
                                binding.text.text = item.body
                                item.url?.let { url ->
                                    binding.text.setOnClickListener { navigation.openUrl(fragment, url) }
                                }
                            } else {
                                Logger.w("Empty body.")
                                // The whole row is hidden rather than shown empty.
                                view.visibility = View.GONE
                            }
                        }
                        is Body -> {
                            item.richtext?.let {
                                binding.text.setTextWithUrls(fragment, it, false)
                            }
                        }
                    }
                }
            })

            // Only a null items list hides the list. An empty list still goes through setData, and
            // the list view stays visible.
            binding.includeList.list.visibility = View.VISIBLE
        } ?: run { binding.includeList.list.visibility = View.GONE }
    }
}
