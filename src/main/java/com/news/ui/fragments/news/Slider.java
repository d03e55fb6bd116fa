/*
 * Image gallery pager fragment showing one ImageFragment per image, with a caption, a counter and
 * previous/next arrows. create stores the list, and onCreate passes it to initialize, which builds
 * FIT_CENTER image pages and hands them to setFragments. The arrow click handlers move one page
 * either way, and indicate refreshes the caption, the counter and the arrow visibility for the
 * page shown.
 */
package com.news.ui.fragments.news;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;
import androidx.annotation.UiThread;

import com.news.R;
import com.news.api.data.bs.article.Image;
import com.news.common.annotations.Inflate;
import com.news.common.annotations.OnClick;
import com.news.common.ui.fragments.PagerFragment;

import java.util.ArrayList;
import java.util.List;

public class Slider extends PagerFragment {

    @Inflate(R.id.image_description)
    private TextView description;

    @Inflate(R.id.indicator)
    private TextView indicator;

    @Inflate(R.id.next)
    private ImageView next;

    @Inflate(R.id.previous)
    private ImageView previous;

    private List<Image> images;

    public static Slider create(@NonNull List<Image> images) {
        Slider slider = new Slider();
        slider.images = images;
        return slider;
    }

    @OnClick(R.id.next)
    private void onNext() {
        // No bounds check here; indicate hides next on the last page and previous on the first,
        // which keeps the target within 0..count-1.
        select(getPosition() + 1);
    }

    @OnClick(R.id.previous)
    private void onPrevious() {
        select(getPosition() - 1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.image_galery;
    }

    @UiThread
    @Override
    protected void indicate(@Size(min = 0) int position, int count) {
        if (images != null && !images.isEmpty()) {
            // position indexes images directly, so it must be below images.size(); for three
            // images at position 2 the counter gets 3 and 3, previous shows and next is hidden.
            description.setText(images.get(position).getCaptionOverride());
            // The indicator_format string receives the one-based position and the page count.
            indicator.setText(getString(R.string.indicator_format, position + 1, count));
            // At position 0 both arrows are updated; next is hidden when it is also the last page.
            // With a single image, next is hidden.
            if (position == 0) {
                if (previous.getVisibility() == View.VISIBLE) {
                    previous.setVisibility(View.GONE);
                }
                next.setVisibility(position == count - 1 ? View.GONE : View.VISIBLE);
            } else {
                if (previous.getVisibility() == View.GONE) {
                    previous.setVisibility(View.VISIBLE);
                }
                if (position == count - 1) {
                    if (next.getVisibility() == View.VISIBLE) {
                        next.setVisibility(View.GONE);
                    }
                } else {
                    if (next.getVisibility() == View.GONE) {
                        next.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    public void initialize(@Nullable List<Image> images) {
        this.images = images;
        List fragments = new ArrayList<>();
        if (images != null) {
            for (Image image : images) {
                fragments.add(ImageFragment.create(image, ImageView.ScaleType.FIT_CENTER));
            }
            // With a null list no fragments are set and the pager keeps its pages, although the
            // images field is still cleared.
            setFragments(fragments);
        }
    }

    @Override
    protected View onCreate(View view) {
        View layout = super.onCreate(view);
        // Reuses the list given to create; initialize can also be called later to replace the
        // images.
        initialize(images);
        return layout;
    }

}
