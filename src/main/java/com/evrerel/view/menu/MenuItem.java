package com.evrerel.view.menu;

/**
 * An entry of the sections menu: its id (section path or id) and what it shows.
 */
public abstract class MenuItem {

    public final String id;
    /**
     * data is what the entry shows; RegularItem passes its title here.
     */
    public final Object data;

    protected MenuItem(String id, Object data) {
        this.id = id;
        this.data = data;
    }
}
