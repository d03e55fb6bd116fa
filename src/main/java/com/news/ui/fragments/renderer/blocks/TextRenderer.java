/*
 * Renders a rich-text paragraph block by passing its text and the fragment to setTextWithUrls,
 * which fills the single scalable TextView. item must be non-null, because getText is called on it
 * directly.
 */
package com.news.ui.fragments.renderer.blocks;

import android.view.View;
import android.widget.TextView;

import com.lorrebex.api.data.bs.article.blocks.RichTextParagraphBlock;
import com.lorsavan.annotations.Inflate;
import com.lorsavan.annotations.Scalable;
import com.news.common.ui.fragments.BaseFragment;
import com.news.R;
import com.news.ui.fragments.renderer.Renderer;
import com.news.extensions.TextViewExtensionsKt;

public final class TextRenderer extends Renderer<RichTextParagraphBlock> {

    @Scalable
    @Inflate(R.id.text)
    protected TextView text;

    public TextRenderer(View itemView) {
        super(itemView);
    }

    @Override
    public void render(BaseFragment<?> fragment, RichTextParagraphBlock item) {
        TextViewExtensionsKt.setTextWithUrls(text, fragment, item.getText());
    }
}
