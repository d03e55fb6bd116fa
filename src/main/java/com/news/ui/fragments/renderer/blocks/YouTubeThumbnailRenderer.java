/*
 * Renderer for YouTube thumbnail blocks whose render leaves the item view as inflated; its
 * package-private constructor limits creation to this package.
 */
package com.news.ui.fragments.renderer.blocks;

import android.view.View;

import com.lorrebex.api.data.bs.article.blocks.VideoEnhancement;
import com.news.common.ui.fragments.BaseFragment;
import com.news.ui.fragments.renderer.Renderer;

public class YouTubeThumbnailRenderer extends Renderer<VideoEnhancement> {

    YouTubeThumbnailRenderer(View itemView) {
        super(itemView);
    }

    @Override
    public void render(BaseFragment<?> fragment, VideoEnhancement item) {
    }
}
