package com.news.ui.fragments.news;

import android.view.View;
import android.widget.ImageView;

import com.lorrebex.api.data.bs.article.Image;
import com.lorsavan.annotations.Inflate;
import com.lorsavan.annotations.Layout;
import com.news.common.ui.fragments.Arguments;
import com.news.common.ui.fragments.BaseFragment;
import com.news.extensions.ViewExtensionsKt;
import com.news.R;

/**
 * Fragment displaying a single image.
 */
@Layout(R.layout.image_fragment)
public final class ImageFragment extends BaseFragment<ImageFragment> {
    /**
     * Create fragment from the provided image.
     *
     * @param image Image to open.
     * @return New image fragment.
     */
    public static ImageFragment create(final Image image) {
        return new ImageFragment().attach(new Arguments().attach(image));
    }

    @Inflate(R.id.image)
    private ImageView imageView;

    @Override
    protected View onCreate(final View view) {
        final View result = super.onCreate(view);
        ViewExtensionsKt.loadImageFromUrl(imageView, extract().extract(Image.class).getUrlXLarge(), true);
        return result;
    }
}
