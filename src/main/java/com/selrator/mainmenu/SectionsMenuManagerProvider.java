/*
 * Gives access to the sections menu manager for code holding only this provider.
 */
package com.selrator.mainmenu;

public interface SectionsMenuManagerProvider {
    SectionsMenuManager getSectionsMenuManager();
}
