/*
 * The same list fragment with another layout; its constructor runs after RecyclerFragment's, so
 * this layout id replaces the default.
 */
package com.lorsavan.ui.fragments;

import com.lorsavan.R;

public abstract class RecyclerFragmentToolbar<T, V extends RecyclerFragment.ViewHolder>
        extends RecyclerFragment<T, V> {

    public RecyclerFragmentToolbar () {
        setLayoutId (R.layout.recycler_view_fragment_toolbar);
    }
}
