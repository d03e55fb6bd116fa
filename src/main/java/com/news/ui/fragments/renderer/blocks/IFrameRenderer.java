/*
 * Shows an embedded web page inside an article block. render turns on JavaScript and installs a
 * WebView client from Common that reports page loads back to this renderer. It then loads the
 * module's URL and, when the module has a height, sizes the WebView to that height converted to
 * pixels. The fragment passed to render is kept in a field; onPageLoaded only writes a log line.
 */
package com.news.ui.fragments.renderer.blocks;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebView;

import com.lorrebex.api.data.bs.article.blocks.IFrameContentModule;
import com.lorsavan.annotations.Inflate;
import com.news.common.ui.fragments.BaseFragment;
import com.lorsavan.utils.Logger;
import com.news.R;
import com.news.ui.fragments.news.stories.Common;
import com.news.ui.fragments.renderer.Renderer;

public final class IFrameRenderer extends Renderer<IFrameContentModule> implements Common.OnPageLoadedListener {

    private static final String JS = "document.documentElement.offsetHeight";

    @Inflate(R.id.web)
    private WebView web;

    /**
     * Set on every render call and null before the first one.
     */
    private BaseFragment<?> fragment;

    public IFrameRenderer(final View view) {
        super(view);
    }

    private void applyPageHeight(final String height) {
        Logger.i(web.getUrl() + ": " + height);
        Integer actualHeight = Integer.valueOf(height);
        web.getLayoutParams().height = (int) (actualHeight * 1);
        fragment.runOnUiThread(() -> web.getLayoutParams().height = actualHeight);
    }

    @Override
    public void onPageLoaded() {
        Logger.i("Loaded");
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void render(final BaseFragment<?> fragment, final IFrameContentModule module) {
        this.fragment = fragment;
        // The density is kept as a float, so a 2.75 density and an 80 height give 220 pixels.
        final float resolution = fragment.getResources().getDisplayMetrics().density;
        Logger.d("Rendering iFrame from: %s with %d height", module.getUrl(), module.getHeight());
        web.getSettings().setJavaScriptEnabled(true);
        // Passing this makes onPageLoaded the callback that the client from Common fires when a
        // page finishes loading.
        web.setWebViewClient(Common.createClient(fragment, false, this));
        web.loadUrl(module.getUrl());
        // The height is applied after loadUrl, but it only changes layout params, so the order
        // does not matter for the load.
        final Integer height = module.getHeight();
        // With no height in the module, the WebView keeps whatever height its layout params
        // already hold, possibly from an earlier render.
        if (height != null)
            web.getLayoutParams().height = (int) (height * resolution);
    }
}
