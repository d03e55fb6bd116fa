/*
 * Binds an article image block. Utils loads the picture into the rounded image view and fills the
 * caption text. The view's aspect ratio is set from the model's own width and height, and a tap
 * anywhere on the row opens the image in the light box through Navigation.
 */
package com.news.ui.fragments.renderer.blocks;

import android.view.View;
import android.widget.TextView;

import com.lorrebex.api.data.bs.article.Image;
import com.lorsavan.annotations.Inflate;
import com.lorsavan.annotations.Scalable;
import com.news.common.ui.fragments.BaseFragment;
import com.lorsavan.ui.widgets.RoundRectCornerImageView;
import com.lorsavan.utils.Logger;
import com.news.R;
import com.news.Navigation;
import com.news.ui.fragments.renderer.Renderer;
import com.news.utils.Utils;

public final class ImageRenderer extends Renderer<Image> {

    @Inflate(R.id.image)
    private RoundRectCornerImageView image;

    @Inflate(R.id.image_description)
    @Scalable
    private TextView description;

    public ImageRenderer(final View view) {
        super(view);
    }

    @Override
    public void render(final BaseFragment<?> fragment, final Image image) {
        Logger.d("Rendering image from url: %s", image.getUrlXLarge());
        Utils.INSTANCE.setImage(this.image, description, image);
        // The ratio comes from the model's declared dimensions, not from the loaded bitmap.
        this.image.setAspectRatio(image.getWidth(), image.getHeight());
        // The listener captures this call's fragment and image, and each bind replaces it.
        itemView.setOnClickListener(v -> Navigation.Companion.launchLightBox(fragment, image));
    }
}
