/*
 * Shows an oEmbed enhancement in a WebView with JavaScript on. The embed HTML is passed through
 * Common.process and then loaded. The tweet type also passes the artifact's URL with the HTML,
 * while every other type loads the HTML alone.
 */
package com.news.ui.fragments.renderer.blocks;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebView;

import com.lorrebex.api.data.bs.article.blocks.OEmbedEnhancement;
import com.lorsavan.annotations.Inflate;
import com.news.common.ui.fragments.BaseFragment;
import com.news.R;
import com.news.ui.fragments.news.stories.Common;
import com.news.ui.fragments.renderer.Renderer;

public final class OEmbedHolder extends Renderer<OEmbedEnhancement> {

    @Inflate(R.id.web)
    private WebView web;

    public OEmbedHolder(final View view) {
        super(view);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void render(final BaseFragment<?> fragment, final OEmbedEnhancement artifact) {
        web.getSettings().setJavaScriptEnabled(true);
        // true is passed as the client's second argument, where IFrameRenderer passes false.
        web.setWebViewClient(Common.createClient(fragment, true));
        // The type name is compared ignoring case, so any casing of the tweet type takes the
        // URL-aware path.
        if (artifact.getTypeInternalName().equalsIgnoreCase("brightspot.twitter.rte.TweetUrl"))
            Common.loadHtmlWithUrl(web, Common.process(artifact.getEmbedHtml()), artifact.getUrl());
        else
            Common.loadHtml(web, Common.process(artifact.getEmbedHtml()));
    }
}
