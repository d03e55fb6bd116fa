/*
 * Concrete bookmarks screen that supplies its own layout and reads its settings, header and footer
 * bars from the bookmarks section of the config. All other behaviour comes from
 * BookmarksContainerActivity.
 */
package com.sollario.psreadersdk.activity.bookmarks;

import com.dorbeza.R;
import com.sollario.reader_sdk.component.object.config.IConfigNavigationBar;
import com.sollario.reader_sdk.component.object.config.PSConfigGenericViewSettings;

public class PSBookmarksContainerActivity extends BookmarksContainerActivity
{
    @Override
    public int getLayout()
    {
        return R.layout.psbookmarks_container_activity;
    }

    @Override
    public PSConfigGenericViewSettings getConfigSettings()
    {
        return getConfig().getBookmarks().getSettings();
    }

    @Override
    public IConfigNavigationBar getConfigHeaderNavBar()
    {
        return getConfig().getBookmarks().getHeader();
    }

    @Override
    public IConfigNavigationBar getConfigFooterNavBar()
    {
        return getConfig().getBookmarks().getFooter();
    }
}
