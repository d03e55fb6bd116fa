package com.sollario.reader_sdk.adapter;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sollario.reader_sdk.component.object.content.IContent;

import java.util.List;

/**
 * Pager adapter with one page per content item; subclasses choose the fragment for an item in
 * getNewFragmentInstance. The content goes to the fragment as the "arg_content" argument.
 */
public class PSContentAdapter extends BasePagerAdapter<IContent, List<IContent>> {

    public PSContentAdapter(FragmentManager fm, List contents) {
        super(fm, contents);
    }

    @Override
    public Fragment makeFragment(int position) {
        // A null fragment from the subclass is replaced by a blank Fragment, so every position
        // still has a page.
        IContent content = getContents().get(position);
        Fragment fragment = getNewFragmentInstance(content);
        if (fragment == null) {
            fragment = new Fragment();
        }
        // Existing arguments are reused, so values the subclass set survive.
        Bundle args = fragment.getArguments() != null ? fragment.getArguments() : new Bundle();
        // Only Parcelable content is passed on, and an arg_content already present is never
        // overwritten.
        if (content instanceof Parcelable && !args.containsKey("arg_content")) {
            args.putParcelable("arg_content", (Parcelable) content);
        }
        fragment.setArguments(args);
        return fragment;
    }

    public Fragment getNewFragmentInstance(IContent content) {
        return null;
    }
}
