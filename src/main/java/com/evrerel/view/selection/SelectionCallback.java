/*
 * Notifies a listener when a recycler view's selection changes or is cleared.
 */
package com.evrerel.view.selection;

public interface SelectionCallback {

    void onSelectionChanged(SelectableRecyclerView widget);

    void onSelectionCleared();
}
