package com.news.common.ui.fragments;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorsavan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The older generic pager fragment: each fragment on its own page of a {@link ViewPager}
 * (R.id.pager), managed through the child fragment manager. Subclasses set their own layout,
 * show the current page in {@link #indicate} and build indicators in {@link #setupIndicator}.
 * Pages that implement {@link com.lorsavan.ui.fragments.PagerFragment.OnPageSelected} hear when
 * they are selected.
 */
public class PagerFragment extends BaseFragment<PagerFragment> {

    /**
     * Owned here; setFragments copies into it, so later changes to the caller's list are not seen.
     */
    private final List<Fragment> fragments = new ArrayList<>();

    private ViewPager pager;

    public PagerFragment() {
        setLayoutId(R.layout.pager_fragment);
    }

    public int getCount() {
        return fragments.size();
    }

    public Fragment getFragment(final int position) {
        return fragments.get(position);
    }

    public ViewPager getPager() {
        return pager;
    }

    /** Zero while there is no view yet. */
    public int getPosition() {
        // Also zero when the layout has no R.id.pager.
        return pager == null ? 0 : pager.getCurrentItem();
    }

    /** May be called before the view exists; the pager then reads the list when it is created. */
    public PagerFragment setFragments(final List<? extends Fragment> list) {
        fragments.clear();
        // A null list leaves no pages.
        if (list != null) fragments.addAll(list);
        // The adapter is refreshed only once the view exists; before that, onCreate builds it from
        // the list.
        if (pager != null && pager.getAdapter() != null) {
            pager.getAdapter().notifyDataSetChanged();
            // The page count may have changed, so the indicator is redrawn.
            setupIndicator();
        }
        return this;
    }

    public final PagerFragment setFragments(final Fragment... list) {
        // Arrays.asList only wraps the array; the other overload copies the contents.
        return setFragments(java.util.Arrays.asList(list));
    }

    public void select(final int position) {
        // Ignored before the view exists.
        if (pager != null) pager.setCurrentItem(position);
    }

    /** Called when the page at position is selected; tells the page and shows the indicator. */
    protected void onPageSelected(final int position, final int count) {
        indicate(position, count);
        // position must lie within the list, or get() throws IndexOutOfBoundsException.
        final Fragment fragment = getFragment(position);
        if (fragment instanceof com.lorsavan.ui.fragments.PagerFragment.OnPageSelected) {
            ((com.lorsavan.ui.fragments.PagerFragment.OnPageSelected) fragment).onPageSelected();
        }
    }

    /** Shows the current position out of count pages; nothing by default. */
    protected void indicate(final int position, final int count) {
    }

    /** Sets up the indicator for the first page. */
    protected void setupIndicator() {
        indicate(getPosition(), getCount());
    }

    @Override
    protected View onCreate(final View root) {
        final View view = super.onCreate(root);
        pager = view.findViewById(R.id.pager);
        // With no R.id.pager, no adapter is set and pager stays null; select() and getPosition()
        // allow for that.
        if (pager == null) return view;

        // Pages live in the child fragment manager. Only the current page is resumed; the others
        // stay started.
        pager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager(),
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
                return PagerFragment.this.getCount();
            }

            @NonNull
            @Override
            public Fragment getItem(final int position) {
                // Returns the instances from the list, so each fragment should appear in it only
                // once.
                return getFragment(position);
            }

            @Override
            public int getItemPosition(@NonNull final Object object) {
                // Pages are rebuilt when the list changes.
                return POSITION_NONE;
            }
        });
        // The listener hears later page changes, not the page shown first.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                PagerFragment.this.onPageSelected(position, getCount());
            }
        });
        // The first page gets no page-selected event, so the indicator is set here.
        setupIndicator();
        return view;
    }
}
