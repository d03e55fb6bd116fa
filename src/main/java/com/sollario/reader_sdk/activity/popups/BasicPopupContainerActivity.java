/*
 * Popup container whose configuration getters all return null. This affects the parent's layout
 * choice and any code that reads these getters for bars, menus or settings.
 */
package com.sollario.reader_sdk.activity.popups;

import com.sollario.reader_sdk.component.object.config.IConfigNavigationBar;
import com.sollario.reader_sdk.component.object.config.PSConfigFloatingMenu;
import com.sollario.reader_sdk.component.object.config.PSConfigGenericReaderSettings;
import com.sollario.reader_sdk.component.object.config.PSConfigMenu;

/**
 * Popup container activity that provides no navigation bars, menus or reader settings.
 */
public class BasicPopupContainerActivity extends PSPopupContainerActivity
{
    private static final String TAG = "BasicPopupContainerActivity";

    /**
     * super.getLayout calls getConfigSettings, which resolves to this class's null, so this class
     * gets the overlay container layout unless a subclass overrides getConfigSettings.
     */
    @Override
    public int getLayout()
    {
        return super.getLayout();
    }

    @Override
    public IConfigNavigationBar getConfigFooterNavBar()
    {
        return null;
    }

    @Override
    public IConfigNavigationBar getConfigHeaderNavBar()
    {
        return null;
    }

    @Override
    public PSConfigMenu getConfigMenu()
    {
        return null;
    }

    @Override
    public PSConfigFloatingMenu getConfigFloatingMenu()
    {
        return null;
    }

    @Override
    public PSConfigGenericReaderSettings getConfigSettings() {
        return null;
    }
}
