/*
 * Makes the page fragments of the article pop-up reader. PagesAdapter gets the page groups, and
 * each of its four fragment factories (cover, DPS, plain page and rear cover) is overridden here
 * to return a new PSPopupPageFragment, so every kind of page is shown the same way.
 */
package com.sollario.reader_sdk.adapter.popups;

import androidx.fragment.app.FragmentManager;

import com.sollario.reader_sdk.adapter.reader.PagesAdapter;
import com.sollario.reader_sdk.component.object.content.PageGroup;
import com.sollario.reader_sdk.component.object.content.PageGroups;
import com.sollario.reader_sdk.fragment.page.PageFragment;
import com.sollario.reader_sdk.fragment.page.popup.PSPopupPageFragment;

/**
 * Pages of the article pop-up reader: every page, single or spread, is one article pop-up page.
 */
public class PSPopupsAdapter extends PagesAdapter {

    public PSPopupsAdapter(FragmentManager fm, PageGroups pageGroups) {
        super(fm, pageGroups);
    }

    @Override
    public PageFragment getCoverPageFragment(PageGroup content) {
        // Each call builds a new fragment, and the page group passed in is not read.
        return new PSPopupPageFragment();
    }

    @Override
    public PageFragment getDPSPageFragment(PageGroup content) {
        return new PSPopupPageFragment();
    }

    @Override
    public PageFragment getPageFragment(PageGroup content) {
        return new PSPopupPageFragment();
    }

    @Override
    public PageFragment getRearCoverPageFragment(PageGroup content) {
        return new PSPopupPageFragment();
    }
}
