/*
 * Contract for a sections menu exposed as observables. Sections, section updates and item
 * selection default to getMenu and addRecentSection, so implementers supply only three methods.
 */
package com.selrator.mainmenu;

import com.evrerel.view.menu.MenuItem;

import java.util.List;

import rx.Observable;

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

    /** The menu once loaded: the sections its factory lists. */
    @SuppressWarnings("unchecked")
    default Observable<Menu> observeMenuRx() {
        // Unchecked cast: getMenu must emit lists of menu items, or wrapping them in Menu fails
        // with a class cast error.
        return ((Observable<List<MenuItem>>) getMenu()).map(Menu::new);
    }

    /** A loaded menu of the sections menu. */
    class Menu {
        public final List<MenuItem> sections;

        public Menu(List<MenuItem> sections) {
            this.sections = sections;
        }
    }
}
