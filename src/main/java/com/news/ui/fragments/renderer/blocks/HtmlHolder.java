/*
 * Renders a raw-HTML block in a WebView with JavaScript enabled, passing the HTML through
 * Common.process before Common.loadHtml.
 */
package com.news.ui.fragments.renderer.blocks;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.lorrebex.api.data.bs.article.blocks.HtmlModule;
import com.lorsavan.annotations.Inflate;
import com.news.common.ui.fragments.BaseFragment;
import com.news.R;
import com.news.ui.fragments.news.stories.Common;
import com.news.ui.fragments.renderer.Renderer;

public final class HtmlHolder extends Renderer<HtmlModule> {
  @Inflate(R.id.web) private WebView web;

  public HtmlHolder(@NonNull View holder) {
    super(holder);
  }

  /**
   * The settings and the client are applied again on every render, because the holder and its
   * WebView can be reused for another block.
   */
  @Override public void render(BaseFragment<?> fragment, @NonNull HtmlModule item) {
    WebSettings settings = web.getSettings();
    settings.setJavaScriptEnabled(true);
    web.setWebViewClient(Common.createClient(fragment, true));

    String html = item.getRawHtml();

    html = Common.process(html);

    Common.loadHtml(web, html);
  }
}
