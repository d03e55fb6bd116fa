/*
 * Declares a reader menu view that holds an edition state and a loaded flag. It can be opened from
 * a side given as gravity, refreshed and given new menu and navigation-bar content, and its
 * onDestroy releases it.
 */
package com.sollario.reader_sdk.component.menu;

import com.sollario.reader_sdk.component.config.EditionState;
import com.sollario.reader_sdk.component.object.config.IConfigMenu;
import com.sollario.reader_sdk.component.object.config.PSConfigNavigationBarItems;

public interface IMenuView {
    EditionState getEditionState();
    boolean isLoaded();
    void onDestroy();
    void openDrawer(int gravity, boolean animate);
    void refreshMenu();
    void setEditionState(EditionState editionState);
    void setLoaded(boolean loaded);
    void updateMenuContent(IConfigMenu menuConfig, PSConfigNavigationBarItems navBarExtras, boolean refresh);
}
