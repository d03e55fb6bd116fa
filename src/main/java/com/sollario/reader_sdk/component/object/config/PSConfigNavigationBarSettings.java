/*
 * Navigation bar settings added to the shared view settings: header or footer, shadow, corner
 * radii, hide type, a toggle item and tab bar colours.
 */
package com.sollario.reader_sdk.component.object.config;

import com.sollario.reader_sdk.component.navigation.PSNavigationBarView;

import java.util.ArrayList;

/**
 * Settings of a header or footer navigation bar.
 */
public class PSConfigNavigationBarSettings extends PSConfigGenericViewSettings {
    public boolean isHeader;
    public boolean requiresShadow;
    public PSRadiusStyle radiusStyle;
    public PSNavigationBarView.NavBar_HideType navBarHideType;
    /** Item that shows or hides the bar, if any. */
    public IConfigItem toolbarToggle;
    public PSConfigTabBarSettings tabBarSettings;

    public boolean isHeader() {
        return isHeader;
    }

    public ArrayList<String> getCachableImages() {
        // Collects only the toggle item's images; with no toggle item, or one without images, the
        // list comes back empty.
        ArrayList<String> images = new ArrayList<>();
        if (toolbarToggle != null && toolbarToggle.getCachableImages() != null) {
            images.addAll(toolbarToggle.getCachableImages());
        }
        return images;
    }
}
