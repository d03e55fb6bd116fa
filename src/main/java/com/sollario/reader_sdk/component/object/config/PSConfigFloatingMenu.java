package com.sollario.reader_sdk.component.object.config;

import java.util.ArrayList;

/**
 * Menu opened from a floating action button; fab is the button's own item.
 */
public class PSConfigFloatingMenu extends PSConfigMenu {
    /**
     * May be null; getCachableImages then returns only the menu's images.
     */
    public IConfigItem fab;

    public IConfigItem getFab() {
        return fab;
    }

    @Override
    public ArrayList<String> getCachableImages() {
        // The parent builds a new list on every call, so adding to it does not change the menu's
        // data.
        ArrayList<String> images = super.getCachableImages();
        if (fab != null && fab.getCachableImages() != null) {
            images.addAll(fab.getCachableImages());
        }
        return images;
    }
}
