/*
 * Renderer for playlist modules that binds nothing, leaving the inflated view as it is.
 */
package com.news.ui.fragments.renderer.blocks;

import android.view.View;

import com.lorrebex.api.data.bs.article.blocks.PlaylistModule;
import com.news.common.ui.fragments.BaseFragment;
import com.news.ui.fragments.renderer.Renderer;

public final class PlaylistRenderer extends Renderer<PlaylistModule> {

    public PlaylistRenderer(final View view) {
        super(view);
    }

    /**
     * Empty body: both the fragment and the item are ignored.
     */
    @Override
    public void render(final BaseFragment<?> fragment, final PlaylistModule item) {
    }
}
