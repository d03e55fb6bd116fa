/*
 * Supplies the two tabs of a bookmarks pager, each a bookmarks fragment built for one content item
 * and given the page type from construction as an argument. The base content adapter decides when
 * fragments are made, through the title and factory methods overridden here.
 */
package com.sollario.psreadersdk.adapter.bookmarks;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sollario.reader_sdk.adapter.PSContentAdapter;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.fragment.popups.PSBookmarksFragment;

public class PSBookmarksAdapter extends PSContentAdapter {

    public final String pageType;

    public PSBookmarksAdapter(FragmentManager fm, String pageType) {
        // No list is passed to the base adapter, so any list of content comes from there.
        super(fm, null);
        this.pageType = pageType;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        // Only position 0 is "Edition"; every other position, including ones past the second tab,
        // is titled "All Editions".
        if (position == 0) {
            return "Edition";
        } else {
            return "All Editions";
        }
    }

    @Override
    public final Fragment getNewFragmentInstance(IContent content) {
        Fragment fragment = PSBookmarksFragment.newInstance(content);

        // If the factory returns null, no arguments are set and null is returned to the base
        // adapter.
        if (fragment != null) {
            Bundle args = new Bundle();
            // Stores the page type under "arg_page_type", the key the bookmarks fragment is given
            // it by.
            args.putString("arg_page_type", pageType);
            fragment.setArguments(args);
        }
        return fragment;
    }
}
