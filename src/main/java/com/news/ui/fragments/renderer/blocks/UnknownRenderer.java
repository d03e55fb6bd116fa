/*
 * Fallback renderer for any Block type: it writes the block's internal type name, or NULL for a
 * null item, into the text view and then hides that view, so an unrecognised block takes up no
 * space.
 */
package com.news.ui.fragments.renderer.blocks;

import android.view.View;
import android.widget.TextView;

import com.lorrebex.api.data.bs.article.blocks.Block;
import com.lorsavan.annotations.Inflate;
import com.news.common.ui.fragments.BaseFragment;
import com.news.R;
import com.news.ui.fragments.renderer.Renderer;

public class UnknownRenderer<T extends Block> extends Renderer<T> {
    @Inflate(R.id.text)
    protected TextView text;

    public UnknownRenderer(View itemView) {
        super(itemView);
    }

    @Override
    public void render(BaseFragment<?> fragment, T item) {
        text.setText(item == null ? "NULL" : item.getTypeInternalName());
        text.setVisibility(View.GONE);
    }
}
