/*
 * Supplies a popup container's layout and its navigation bars, menu, floating menu and reader
 * settings from the config manager's article configuration. Each config getter queries the config
 * manager on every call and returns null when the configuration is absent. A thrown error becomes
 * a ContentException passed to onContentException, and the getter then returns null. getLayout
 * builds on getConfigSettings to choose between the overlay and standard container layouts.
 */
package com.sollario.reader_sdk.activity.popups;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.object.config.IConfigMenu;
import com.sollario.reader_sdk.component.object.config.IConfigNavigationBar;
import com.sollario.reader_sdk.component.object.config.PSConfigFloatingMenu;
import com.sollario.reader_sdk.component.object.config.PSConfigGenericReaderSettings;
import com.sollario.reader_sdk.component.object.config.PSConfigGenericView;
import com.sollario.reader_sdk.component.object.content.ContentException;

public class PSPopupContainerActivity extends PopupContainerActivity
{
    private static final String TAG = PSPopupContainerActivity.class.getSimpleName();
    @Override
    public int getLayout()
    {
        // Returns the overlay layout when settings are missing or navbarOverlayMode is true, and
        // the standard layout otherwise. Because getConfigSettings handles its own errors by
        // returning null, a settings failure also yields the overlay layout.
        try
        {
            // getConfigSettings runs twice here, so the config manager is queried twice when
            // settings exist.
            if (getConfigSettings() == null || getConfigSettings().navbarOverlayMode)
            {
                return R.layout.psreader_container_activity_overlay;
            }
        }
        catch (Throwable error)
        {
            // Errors here go to the static ReaderManager.reportError instead of
            // onContentException, and the method then falls through to the standard layout.
            ContentException duError = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            duError.setInternalException(error);
            ReaderManager.reportError(duError);
        }
        return R.layout.psreader_container_activity;
    }

    @Override
    public IConfigNavigationBar getConfigFooterNavBar()
    {
        // Footer, header, menu and floating menu each come from the same articles configuration; a
        // null configuration or any Throwable gives null.
        try
        {
            PSConfigGenericView configGenericView = ReaderManagerInstance.getInstance().getConfigManager().getArticles();
            if(configGenericView != null)
            {
                return configGenericView.getFooter();
            }
        }
        catch (Throwable error)
        {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, error));
        }
        return null;
    }

    @Override
    public IConfigNavigationBar getConfigHeaderNavBar()
    {
        try
        {
            PSConfigGenericView configGenericView = ReaderManagerInstance.getInstance().getConfigManager().getArticles();
            if(configGenericView != null)
            {
                return configGenericView.getHeader();
            }
        }catch (Throwable error)
        {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, error));
        }
        return null;
    }

    @Override
    public IConfigMenu getConfigMenu()
    {
        try
        {
            PSConfigGenericView configGenericView = ReaderManagerInstance.getInstance().getConfigManager().getArticles();
            if(configGenericView != null)
            {
                return configGenericView.getMenu();
            }
        }
        catch (Throwable error)
        {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, error));
        }
        return null;
    }

    @Override
    public PSConfigFloatingMenu getConfigFloatingMenu()
    {
        try
        {
            PSConfigGenericView configGenericView = ReaderManagerInstance.getInstance().getConfigManager().getArticles();
            if(configGenericView != null)
            {
                return configGenericView.getFloatingMenu();
            }
        }
        catch (Throwable error)
        {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, error));
        }
        return null;
    }

    @Override
    public PSConfigGenericReaderSettings getConfigSettings()
    {
        try
        {
            // Settings come from getArticleSettings, which is separate from the articles view
            // configuration used by the other getters.
            PSConfigGenericReaderSettings configGenericReaderSettings = ReaderManagerInstance.getInstance().getConfigManager().getArticleSettings();
            if(configGenericReaderSettings != null)
            {
                return configGenericReaderSettings;
            }
        }
        catch (Throwable error)
        {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, error));
        }
        return null;
    }

    @Override
    public void loadContent()
    {
        super.loadContent();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
}
