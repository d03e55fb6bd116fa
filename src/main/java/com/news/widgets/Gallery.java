/*
 * Shows a paged image gallery with an overlay panel holding a title, an action button,
 * previous/next arrows and one progress bar per item. setItems attaches a page-change listener and
 * then builds the bars through setupIndicator. Each selected page, and the starting page, goes
 * through indicate, which updates the bars, title and arrows. The arrow click handlers move the
 * pager by one page, so indicate then runs through the listener.
 */
package com.news.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.news.R;

/**
 * Gallery widget with a panel indicating item progress
 * and an action to perform on item click
 */
public class Gallery extends ImageGalleryWidget {
    private static final int PROGRESS_ITEM_HEIGHT = 4;
    private static final int PROGRESS_ITEM_WIDTH = 50;
    private static final int MARGIN_HORIZONTAL = 5;
    private static final float ALPHA_ITEM_ACTIVE = 1.0f;
    private static final float ALPHA_ITEM_INACTIVE = 0.5f;

    private TextView play;
    private TextView title;
    /**
     * Holds one bar view per item, in item order, so child index i matches pager position i.
     */
    private LinearLayout progress;
    private ImageView next;
    private ImageView previous;
    /**
     * Kept so a later setItems call can detach it before adding a new one.
     */
    private ViewPager.OnPageChangeListener pageListener;

    public Gallery(Context context) {
        super(context);
    }

    public Gallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Gallery(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Gallery(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Gives the bar at the current index full alpha and dims the rest, then shows that item's
     * title and sets arrow visibility by position. For example, with 3 bars and current 2,
     * previous is shown and next is hidden.
     */
    protected void indicate(int current, ImageProvider<?> provider) {
        for (int i = 0; i < progress.getChildCount(); i++) {
            progress.getChildAt(i).setAlpha((i == current) ? ALPHA_ITEM_ACTIVE : ALPHA_ITEM_INACTIVE);
        }
        title.setText(provider.getItemTitle(current));

        // On the first page there is nothing to go back to, so only next is offered.
        if (current == 0) {
            if (previous.getVisibility() == View.VISIBLE) {
                previous.setVisibility(View.GONE);
            }

            next.setVisibility(View.VISIBLE);
        } else {
            if (previous.getVisibility() == View.GONE) {
                previous.setVisibility(View.VISIBLE);
            }

            // The last index is derived from the bar count, which is zero when setupIndicator
            // added no bars for one or zero items.
            if (current == progress.getChildCount() - 1) {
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

    @Override
    protected void initialize(Context context) {
        super.initialize(context);

        View view = getView();

        if (view != null) {
            this.play = view.findViewById(R.id.play);
            this.title = view.findViewById(R.id.title);
            this.progress = view.findViewById(R.id.progress);
            this.next = view.findViewById(R.id.next);
            this.previous = view.findViewById(R.id.previous);

            View panel = view.findViewById(R.id.panel);

            panel.setVisibility(View.VISIBLE);
        }

        // Clicks step the current item by one, and the resulting page change drives indicate
        // through the listener.
        if (pager != null) {
            this.next.setOnClickListener(v -> pager.setCurrentItem(pager.getCurrentItem() + 1));
            this.previous.setOnClickListener(v -> pager.setCurrentItem(pager.getCurrentItem() - 1));
        }
    }

    @Override
    public void setItems(Context context, ImageProvider<?> provider) {
        super.setItems(context, provider);

        if (pager != null) {
            // Without this removal, repeated setItems calls would stack listeners, and stale ones
            // would keep calling indicate with an old provider.
            if (pageListener != null) {
                pager.removeOnPageChangeListener(pageListener);
            }
            pageListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

                @Override
                public void onPageSelected(int position) {
                    indicate(position, provider);
                }

                @Override
                public void onPageScrollStateChanged(int state) { }
            };
            pager.addOnPageChangeListener(pageListener);
        }

        setupIndicator(provider);
    }

    protected void setupIndicator(ImageProvider<?> provider) {
        // Bars from any earlier provider are cleared before rebuilding, so the count always
        // matches the current provider.
        progress.removeAllViews();

        int count = provider.getCount();

        // One item or none needs no bars or arrows handling; a single item still gets its action
        // text and title.
        if (count <= 1) {
            if (count == 1 && pager != null) {
                play.setText(provider.getActionText());
                play.setOnClickListener((View v) -> provider.onItemClick(pager.getCurrentItem()));
                title.setText(provider.getItemTitle(0));
            }
            return;
        }

        // The density is truncated to an int, so at 2.75 the factor is 2, giving 100 by 8 pixel
        // bars with 10 pixel side margins.
        int density = (int) getResources().getDisplayMetrics().density;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                PROGRESS_ITEM_WIDTH * density, PROGRESS_ITEM_HEIGHT * density
        );

        params.setMargins(MARGIN_HORIZONTAL * density, 0, MARGIN_HORIZONTAL * density, 0);
        params.gravity = Gravity.CENTER_VERTICAL;

        // All bars share the same params object, so they all get the same size and margins.
        for (int i = 0; i < count; ++i) {
            View view = new View(getContext());
            view.setLayoutParams(params);
            view.setBackgroundColor(Color.WHITE);

            progress.addView(view);
        }

        if (pager != null) {
            play.setText(provider.getActionText());
            play.setOnClickListener((View v) -> provider.onItemClick(pager.getCurrentItem()));

            // The current page is indicated directly, since the listener only reacts to later page
            // changes.
            indicate(pager.getCurrentItem(), provider);
        }
    }
}
