/*
 * Declares a navigation bar's configuration: its items, settings and cachable images, plus helpers
 * that add an item to a given list, optionally at a position, or remove one from it.
 */
package com.sollario.reader_sdk.component.object.config;

import java.util.ArrayList;
import java.util.List;

public interface IConfigNavigationBar {
    void addItem(List<IConfigItem> list, IConfigItem item);
    ArrayList<String> getCachableImages();
    PSConfigNavigationBarItems getItems();
    PSConfigNavigationBarSettings getSettings();
    void removeItem(List<IConfigItem> list, IConfigItem item);
    void setItems(PSConfigNavigationBarItems items);
    void setSettings(PSConfigNavigationBarSettings settings);
    void addItem(List<IConfigItem> list, IConfigItem item, int position);
}
