/*
 * Shows a quote module's text and attribution, both made selectable so the reader can copy them.
 */
package com.news.ui.fragments.renderer.blocks;

import android.view.View;
import android.widget.TextView;

import com.lorrebex.api.data.bs.article.blocks.QuoteModule;
import com.lorsavan.annotations.Inflate;
import com.news.common.ui.fragments.BaseFragment;
import com.news.R;
import com.news.ui.fragments.renderer.Renderer;

public final class QuoteRenderer extends Renderer<QuoteModule> {

    @Inflate(R.id.author)
    private TextView author;

    @Inflate(R.id.quote)
    private TextView quote;

    public QuoteRenderer(final View view) {
        super(view);
    }

    @Override
    public void render(final BaseFragment<?> fragment, final QuoteModule item) {
        quote.setText(item.getQuote());
        quote.setTextIsSelectable(true);
        author.setText(item.getAttribution());
        author.setTextIsSelectable(true);
    }
}
