/*
 * Fallback holder for block types with no dedicated renderer. It leaves no visible content.
 */
package com.news.rendering.blocks

import android.view.View
import androidx.fragment.app.Fragment
import com.lorrebex.api.data.bs.article.blocks.Block
import com.news.databinding.BlockDefaultBinding
import com.news.rendering.Renderer

class UnknownRenderer<T : Block>(view: View) : Renderer<T>(view) {

    private val binding = BlockDefaultBinding.bind(view)

    override fun render(fragment: Fragment, item: T) {
        // The type name, or "NULL" when it is null, is written to the text view, which is then
        // hidden.
        binding.text.text = item?.typeInternalName ?: "NULL"
        binding.text.visibility = View.GONE
    }
}
