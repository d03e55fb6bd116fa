/*
 * Renders a Vimeo video block by formatting the item's provider id into an iframe and loading that
 * HTML into a WebView with a black background.
 */
package com.news.ui.fragments.renderer.blocks;

import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;

import com.lorrebex.api.data.bs.article.blocks.VideoEnhancement;
import com.lorsavan.annotations.Inflate;
import com.news.common.ui.fragments.BaseFragment;
import com.news.R;
import com.news.ui.fragments.news.stories.Common;
import com.news.ui.fragments.renderer.Renderer;

public class VimeoEmbedRenderer extends Renderer<VideoEnhancement> {
    /**
     * The doubled percent sign comes out as a literal percent for the width; the single %s takes
     * the Vimeo video id.
     */
    private static final String VIDEO_EMBED = "<iframe width=\"100%%\" height=\"270\" " +
            "src=\"https://player.vimeo.com/video/%s?\"></iframe>";

    @Inflate(R.id.web)
    private WebView web;

    public VimeoEmbedRenderer(View itemView) {
        super(itemView);
    }

    @Override
    public void render(BaseFragment<?> fragment, VideoEnhancement item) {
        // JavaScript is switched on before the HTML is loaded so that the embedded player can run.
        web.getSettings().setJavaScriptEnabled(true);
        web.setBackgroundColor(Color.BLACK);

        final String video = item.getVideoProviderId();
        final String html = String.format(VIDEO_EMBED, video);

        Common.loadHtml(web, html);
    }
}
