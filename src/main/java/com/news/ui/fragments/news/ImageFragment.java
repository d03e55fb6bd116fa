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

    /**
     * Takes com.news.api's image type, shown with the given scale type. Only the
     * large url is used, as above.
     */
    public static ImageFragment create(final com.news.api.data.bs.article.Image image, final ImageView.ScaleType scaleType) {
        // Only the extra-large url is copied into the local Image type, since onCreate reads
        // nothing else.
        final Image current = new Image();
        current.setUrlXLarge(image.getUrlXLarge());
        return create(current, scaleType, false);
    }

    /**
     * As above; the last argument (true in the full-screen LightRoom) asked for a zoomable view,
     * which this layout's plain image view does not give, so it is not kept.
     */
    public static ImageFragment create(final com.news.api.data.bs.article.Image image, final ImageView.ScaleType scaleType, final boolean zoomable) {
        return create(image, scaleType);
    }

    /** The image shown with the given scale type; zoomable is not kept, as above. */
    public static ImageFragment create(final Image image, final ImageView.ScaleType scaleType, final boolean zoomable) {
        // The enum is stored by its name() so onCreate can rebuild it with valueOf; a null
        // scaleType throws here.
        return new ImageFragment().attach(new Arguments().attach(image).attach(PARAMETER_SCALE_TYPE, scaleType.name()));
    }

    private static final String PARAMETER_SCALE_TYPE = "scale_type";

    @Inflate(R.id.image)
    private ImageView imageView;

    @Override
    protected View onCreate(final View view) {
        // imageView is only touched after the base onCreate returns.
        final View result = super.onCreate(view);
        final String scaleType = extract().extractString(PARAMETER_SCALE_TYPE);
        // Only fragments built with a scale type store this key; otherwise the layout's own scale
        // type stays. valueOf takes the exact constant name written by name().
        if (scaleType != null) imageView.setScaleType(ImageView.ScaleType.valueOf(scaleType));
        ViewExtensionsKt.loadImageFromUrl(imageView, extract().extract(Image.class).getUrlXLarge(), true);
        return result;
    }
}
