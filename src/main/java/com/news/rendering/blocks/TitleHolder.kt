/*
 * Holder for a module heading that shows the module's display name as its title and sets nothing
 * else.
 */
package com.news.rendering.blocks

import android.view.View
import androidx.fragment.app.Fragment
import com.lorrebex.api.data.bs.modules.Module
import com.news.databinding.ModuleTitleBinding
import com.news.rendering.Renderer

class TitleHolder(view: View) : Renderer<Module>(view) {

    val binding = ModuleTitleBinding.bind(view)

    override fun render(fragment: Fragment, item: Module) {
        binding.title.text = item.displayName
    }
}
