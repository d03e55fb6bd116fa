package com.evrerel.view.nested;

import android.view.View;

/**
 * Told which row of a NestedListView was clicked.
 */
public interface OnItemClickListener {
    /**
     * parent is the NestedListView that holds the clicked row.
     */
    void onItemClick(NestedListView parent, View view, int position);
}
