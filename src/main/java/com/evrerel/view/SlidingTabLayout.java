/*
 * Builds one tab per adapter page in an inner strip and keeps a listener on the pager, so any page
 * change reselects the matching tab. select() styles the tabs and records the position that the
 * strip's onDraw paints the indicator under. Night mode and both colorizers are read only in
 * select() or onDraw. Tabs are rebuilt only by setViewPager, so the layout ids should be set
 * before it is called.
 */
package com.evrerel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of tabs for a ViewPager, one per page title, with an indicator under the selected tab.
 * Tabs are inflated from tabViewLayoutId (the title in tabViewTextViewId) when set, otherwise
 * built as plain text views. Tapping a tab selects its page.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    public interface TabTextColorizer {
        int getTextColor();

        int getSelectedTextColor();
    }

    public int tabViewLayoutId;
    public int tabViewTextViewId;

    private final TabStrip tabStrip;
    private ViewPager viewPager;
    private TabColorizer tabColorizer;
    private TabTextColorizer textColorizer;
    private boolean nightMode;
    /**
     * Fires for taps and for page changes made in code, so the tabs follow the pager whatever
     * moved it.
     */
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            select(position);
        }
    };

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport stretches the strip to at least the scroll view's width, so the weighted
        // tabs share the full width when they fit.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        // Restyles the tabs at once; without a pager, the new mode is picked up by the first
        // select.
        if (viewPager != null) {
            select(viewPager.getCurrentItem());
        }
    }

    public void setCustomTabColorizer(TabColorizer colorizer) {
        this.tabColorizer = colorizer;
        tabStrip.invalidate();
    }

    public void setTabTextColorizer(TabTextColorizer colorizer) {
        // Takes effect at the next select, unlike the indicator colorizer, which redraws the strip
        // at once.
        this.textColorizer = colorizer;
    }

    public void setViewPager(@Nullable ViewPager pager) {
        // Detaches from the previous pager first, so it no longer drives this tab row.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        tabStrip.removeAllViews();
        viewPager = pager;
        if (pager == null) {
            return;
        }
        pager.addOnPageChangeListener(pageListener);
        PagerAdapter adapter = pager.getAdapter();
        // A pager without an adapter yields no tabs.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView title;
            View tab;
            if (tabViewLayoutId != 0) {
                tab = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
                // If the inflated layout has no view with tabViewTextViewId, title is null and the
                // tab gets no text.
                title = tab.findViewById(tabViewTextViewId);
            } else {
                title = new TextView(getContext());
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
                title.setPadding(padding, padding / 2, padding, padding / 2);
                title.setGravity(Gravity.CENTER);
                tab = title;
            }
            if (title != null) {
                CharSequence text = adapter.getPageTitle(i);
                // A missing page title falls back to the 1-based position, so page 0 shows "1".
                title.setText(text == null ? String.valueOf(i + 1) : text);
            }
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the field at click time, so a click after setViewPager(null) does
                    // nothing.
                    if (viewPager != null) {
                        viewPager.setCurrentItem(position);
                    }
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the strip.
            tabStrip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tab = tabStrip.getChildAt(i);
            tab.setSelected(i == position);
            // With a text id set, the title is looked up inside the tab; otherwise only a tab that
            // is itself a TextView gets styled.
            TextView title = tabViewTextViewId != 0 ? (TextView) tab.findViewById(tabViewTextViewId) : (tab instanceof TextView ? (TextView) tab : null);
            if (title != null) {
                boolean selected = i == position;
                title.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                if (textColorizer != null) {
                    title.setTextColor(selected ? textColorizer.getSelectedTextColor() : textColorizer.getTextColor());
                } else {
                    title.setTextColor(nightMode ? Color.WHITE : Color.BLACK);
                }
            }
        }
        // The position is stored even when no tab exists for it; onDraw then skips the bar.
        tabStrip.selected = position;
        tabStrip.invalidate();
    }

    private final class TabStrip extends LinearLayout {
        int selected;
        private final Paint indicatorPaint = new Paint();
        private final int indicatorHeight;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default, and the indicator is painted there.
            setWillNotDraw(false);
            setOrientation(HORIZONTAL);
            indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (selected < 0 || selected >= getChildCount()) {
                return;
            }
            View tab = getChildAt(selected);
            int color = tabColorizer != null ? tabColorizer.getIndicatorColor(selected) : (nightMode ? Color.WHITE : Color.BLACK);
            indicatorPaint.setColor(color);
            // The bar is 2 dp tall, runs from the selected tab's left edge to its right edge and
            // sits on the strip's bottom.
            canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(), indicatorPaint);
        }
    }
}
