/*
 * Renders a rich-text paragraph block into a text view, with urls handled by setTextWithUrls and
 * the font scaled to the user's setting.
 */
package com.news.rendering.blocks

import android.view.View
import androidx.fragment.app.Fragment
import com.lorrebex.api.data.bs.article.blocks.RichTextParagraphBlock
import com.lorsavan.utils.FontScaler
import com.news.databinding.BlockTextBinding
import com.news.extensions.setTextWithUrls
import com.news.rendering.Renderer

class TextRenderer(view: View) : Renderer<RichTextParagraphBlock>(view) {

    private val binding = BlockTextBinding.bind(view)

    /**
     * Scaling is done once when the holder is created, because every bind reuses the same text
     * view.
     */
    init {
        FontScaler.scale(view.context, binding.text)
    }

    override fun render(fragment: Fragment, item: RichTextParagraphBlock) {
        item.text?.let { binding.text.setTextWithUrls(fragment, it) }
    }
}
