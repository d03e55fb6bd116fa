package com.selrator.mainmenu;

import com.evrerel.view.menu.MenuItem;

import rx.Observable;

/**
 * All methods return raw Observables; element types are not declared here.
 */
public interface SectionsMenuManager {
    Observable getMenu();

    Observable getRecentSections();

    Observable addRecentSection(MenuItem menuItem);

    default Observable getSections() {
        return getMenu();
    }

    default Observable getSectionsUpdates() {
        return getMenu();
    }

    default Observable selectMenuItem(MenuItem menuItem) {
        return addRecentSection(menuItem);
    }
}
