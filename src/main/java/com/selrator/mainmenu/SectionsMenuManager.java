package com.selrator.mainmenu;

import com.evrerel.view.menu.MenuItem;

import rx.Observable;

/**
 * All methods return raw Observables; element types are not declared here.
 */
public interface SectionsMenuManager {
    Observable getSections();

    Observable getSectionsUpdates();

    Observable selectMenuItem(MenuItem menuItem);
}
