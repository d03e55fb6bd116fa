/*
 * Menu configuration that keeps item lists per key in an insertion-ordered map, with a default key
 * that picks the list getItems() returns. It also holds settings and optional header and footer
 * bars. Item lookups never return null: a null or unknown key gives a fresh empty list.
 * getCachableImages collects images from every item of every list, then from the header and
 * footer.
 */
package com.sollario.reader_sdk.component.object.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Parsed menu configuration.
 */
public class PSConfigMenu implements IConfigMenu, Serializable {
    public Map<String, List<IConfigItem>> itemMap = new LinkedHashMap<>();
    public String defaultKey;
    public PSConfigMenuSettings settings;
    public IConfigNavigationBar header, footer;

    @Override
    public Map<String, List<IConfigItem>> getItemMap() {
        return itemMap;
    }

    @Override
    public String getDefaultKey() {
        return defaultKey;
    }

    @Override
    public List<IConfigItem> getItems() {
        return getItems(defaultKey);
    }

    @Override
    public List<IConfigItem> getItems(String key) {
        List<IConfigItem> items = key != null ? itemMap.get(key) : null;
        // The empty list is new on each call and not stored, so adding to it does not change the
        // menu.
        return items != null ? items : new ArrayList<>();
    }

    public void setItems(List<IConfigItem> items) {
        // With no default key yet, the items go under "default", which becomes the default key; a
        // list already under the key is replaced.
        if (defaultKey == null) {
            defaultKey = "default";
        }
        itemMap.put(defaultKey, items);
    }

    @Override
    public PSConfigMenuSettings getSettings() {
        return settings;
    }

    @Override
    public ArrayList<String> getCachableImages() {
        ArrayList<String> images = new ArrayList<>();
        for (List<IConfigItem> items : itemMap.values()) {
            // Each list in the map must be non-null; null items inside a list are skipped.
            for (IConfigItem item : items) {
                if (item != null && item.getCachableImages() != null) {
                    images.addAll(item.getCachableImages());
                }
            }
        }
        if (header != null && header.getCachableImages() != null) {
            images.addAll(header.getCachableImages());
        }
        if (footer != null && footer.getCachableImages() != null) {
            images.addAll(footer.getCachableImages());
        }
        return images;
    }
}
