package com.sollario.reader_sdk.component.object.config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A configured menu: lists of items by key (one list per edition state), the default key and
 * the menu's settings.
 */
public interface IConfigMenu {
    Map<String, List<IConfigItem>> getItemMap();

    String getDefaultKey();

    /** The items under the default key. */
    List<IConfigItem> getItems();

    /**
     * The no-argument getItems above is this call with the default key.
     */
    List<IConfigItem> getItems(String key);

    PSConfigMenuSettings getSettings();

    /**
     * Images the menu can cache ahead; implementations gather them from the items.
     */
    ArrayList<String> getCachableImages();
}
