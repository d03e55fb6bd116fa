/*
 * Abstract node in a navigation tree: each item holds an action and an optional list of child
 * items, and both can be replaced through setters.
 */
package com.sollario.reader_sdk.component.object.navigation;

import com.sollario.reader_sdk.component.action.Action;

import java.util.List;

public abstract class NavigationItem {
    private Action action;
    /**
     * The constructor does not set this field, so it stays null until setItemChildren is called.
     */
    private List<NavigationItem> itemChildren;

    public NavigationItem(Action action) {
        this.action = action;
    }

    public Action getAction() {
        return action;
    }

    public List<NavigationItem> getItemChildren() {
        return itemChildren;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public void setItemChildren(List<NavigationItem> itemChildren) {
        this.itemChildren = itemChildren;
    }
}
