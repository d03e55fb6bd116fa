package com.evrerel.view.menu;

/**
 * The blank row closing the menu list.
 */
public class FooterItem extends MenuItem {

    public FooterItem() {
        // Has neither id nor data. The adapter draws it as a 48 dp blank row.
        super(null, null);
    }
}
