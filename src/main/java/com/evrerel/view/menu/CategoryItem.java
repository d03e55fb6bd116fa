package com.evrerel.view.menu;

/**
 * A group title row; not clickable.
 */
public class CategoryItem extends MenuItem {

    public final String title;

    public CategoryItem(String title) {
        // Carries no id. The adapter shows the title field in capitals.
        super(null, title);
        this.title = title;
    }
}
