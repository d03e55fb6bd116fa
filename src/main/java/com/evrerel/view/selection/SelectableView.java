/*
 * Lets callers read a container's selected text and reset or relayout its selection.
 */
package com.evrerel.view.selection;

public interface SelectableView {

    String getSelectedText();

    void resetSelectionCache();

    void invalidateSelectionLayout();
}
