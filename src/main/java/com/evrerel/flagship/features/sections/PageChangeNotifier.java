/*
 * Relays ViewPager page events into Rx subjects. A settled page pushes its section name to
 * selectedSection, and scrolling pushes a SectionTransitEvent with the name and offset to
 * transitEvents. Positions become names through the SectionPosition callback, and all three public
 * fields must be set before the pager reports events.
 */
package com.evrerel.flagship.features.sections;

import androidx.viewpager.widget.ViewPager;

import rx.subjects.Subject;

public class PageChangeNotifier implements ViewPager.OnPageChangeListener {
    public SectionPosition sectionPosition;
    public Subject transitEvents;
    public Subject selectedSection;

    @Override
    public final void onPageSelected(int position) {
        String sectionName = sectionPosition.getSectionName(position);
        // Unlike onPageScrolled, this pushes a null name when the position has none.
        selectedSection.onNext(sectionName);
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        String sectionName = sectionPosition.getSectionName(position);
        if (sectionName == null) {
            return;
        }
        transitEvents.onNext(new SectionsFragment.SectionTransitEvent(sectionName, positionOffset));
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    public interface SectionPosition {
        String getSectionName(int position);
    }
}
