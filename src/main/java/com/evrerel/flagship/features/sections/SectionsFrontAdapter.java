/*
 * Pages a list of Section objects, one fragment per section, with each section's name as its page
 * title. getItem first reuses the fragment held in d at that position. Failing that, it asks the
 * SectionActivity's factory, and otherwise builds a SingleSectionFrontFragment with false as its
 * third argument. getItemPosition finds an object in d by identity so the pager can keep or drop
 * it.
 */
package com.evrerel.flagship.features.sections;

import android.content.Context;

import androidx.fragment.app.FixedFragmentStatePagerAdapter;
import androidx.fragment.app.FragmentManager;

import com.evrerel.flagship.features.sections.model.Section;

import java.util.ArrayList;
import java.util.List;

public class SectionsFrontAdapter extends FixedFragmentStatePagerAdapter {

    public final ArrayList<Section> sections;
    public final SectionFragmentFactory fragmentFactory;

    public SectionsFrontAdapter(Context context, FragmentManager fm, List<Section> sections) {
        super(fm);
        // A copy, so later edits to the caller's list don't change getCount.
        this.sections = new ArrayList<>(sections.size());
        this.sections.addAll(sections);
        if (context instanceof SectionActivity) {
            this.fragmentFactory = ((SectionActivity) context).getSectionFragmentFactory();
        } else {
            this.fragmentFactory = null;
        }
    }

    // Prefix for the tags of this adapter's fragments
    @Override public final String a() {
        return "section_front_fragment_";
    }

    @Override public final int getCount() {
        return sections.size();
    }

    public final BaseSectionFragment getCachedFragment(final int position) {
        // The size check keeps get in range: with three entries, position 3 returns null and
        // getItem creates a new fragment.
        if (d != null && d.size() > position) {
            return (BaseSectionFragment) d.get(position);
        }
        return null;
    }

    @Override public final BaseSectionFragment getItem(final int position) {
        BaseSectionFragment fragment = getCachedFragment(position);
        if (fragment != null) return fragment;

        Section section = sections.get(position);
        if (fragmentFactory != null) {
            return fragmentFactory.createFragment(section.getBundleName(), section.getName());
        } else {
            return SingleSectionFrontFragment.newInstance(section.getBundleName(), section.getName(),
                false);

        }
    }

    @Override public final int getItemPosition(Object object) {
        // Matching uses ==, not equals; no match gives POSITION_NONE.
        if (d == null) return POSITION_NONE;

        for (int i = 0; i < d.size(); i++) {
            if (d.get(i) == object)
                return i;
        }
        return POSITION_NONE;
    }

    @Override public final CharSequence getPageTitle(final int position) {
        return sections.get(position).getName();
    }

}
