/*
 * Holder for playlist modules whose render ignores its item and leaves the view as inflated.
 */
package com.news.rendering.blocks

import android.view.View
import androidx.fragment.app.Fragment
import com.lorrebex.api.data.bs.article.blocks.PlaylistModule
import com.news.rendering.Renderer

class PlaylistRenderer(view: View) : Renderer<PlaylistModule>(view) {

    override fun render(fragment: Fragment, item: PlaylistModule) = Unit
}
