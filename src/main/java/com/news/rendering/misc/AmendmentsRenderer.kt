/*
 * Lists an article's revisions under a title, one row per revision showing its date and text
 * separated by an em dash. The list calls an initializer for each row view it creates, and both
 * the title and the rows get font scaling.
 */
package com.news.rendering.misc

import android.view.View
import androidx.fragment.app.Fragment
import com.lorrebex.api.data.bs.article.Revision
import com.lorsavan.utils.FontScaler
import com.lorsavan.utils.Logger
import com.news.R
import com.news.databinding.AmendmentItemBinding
import com.news.databinding.AmendmentsBinding
import com.news.rendering.Renderer
import com.news.utils.Utils

class AmendmentsRenderer(v: View) : Renderer<AmendmentsRenderer.Data>(v) {

    private val binding = AmendmentsBinding.bind(v)

    override fun render(fragment: Fragment, item: Data) {
        // Without a context nothing can be scaled, so the block is left unrendered and a warning
        // is logged.
        val context = fragment.context ?: run {
            Logger.w("Invalid context.")
            return
        }

        FontScaler.scale(context, binding.title)

        with(binding) {
            title.text = item.title
            // Revisions lacking text or date are filtered out before binding.
            includeList.list.setData(R.layout.amendment_item,
                item.revisions?.filter { it.text != null && it.date != null },
                object : ItemsList.ExternalInitializer<Revision>() {

                    override fun onViewCreated(view: View, item: Revision) {
                        with(AmendmentItemBinding.bind(view)) {
                            text.text =
                                "${Utils.string2dateTimeString(item.date)} \u2014 ${item.text}"

                            FontScaler.scale(context, text)
                        }
                    }
                })
        }
    }

    class Data(val revisions: List<Revision>?, val title: String?)
}
