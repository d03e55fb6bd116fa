package com.evrerel.view.menu;

import java.util.List;

/**
 * Stands for the collapsed subsections of a header; opening it shows them.
 */
public class ExpandItem extends MenuItem {

    public final List<MenuItem> subItems;

    public ExpandItem(List<MenuItem> subItems) {
        // Carries no id. The same sub item list is also handed to the base item.
        super(null, subItems);
        this.subItems = subItems;
    }
}
