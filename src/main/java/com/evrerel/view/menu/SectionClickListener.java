package com.evrerel.view.menu;

/**
 * Told which menu entry was picked and at which row of the menu.
 */
public interface SectionClickListener {
    /**
     * menuItem is the picked entry; sectionPosition is its row in the menu.
     */
    void onSectionClicked(MenuItem menuItem, int sectionPosition);
}
