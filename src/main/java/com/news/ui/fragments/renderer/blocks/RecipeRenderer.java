/*
 * Binds a recipe card. It shows an HTML-formatted title, the time and output texts and the image,
 * and tints the clock icon with the colorDate color. A tap adds a PersistentWeb page for the
 * recipe's title and URL to the fragment.
 */
package com.news.ui.fragments.renderer.blocks;

import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorrebex.api.data.bs.article.blocks.RecipeCard;
import com.lorsavan.annotations.Inflate;
import com.lorsavan.annotations.Scalable;
import com.news.common.ui.fragments.BaseFragment;
import com.news.R;
import com.news.mvvm.web.PersistentWeb;
import com.news.ui.fragments.renderer.Renderer;
import com.news.utils.Utils;

public final class RecipeRenderer extends Renderer<RecipeCard> {

    /**
     * Built once in the constructor. SRC_ATOP paints colorDate over the icon's opaque pixels and
     * keeps its transparency.
     */
    private final ColorFilter filter;

    @Inflate(R.id.clock)
    protected ImageView icon;

    @Inflate(R.id.image)
    protected ImageView image;

    @Inflate(R.id.output)
    @Scalable
    protected TextView output;

    @Inflate(R.id.time)
    @Scalable
    protected TextView time;

    @Inflate(R.id.title)
    @Scalable
    protected TextView title;

    public RecipeRenderer(final View view) {
        super(view);
        filter = new PorterDuffColorFilter(ContextCompat.getColor(view.getContext(), R.color.colorDate), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void render(final BaseFragment<?> fragment, final RecipeCard item) {
        // With a null title the view keeps whatever text it had before.
        if (item.getTitle() != null)
            //noinspection deprecation
            title.setText(Html.fromHtml(item.getTitle()));
        // The same filter instance is reapplied on every bind.
        icon.setColorFilter(filter);
        time.setText(item.getRecipeTime());
        output.setText(item.getRecipeOutput());
        Utils.INSTANCE.setImage(image, null,  item.getImage());
        // PersistentWeb receives the raw title string, not the HTML-parsed text shown in the title
        // view.
        itemView.setOnClickListener(v -> fragment.add(PersistentWeb.create(item.getTitle(), item.getUrl())));
    }
}
