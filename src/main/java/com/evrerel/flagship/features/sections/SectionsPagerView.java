package com.evrerel.flagship.features.sections;

import android.content.Context;
import android.util.AttributeSet;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.evrerel.flagship.features.sections.model.Section;

/**
 * The pager of section fronts: one page per section, built by {@link SectionsFrontAdapter} with
 * the hosting fragment's child fragment manager.
 */
public class SectionsPagerView extends ViewPager {

    public FragmentManager fragmentManager;
    public SectionsFrontAdapter adapter;

    public SectionsPagerView(Context context) {
        super(context);
    }

    public SectionsPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The shown section, or null before the sections are loaded. */
    public final Section getCurrentSection() {
        // Read once, so the null check and the use see the same adapter.
        SectionsFrontAdapter adapter = this.adapter;
        int position = getCurrentItem();
        // Covers no adapter and positions outside the list, e.g. item 0 while sections is still
        // empty.
        if (adapter == null || position < 0 || position >= adapter.sections.size()) {
            return null;
        }
        return adapter.sections.get(position);
    }

    /** The shown section's title. */
    public final String getSectionTitle() {
        Section section = getCurrentSection();
        return section == null ? null : section.getName();
    }

    /** The shown section's name in the page builder (its path). */
    public final String getSectionName() {
        Section section = getCurrentSection();
        return section == null ? null : section.getBundleName();
    }

    /** Where the shown section sits in the site, e.g. "sections/sports". */
    public final String getHierarchy() {
        // Same value as getSectionName, so it is null before the sections load.
        return getSectionName();
    }

    /** The fragment of the shown section, once the pager has created it. */
    public final BaseSectionFragment getCurrentFragment() {
        SectionsFrontAdapter adapter = this.adapter;
        // Null without an adapter. Otherwise whatever the adapter has cached for the current
        // position, which may also be null.
        return adapter == null ? null : adapter.getCachedFragment(getCurrentItem());
    }
}
