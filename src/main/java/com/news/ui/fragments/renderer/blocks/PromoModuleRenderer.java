/*
 * Binds a promo teaser. It shows the image, the title chosen from the override and the regular
 * title, and the promo date as a relative string. A video icon appears for video pages that have
 * an image. A tap opens the story through Navigation.
 */
package com.news.ui.fragments.renderer.blocks;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrebex.api.data.bs.articles.Promo;
import com.lorsavan.annotations.Inflate;
import com.lorsavan.annotations.Scalable;
import com.news.common.ui.fragments.BaseFragment;
import com.news.NewsApplication;
import com.news.R;
import com.news.Navigation;
import com.news.services.locator.ServiceLocator;
import com.news.ui.fragments.renderer.Renderer;
import com.news.utils.Utils;

public final class PromoModuleRenderer extends Renderer<Promo> {

    @Inflate(R.id.image)
    private ImageView image;

    @Inflate(R.id.date)
    @Scalable
    private TextView date;

    @Inflate(R.id.icon)
    private ImageView icon;

    @Inflate(R.id.title)
    @Scalable
    private TextView title;

    public PromoModuleRenderer(final View view) {
        super(view);
    }

    @Override
    public void render(final BaseFragment<?> fragment, final Promo item) {
        Utils.INSTANCE.setImage(image, null, item.getImage());
        // Both the override and the plain title are handed to the common Utils.getString, which
        // picks the text shown.
        title.setText(com.news.common.utils.Utils.INSTANCE.getString(item.getTitleOverride(), item.getTitle()));
        date.setText(Utils.INSTANCE.string2relativeDateString(item.getPromoDate()));
        // The icon shows only when there is an image and the promo view equals VideoPage ignoring
        // case; without an image it is hidden.
        if (item.getImage() != null)
            icon.setVisibility(item.getPromoView().equalsIgnoreCase("VideoPage") ? View.VISIBLE : View.GONE);
        else
            icon.setVisibility(View.GONE);

        final Navigation navigation = ServiceLocator.bind(Navigation.class);
        // If ServiceLocator yields no Navigation, no listener is set, and any listener from an
        // earlier bind stays on the row.
        if (navigation != null)
            itemView.setOnClickListener(v -> navigation.openStory(fragment, item, true));
    }
}
