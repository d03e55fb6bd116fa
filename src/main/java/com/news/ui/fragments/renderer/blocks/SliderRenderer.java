/*
 * Shows an article slideshow as a swipeable pager with a counter, a description line and
 * previous/next arrows, or hides the whole item when there are no slides. render installs a pager
 * adapter that inflates one image page per slide, a page-change listener that calls indicate, and
 * click handlers that read the pager's current item when clicked. indicate is the one place that
 * brings the description, counter and arrows in line with the selected position.
 */
package com.news.ui.fragments.renderer.blocks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorrebex.api.data.bs.article.Image;
import com.lorrebex.api.data.bs.article.blocks.SlideShowModule;
import com.lorsavan.annotations.Inflate;
import com.lorsavan.annotations.Scalable;
import com.news.common.ui.fragments.BaseFragment;
import com.lorsavan.utils.Logger;
import com.news.R;
import com.news.Navigation;
import com.news.extensions.ViewExtensionsKt;
import com.news.ui.fragments.renderer.Renderer;
import com.news.utils.Utils;

import java.util.List;

public final class SliderRenderer extends Renderer<SlideShowModule> {
    @Inflate(R.id.indicator)
    private TextView indicator;

    @Scalable
    @Inflate(R.id.image_description)
    private TextView description;

    @Inflate(R.id.next)
    private ImageView next;

    @Inflate(R.id.previous)
    private ImageView previous;

    @Inflate(R.id.pager)
    private ViewPager pager;

    /**
     * Kept in a field so the listener from the last render can be removed; otherwise a reused
     * holder would go on updating its views for a slide list it no longer shows.
     */
    private ViewPager.OnPageChangeListener listener;

    public SliderRenderer(View itemView) {
        super(itemView);
    }

    /**
     * position is zero-based and must be below slides.size(); the counter shows it one-based, so
     * position 2 of length 5 is formatted with 3 and 5. Position 0 hides previous and shows next
     * only if a second slide exists; the last position hides next; any other position shows both.
     */
    private void indicate(BaseFragment fragment, List<Image> slides, int position, int length) {
        if ((slides != null) && (!slides.isEmpty())) {
            description.setText(ViewExtensionsKt.buildDescription(slides.get(position)));

            indicator.setText(fragment.getString(R.string.indicator_format, position + 1, length));

            if (position == 0) {
                // Enable next, disable previous.
                if (previous.getVisibility() == View.VISIBLE) {
                    previous.setVisibility(View.GONE);
                }

                // With a single slide there is nowhere to go, so next is hidden.
                next.setVisibility((length > 1) ? View.VISIBLE : View.GONE);
            } else {
                if (previous.getVisibility() == View.GONE) {
                    previous.setVisibility(View.VISIBLE);
                }

                if (position == length - 1) {
                    // Last slide: disable next.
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

    @Override
    public void onRecycle() {
        // Detaches the listener so a recycled holder stops reacting to page changes from its old
        // content.
        pager.removeOnPageChangeListener(listener);
    }

    @Override
    public void render(BaseFragment<?> fragment, SlideShowModule item) {
        final List<Image> slides = item.getSlides();

        if ((slides != null) && (!slides.isEmpty())) {
            final int length = slides.size();
            itemView.setVisibility(View.VISIBLE);

            final Context context = fragment.getContext();

            // The arrows move one page from wherever the pager is now; indicate hides them at the
            // ends.
            next.setOnClickListener(view -> pager.setCurrentItem(pager.getCurrentItem() + 1));

            previous.setOnClickListener(view -> pager.setCurrentItem(pager.getCurrentItem() - 1));

            // The current item is read at click time, not when the listener is built, so the
            // lightbox opens at the slide on screen.
            final View.OnClickListener launchLightRoom = view -> Navigation.Companion.launchLightBox(fragment, slides, pager.getCurrentItem());

            // Each page is its own inflated view, returned as the page key, so isViewFromObject
            // can compare by identity and destroyItem can remove it directly; the count is the
            // length captured above.
            pager.setAdapter(new PagerAdapter() {
                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    container.removeView((View) object);
                }

                @Override
                public CharSequence getPageTitle(int position) {
                    return null;
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    View view = LayoutInflater.from(context).inflate(R.layout.image_fragment, container, false);

                    container.addView(view);

                    ImageView image = view.findViewById(R.id.image);
                    image.setBackgroundColor(ContextCompat.getColor(context, R.color.colorBackground));
                    Utils.INSTANCE.setImage(image, null, slides.get(position));

                    view.setOnClickListener(launchLightRoom);
                    image.setOnClickListener(launchLightRoom);

                    return view;
                }

                @Override
                public int getCount() {
                    return length;
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return view == object;
                }
            });

            // Drops the listener from an earlier render before replacing it, so indicate is not
            // also called with a stale slide list.
            pager.removeOnPageChangeListener(listener);
            listener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    indicate(fragment, slides, position, length);
                }
            };

            pager.addOnPageChangeListener(listener);

            // onPageSelected fires only on a page change, so the first slide's description,
            // counter and arrows are set here.
            indicate(fragment, slides, 0, length);

            itemView.setOnClickListener(launchLightRoom);
        } else {
            // With no slides, the whole item is hidden rather than showing an empty pager.
            Logger.w("Invalid slider");
            itemView.setVisibility(View.GONE);
        }
    }
}
