package com.evrerel.view.menu;

/**
 * A section in the menu.
 */
public class RegularItem extends MenuItem {

    public final String title;

    /**
     * Takes the title first, then the id, the reverse of MenuItem's constructor.
     */
    public RegularItem(String title, String id) {
        super(id, title);
        this.title = title;
    }
}
