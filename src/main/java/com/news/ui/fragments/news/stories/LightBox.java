package com.news.ui.fragments.news.stories;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorrebex.api.data.bs.article.Image;
import com.lorsavan.annotations.Inflate;
import com.lorsavan.annotations.OnClick;
import com.lorsavan.annotations.Scalable;
import com.lorsavan.ui.ImmersiveMode;
import com.lorsavan.ui.fragments.BaseActivity;
import com.fasterxml.jackson.core.type.TypeReference;
import com.news.common.ui.fragments.Arguments;
import com.news.common.ui.fragments.PagerFragment;
import com.news.common.utils.Utils;
import com.news.R;
import com.news.ui.fragments.news.ImageFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A lightbox.
 */
public class LightBox extends PagerFragment {

    /**
     * The text field for the image caption.
     */
    @Inflate(R.id.image_description)
    @Scalable
    private TextView description;

    @Inflate(R.id.title)
    @Scalable
    private TextView title;

    @Inflate(R.id.indicator)
    @Scalable
    private TextView indicator;

    @Inflate(R.id.credit)
    @Scalable
    private TextView credit;

    @Inflate(R.id.caption)
    @Scalable
    private TextView caption;

    /**
     * Read from the arguments set by create once the views are inflated, so a recreated lightbox
     * shows the same images.
     */
    private List<Image> images;

    @Inflate(R.id.overlay)
    private View overlay;

    /**
     * Index of the image to select when the view is created. It should be within the range of
     * images.
     */
    private int current;

    // Caption visibility
    private boolean showCaption = true;

    /**
     * Creates the lightbox.
     *
     * @param image The image.
     * @return The fragment.
     */
    public static LightBox create(final Image image) {

        final List<Image> images = new ArrayList<>();
        images.add(image);
        return create(images, 0);
    }

    /**
     * Creates the lightbox.
     *
     * @param images  The images.
     * @param current The initial image to display.
     * @return The fragment.
     */
    public static LightBox create(List<Image> images, final int current) {

        return (LightBox) new LightBox().attach(new Arguments().attach("images", images).attach("current", current));
    }

    /**
     * Toggles the caption.
     */
    @OnClick(R.id.caption)
    private void onCaption() {

        // The toggle hides or shows credit and description together; the caption control's
        // selected state mirrors it.
        showCaption = !showCaption;

        caption.setSelected(showCaption);

        if (!showCaption) {
            credit.setVisibility(View.GONE);
            description.setVisibility(View.GONE);

        } else {
            credit.setVisibility(View.VISIBLE);
            description.setVisibility(View.VISIBLE);

        }
    }


    /**
     * Sets the images.
     *
     * @param images The images.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private void setImages(final List<Image> images) {

        this.images = images;
        // Raw list because setFragments takes fragments while ImageFragment.create is typed
        // separately. It holds one page per image, in order.
        List fragments = new ArrayList<>();
        for (Image image : images) {
            fragments.add(ImageFragment.create(image));
        }
        setFragments(fragments);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.article_slideshow;
    }

    /**
     * Indicates the user's position.
     *
     * @param position The position.
     * @param count    The count.
     */
    @Override
    protected void indicate(final int position, final int count) {

        if (images != null) {

            // position comes from the pager and indexes images directly, so pages and images must
            // stay in the same order.
            final Image image = images.get(position);

            description.setText(Utils.INSTANCE.getString(image.getCaptionOverride(), image.getCaption()));
            indicator.setText(getString(R.string.indicator_format, position + 1, count));
            // The "n of m" indicator is hidden when there is only a single image.
            indicator.setVisibility(count > 1 ? View.VISIBLE : View.GONE);

            final String by = Utils.INSTANCE.getString(image.getCreditOverride(), image.getCredit());
            // An empty credit clears the previous text.
            if (!TextUtils.isEmpty(by)) {
                credit.setText(getString(R.string.byline_format, by));
            } else {
                credit.setText("");
            }
            onImage(image);
        }
    }

    @Override
    protected View onCreate(final View view) {

        View result = super.onCreate(view);

        // Set the caption visibility
        caption.setSelected(showCaption);

        if (images == null && extract().extractString("images") != null) {
            images = extract().extractList("images", new TypeReference<List<Image>>() {});
            current = extract().extractInt("current");
        }

        // setImages touches inflated views, so it must run after super.onCreate has inflated them.
        if (images != null) {

            setImages(images, null);
            select(current);
        }
        return result;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // Immersive mode is entered in onStart and left here when the fragment is destroyed.
        ImmersiveMode.exit(this.view, (BaseActivity) getActivity());
    }

    /**
     * Invoked when an image is indicated.
     *
     * @param image The image.
     */
    protected void onImage(final Image image) {
    }

    @Override
    public void onStart() {
        super.onStart();
        ImmersiveMode.enter(this.view, (BaseActivity) getActivity());
    }

    /**
     * Sets the images.
     *
     * @param images The images.
     * @param title  The title.
     */
    public void setImages(final List<Image> images, final String title) {

        // The overlay becomes visible even when images is null, when only the title is updated.
        overlay.setVisibility(View.VISIBLE);
        this.title.setText(title);

        if (images != null) {
            setImages(images);
        }
    }
}
