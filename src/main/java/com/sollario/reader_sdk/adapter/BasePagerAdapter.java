/*
 * Generic pager base that keeps a typed list of contents whose size sets the page count. The
 * fragment for each position still comes from the makeFragment and getItem path in
 * FragmentPagerAdapter. init is an empty hook run from the constructors.
 */
package com.sollario.reader_sdk.adapter;

import androidx.fragment.app.FragmentManager;

import java.util.List;

public abstract class BasePagerAdapter<T,L extends List<T>> extends FragmentPagerAdapter {
    protected L mContents;
    private static final String TAG = BasePagerAdapter.class.getSimpleName();

    public BasePagerAdapter(FragmentManager fm,L contents) {
        this(fm,contents,FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }
    public BasePagerAdapter(FragmentManager fm,L contents,int behaviour){
        super(fm,behaviour);
        mContents = contents;
        // init runs inside the superclass constructor chain, so an override sees subclass fields
        // not yet initialized.
        init();
    }

    public BasePagerAdapter(FragmentManager fm) {
        super(fm);
        init();
    }

    public void init(){

    }

    public L getContents() {
        return mContents;
    }

    public void setContents(L contents) {
        this.mContents = contents;
    }

    @Override
    public int getCount() {
        // With no contents, the count falls back to the parent's value, which is the number of
        // cached fragments. With contents, e.g. a 12-item list, the count is 12 whatever is
        // cached.
        int count = super.getCount();
        if(mContents != null) {
            count = mContents.size();
        }
        return count;
    }
}
