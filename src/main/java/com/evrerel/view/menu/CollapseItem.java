package com.evrerel.view.menu;

import java.util.List;

/**
 * The "show less" row under an expanded group; its sub items sit directly above it.
 */
public class CollapseItem extends MenuItem {

    public final List<MenuItem> subItems;

    public CollapseItem(List<MenuItem> subItems) {
        // Carries no id. The same sub item list is also handed to the base item.
        super(null, subItems);
        this.subItems = subItems;
    }
}
