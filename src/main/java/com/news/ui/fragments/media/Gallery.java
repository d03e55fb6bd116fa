/*
 * Adds a paging indicator to the image gallery widget. It shows one white bar per item, with the
 * current bar opaque and the rest half transparent, plus a title, previous and next arrows, and a
 * play action. initialize binds these views and wires the arrows to the pager. Each setItems call
 * installs a fresh page listener and rebuilds the bars, and indicate refreshes them on every page
 * change. indicate treats the bar count as the item count, so it relies on setupIndicator having
 * built the bars.
 */
package com.news.ui.fragments.media;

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
import com.news.ui.ImageGalleryWidget;

public class Gallery extends ImageGalleryWidget {

    /**
     * Bar sizes and margins are in dp; setupIndicator scales them by the display density.
     */
    private static final int PROGRESS_ITEM_HEIGHT = 4;
    private static final int PROGRESS_ITEM_WIDTH = 50;
    private static final float ALPHA_ITEM_ACTIVE = 1.0F;
    private static final float ALPHA_ITEM_INACTIVE = 0.5f;
    private static final int MARGIN_HORIZONTAL = 5;
    private static final int MARGIN_VERTICAL = 0;

    private TextView play;
    private TextView title;
    private LinearLayout progress;
    private ImageView previous;
    private ImageView next;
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

    //region Implementation
    protected void indicate(final int position, final ImageProvider provider) {
        // Only the bar at position is opaque. Arrow visibility follows the position: with 3 bars,
        // position 0 hides previous and shows next; position 2, the last, shows previous and hides
        // next; position 1 shows both.
        for (int index = 0; index < progress.getChildCount(); index++) {
            progress.getChildAt(index).setAlpha(index == position ? ALPHA_ITEM_ACTIVE : ALPHA_ITEM_INACTIVE);
        }

        title.setText(provider.getItemTitle(position));

        // Each visibility check only changes an arrow whose state differs from the target.
        if (position == 0) {
            if (previous.getVisibility() == View.VISIBLE) {
                previous.setVisibility(View.GONE);
            }
            next.setVisibility(View.VISIBLE);
        } else {
            if (previous.getVisibility() == View.GONE) {
                previous.setVisibility(View.VISIBLE);
            }

            if (position == progress.getChildCount() - 1) {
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
    //endregion

    @Override
    protected void initialize(final Context context) {
        super.initialize(context);

        final View view = getView();
        play = view.findViewById(R.id.play);
        title = view.findViewById(R.id.title);
        progress = view.findViewById(R.id.progress);
        next = view.findViewById(R.id.next);
        previous = view.findViewById(R.id.previous);

        // The arrows step the pager by one page; ViewPager clamps a target below 0 or past the
        // last page to the nearest valid page.
        next.setOnClickListener(v -> pager.setCurrentItem(pager.getCurrentItem() + 1));
        previous.setOnClickListener(v -> pager.setCurrentItem(pager.getCurrentItem() - 1));

        view.findViewById(R.id.panel).setVisibility(View.VISIBLE);
    }

    @Override
    public void setItems(final Context context, final ImageProvider provider) {
        super.setItems(context, provider);
        // The listener of an earlier call is replaced, so only the current provider is indicated.
        if (pageListener != null) {
            pager.removeOnPageChangeListener(pageListener);
        }
        pageListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(final int state) {

            }

            @Override
            public void onPageScrolled(final int position, final float offset, final int offsetPx) {

            }

            @Override
            public void onPageSelected(final int position) {
                // Uses the provider captured by this setItems call, so titles come from the
                // current item set.
                indicate(position, provider);
            }
        };
        pager.addOnPageChangeListener(pageListener);
        // Runs after the listener is added, so later page changes and the initial indicate both
        // use this provider.
        setupIndicator(provider);
    }

    protected void setupIndicator(final ImageProvider provider) {
        // Old bars are removed first, so repeated setItems calls never stack extra bars.
        progress.removeAllViews();
        final int count = provider.getCount();
        // A gallery of one item or fewer gets no bars and no initial indicate call; a single item
        // still gets its action and title.
        if (count <= 1) {
            if (count == 1) {
                play.setText(provider.getActionText());
                play.setOnClickListener(listener -> provider.onItemClick(pager.getCurrentItem()));
                title.setText(provider.getItemTitle(0));
            }
            return;
        }
        // The density is truncated to an int; at 2.75 it becomes 2, so each bar is 100 by 8 px
        // with 10 px side margins.
        final int density = (int) getResources().getDisplayMetrics().density;
        // One LayoutParams object is shared by every bar.
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(PROGRESS_ITEM_WIDTH * density, PROGRESS_ITEM_HEIGHT * density);
        params.setMargins(MARGIN_HORIZONTAL * density, MARGIN_VERTICAL * density, MARGIN_HORIZONTAL * density, MARGIN_VERTICAL * density);
        params.gravity = Gravity.CENTER_VERTICAL;

        for (int progressIndex = 0; progressIndex < count; progressIndex++) {
            final View view = new View(getContext());
            view.setLayoutParams(params);
            view.setBackgroundColor(Color.WHITE);
            progress.addView(view);
        }

        play.setText(provider.getActionText());
        play.setOnClickListener(listener -> provider.onItemClick(pager.getCurrentItem()));

        // Selecting a page is what normally triggers indicate, so the page already showing is
        // indicated directly here.
        indicate(pager.getCurrentItem(), provider);
    }
}
