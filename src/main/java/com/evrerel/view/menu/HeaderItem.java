package com.evrerel.view.menu;

import java.util.List;

/**
 * A top-level section of the menu with its subsections.
 */
public class HeaderItem extends MenuItem {

    public final int level;
    public final String title;
    /**
     * May be null or empty. Then the header shows no expand toggle.
     */
    public final List<? extends MenuItem> items;

    /**
     * Whether the subsections are shown below the header in the menu list.
     */
    public boolean isExpanded;

    /**
     * Offset from the header's row to the row after which its subsections are inserted.
     */
    public int relativePosition;

    public HeaderItem(int level, String id, String title, List<? extends MenuItem> items) {
        super(id, title);
        this.level = level;
        this.title = title;
        this.items = items;
    }

    /**
     * Returns the list given to the constructor, not a copy.
     */
    public List<? extends MenuItem> getInnerItems() {
        return items;
    }
}
