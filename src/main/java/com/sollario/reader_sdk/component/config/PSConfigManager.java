/*
 * Keeps the reader config as one PSConfig, answers the reader's and article screen's settings from
 * it, and lets the host override single values in place. Every call goes through getConfig and the
 * lazy section getters (getReader, getArticles, getPageBrowser and the private defaults helper).
 * Each of these creates an empty section the first time it is missing and keeps it in the config.
 * A call made before setConfig therefore works on a fresh empty config, which setConfig then
 * replaces. Theme mode and edition state live on the manager itself, outside the config.
 */
package com.sollario.reader_sdk.component.config;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.component.content.BaseManager;
import com.sollario.reader_sdk.component.object.config.IConfigItem;
import com.sollario.reader_sdk.component.object.config.IConfigMenu;
import com.sollario.reader_sdk.component.object.config.IConfigNavigationBar;
import com.sollario.reader_sdk.component.object.config.PSAdvert;
import com.sollario.reader_sdk.component.object.config.PSConfig;
import com.sollario.reader_sdk.component.object.config.PSConfigDefaults;
import com.sollario.reader_sdk.component.object.config.PSConfigFloatingMenu;
import com.sollario.reader_sdk.component.object.config.PSConfigGenericReader;
import com.sollario.reader_sdk.component.object.config.PSConfigGenericReaderSettings;
import com.sollario.reader_sdk.component.object.config.PSConfigGenericView;
import com.sollario.reader_sdk.component.object.config.PSConfigGenericViewSettings;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState;
import com.sollario.reader_sdk.component.object.config.PSConfigNavigationBarItems;
import com.sollario.reader_sdk.component.object.config.PSRadiusStyle;
import com.sollario.reader_sdk.util.Consts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the downloaded reader config and answers the reader's settings from it; setters let the
 * host app override single values.
 */
public class PSConfigManager extends BaseManager implements IConfigManager {

    /**
     * The object every value is read from and written to. It stays null until setConfig or the
     * first getConfig, which puts in an empty PSConfig. Setters change this object in place, so
     * overrides made before a later setConfig belong to the replaced object and do not carry over.
     */
    private PSConfig mConfig;
    /**
     * Built on the first getEditionState through getEditionStateInstance, then reused.
     */
    private EditionState mEditionState;
    /**
     * Held outside the config, so setConfig leaves it as it is; it is null until setThemeMode is
     * called.
     */
    private Consts.ThemeMode mThemeMode;

    public PSConfigManager(IReaderManager readerManager) {
        super(readerManager);
    }

    /**
     * Settings of the reader section, which getReader creates when missing; most reader getters
     * and setters below read or write through this.
     */
    private PSConfigGenericReaderSettings readerSettings() {
        return getReader().getSettings();
    }

    /**
     * Same for the articles section; the article-screen values such as the TTS locale, parser
     * selectors and scroll hiding go through it.
     */
    private PSConfigGenericReaderSettings articleSettings() {
        return getArticles().getSettings();
    }

    /**
     * Fills in an empty PSConfigDefaults the first time, so setDefaultConfigItemState and
     * getDefaultConfigItemState always have a section to use.
     */
    private PSConfigDefaults defaults() {
        if (getConfig().defaults == null) {
            getConfig().defaults = new PSConfigDefaults();
        }
        return getConfig().defaults;
    }

    /**
     * Gives null when the bar or its settings are missing instead of failing. A config without a
     * reader header thus yields null from getReaderNavBarHeaderRadius.
     */
    private static PSRadiusStyle radius(IConfigNavigationBar bar) {
        return bar != null && bar.getSettings() != null ? bar.getSettings().radiusStyle : null;
    }

    /**
     * Counterpart of radius: with no bar or no bar settings, the style is dropped and nothing is
     * created, so a later read still gives null.
     */
    private static void setRadius(IConfigNavigationBar bar, PSRadiusStyle style) {
        if (bar != null && bar.getSettings() != null) {
            bar.getSettings().radiusStyle = style;
        }
    }

    /**
     * Reader getters like this read the reader section's settings, so they give the downloaded
     * value or whatever a setter has put there since.
     */
    @Override
    public boolean isBroadsheet() {
        return readerSettings().broadsheet;
    }

    @Override
    public void setPageBrowserBackgroundColor(int color) {
        getReaderPageBrowserSettings().backgroundColor = color;
    }

    @Override
    public void setDPSOnLaunch(boolean isDPS) {
        readerSettings().dpsOnLaunch = isDPS;
    }

    /**
     * Reads the articles section, not the reader section; its setter further down writes the same
     * field.
     */
    @Override
    public boolean isReaderAutoHideNavBarOnScrollArticleScreen() {
        return articleSettings().hideNavbarOnScrollArticleScreen;
    }

    @Override
    public String getUniqueId() {
        return getReader().getUniqueId();
    }

    @Override
    public void showPageBrowserOnLaunch(boolean onLaunch) {
        readerSettings().pageBrowserOnLaunch = onLaunch;
    }

    @Override
    public void setIsRightToLeft(boolean isRightToLeft) {
        getConfig().isRightToLeft = isRightToLeft;
    }

    @Override
    public void showPageBrowserPlaceholderImage(boolean show) {
        readerSettings().showPageBrowserPlaceholderImage = show;
    }

    @Override
    public boolean showPageBrowserPlaceholderImage() {
        return readerSettings().showPageBrowserPlaceholderImage;
    }

    @Override
    public void disableNativeShare(boolean disable) {
        readerSettings().disableNativeShare = disable;
    }

    @Override
    public void setDefaultConfigItemState(PSConfigItemState defaultConfigItemState) {
        defaults().defaultsItemState = defaultConfigItemState;
    }

    @Override
    public boolean isJumpToPageEnabled() {
        return getConfig().jumpToPage;
    }

    @Override
    public String getReaderBackgroundColor() {
        return readerSettings().backgroundColor;
    }

    @Override
    public void setAllowScreenshots(boolean allowScreenshots) {
        getConfig().allowScreenshots = allowScreenshots;
    }

    @Override
    public boolean isRightToLeft() {
        return getConfig().isRightToLeft;
    }

    @Override
    public void setShowToasts(boolean showToasts) {
        getConfig().showToasts = showToasts;
    }

    @Override
    public void setPageBrowserPlaceholderImage(String imgurl) {
        readerSettings().pageBrowserPlaceholderImageUrl = imgurl;
    }

    @Override
    public void setThemeMode(Consts.ThemeMode themeMode) {
        mThemeMode = themeMode;
    }

    @Override
    public void setAdvert(PSAdvert advert) {
        readerSettings().advert = advert;
    }

    @Override
    public void setHtmlDataParserSelectors(String articleParserSpecifics) {
        articleSettings().htmlDataParserSelectors = articleParserSpecifics;
    }

    @Override
    public int getReaderAutoHideNavBars() {
        return readerSettings().autoHideNavBars;
    }

    /**
     * Replaces the whole config without merging. Values set earlier through the setters lived on
     * the previous object. With null, the next getConfig builds a new empty PSConfig.
     */
    @Override
    public void setConfig(PSConfig config) {
        mConfig = config;
    }

    @Override
    public void showPageBrowserSectionLandscape(boolean show) {
        readerSettings().showPageBrowserSectionInLandscape = show;
    }

    @Override
    public void persistPDFPageZoomState(boolean persist) {
        readerSettings().persistPDFPageZoomState = persist;
    }

    @Override
    public void setReaderAutoHideNavBars(int newHideNavBarDelay) {
        readerSettings().autoHideNavBars = newHideNavBarDelay;
    }

    @Override
    public boolean getReaderAutoHideNavBarsOnPinchToZoom() {
        return readerSettings().hideNavbarOnPinchToZoom;
    }

    @Override
    public boolean isForceDoublePageSpread() {
        return getConfig().forceDoublePageMode;
    }

    @Override
    public void setForceDoublePageSpread(boolean force) {
        getConfig().forceDoublePageMode = force;
    }

    @Override
    public void setTTSLocale(String ttsLocale) {
        articleSettings().ttsLocale = ttsLocale;
    }

    @Override
    public void setForceSinglePageSpread(boolean force) {
        getConfig().forceSinglePageMode = force;
    }

    /**
     * Stores the caller's map itself, so later changes to that map show in
     * getsExternalQueryParameters.
     */
    @Override
    public void setExternalQueryParametersToURL(HashMap<String,String> externalQueryParameters) {
        readerSettings().externalQueryParameters = externalQueryParameters;
    }

    /**
     * Never returns null: the empty PSConfig made here stays as the config until setConfig
     * replaces it.
     */
    @Override
    public PSConfig getConfig() {
        if (mConfig == null) {
            mConfig = new PSConfig();
        }
        return mConfig;
    }

    @Override
    public Consts.ThemeMode getThemeMode() {
        return mThemeMode;
    }

    @Override
    public boolean getReaderNavbarOverlayMode() {
        return readerSettings().navbarOverlayMode;
    }

    /**
     * Creates an empty articles section on first use and keeps it in the config, so article
     * getters and setters work on a config that lacks one.
     */
    @Override
    public PSConfigGenericReader getArticles() {
        if (getConfig().articles == null) {
            getConfig().articles = new PSConfigGenericReader();
        }
        return getConfig().articles;
    }

    @Override
    public void shouldIgnoreBrokenImageUrls(boolean ignore) {
        readerSettings().shouldIgnoreBrokenImageUrls = ignore;
    }

    @Override
    public boolean shouldIgnoreBrokenImageUrls() {
        return readerSettings().shouldIgnoreBrokenImageUrls;
    }

    @Override
    public PSConfigGenericReaderSettings getReaderSettings() {
        return readerSettings();
    }

    @Override
    public IConfigNavigationBar getArticlesNavigationBar() {
        return getArticles().header;
    }

    /**
     * Same lazy creation for the reader section, which readerSettings, the reader menu and the
     * reader bars depend on.
     */
    @Override
    public PSConfigGenericReader getReader() {
        if (getConfig().reader == null) {
            getConfig().reader = new PSConfigGenericReader();
        }
        return getConfig().reader;
    }

    @Override
    public boolean getUsePageDisplayName() {
        return getConfig().usePageDisplayName;
    }

    @Override
    public PSConfigNavigationBarItems getArticleNavBarItems() {
        // The header itself is not created when missing; null then comes back instead of an item
        // list.
        return getArticles().header != null ? getArticles().header.getItems() : null;
    }

    @Override
    public IConfigNavigationBar getReaderFooter() {
        return getReader().footer;
    }

    @Override
    public PSConfigFloatingMenu getArticlesFloatingMenu() {
        return getArticles().floatingMenu;
    }

    /**
     * Never null: without a menu, an empty new list comes back that is not attached to the config,
     * so adding to it changes nothing.
     */
    @Override
    public List<IConfigItem> getMenuItems() {
        return getMenu() != null ? getMenu().getItems() : new ArrayList<>();
    }

    /**
     * Lazily creates the page browser section; getReaderPageBrowserSettings and
     * setPageBrowserBackgroundColor go through it.
     */
    @Override
    public PSConfigGenericView getPageBrowser() {
        if (getConfig().pageBrowser == null) {
            getConfig().pageBrowser = new PSConfigGenericView();
        }
        return getConfig().pageBrowser;
    }

    @Override
    public boolean isPersistPDFPageZoomState() {
        return readerSettings().persistPDFPageZoomState;
    }

    @Override
    public PSAdvert getAdvert() {
        return readerSettings().advert;
    }

    @Override
    public IConfigMenu getMenu() {
        return getReader().getMenu();
    }

    /**
     * Factory for the edition state. getEditionState calls it once and keeps the result, so a
     * subclass can return its own EditionState here.
     */
    @Override
    public EditionState getEditionStateInstance() {
        return new EditionState();
    }

    /**
     * Always false, whatever the config holds.
     */
    @Override
    public boolean getUseDialogForPageSelectPrompt() {
        return false;
    }

    @Override
    public boolean shouldShowSearchSuggestions() {
        return readerSettings().showSearchSuggestions;
    }

    @Override
    public PSRadiusStyle getReaderNavBarHeaderRadius() {
        return radius(getReader().header);
    }

    @Override
    public boolean getFlatDesign() {
        return readerSettings().isFlatDesign;
    }

    @Override
    public IConfigNavigationBar getArticleNavBarConfig() {
        return getArticles().header;
    }

    @Override
    public PSRadiusStyle getReaderNavBarFooterRadius() {
        return radius(getReader().footer);
    }

    /**
     * Lazy, with one instance per manager; setConfig does not reset it.
     */
    @Override
    public EditionState getEditionState() {
        if (mEditionState == null) {
            mEditionState = getEditionStateInstance();
        }
        return mEditionState;
    }

    @Override
    public boolean getReaderMagazineMode() {
        return readerSettings().magazineMode;
    }

    @Override
    public IConfigNavigationBar getReaderNavBarConfig() {
        return getReader().header;
    }

    @Override
    public PSConfigNavigationBarItems getReaderNavBarItems() {
        // As with the articles header, a missing reader header gives null here and is not created.
        return getReader().header != null ? getReader().header.getItems() : null;
    }

    @Override
    public PSConfigFloatingMenu getReaderFloatingMenu() {
        return getReader().floatingMenu;
    }

    @Override
    public PSRadiusStyle getArticleNavBarHeaderRadius() {
        return radius(getArticles().header);
    }

    @Override
    public HashMap<String,String> getsExternalQueryParameters() {
        return readerSettings().externalQueryParameters;
    }

    /**
     * Goes through getPageBrowser, so the section is created if missing;
     * setPageBrowserBackgroundColor writes into this same settings object.
     */
    @Override
    public PSConfigGenericViewSettings getReaderPageBrowserSettings() {
        return getPageBrowser().getSettings();
    }

    @Override
    public boolean shouldShowToasts() {
        return getConfig().showToasts;
    }

    @Override
    public void setReaderAutoHideNavBarsOnPinchToZoom(boolean autoHideOnPinchToZoom) {
        readerSettings().hideNavbarOnPinchToZoom = autoHideOnPinchToZoom;
    }

    @Override
    public PSRadiusStyle getArticleNavBarFooterRadius() {
        return radius(getArticles().footer);
    }

    @Override
    public boolean getUseSectionPageNumbering() {
        return getConfig().useSectionPageNumbering;
    }

    @Override
    public boolean allowScreenshots() {
        return getConfig().allowScreenshots;
    }

    @Override
    public boolean isForceSinglePageSpread() {
        return getConfig().forceSinglePageMode;
    }

    @Override
    public void applyFlatDesign(boolean pSet) {
        readerSettings().isFlatDesign = pSet;
    }

    @Override
    public PSConfigItemState getDefaultConfigItemState() {
        return defaults().defaultsItemState;
    }

    @Override
    public void setJumpToPage(boolean jumpToPage) {
        getConfig().jumpToPage = jumpToPage;
    }

    /**
     * The error, fallback and placeholder getters all return the same
     * pageBrowserPlaceholderImageUrl, the value setPageBrowserPlaceholderImage stores.
     */
    @Override
    public String getPageBrowserErrorImage() {
        return readerSettings().pageBrowserPlaceholderImageUrl;
    }

    @Override
    public String getPageBrowserFallbackImage() {
        return readerSettings().pageBrowserPlaceholderImageUrl;
    }

    @Override
    public String getPageBrowserPlaceholderImage() {
        return readerSettings().pageBrowserPlaceholderImageUrl;
    }

    @Override
    public void setReaderAutoHideNavBarOnScrollArticleScreen(boolean readerAutoHideNavBarOnScrollArticleScreen) {
        articleSettings().hideNavbarOnScrollArticleScreen = readerAutoHideNavBarOnScrollArticleScreen;
    }

    @Override
    public void setBroadsheet(boolean broadsheet) {
        readerSettings().broadsheet = broadsheet;
    }

    @Override
    public void setReaderNavbarOverlayMode(boolean readerNavbarOverlayMode) {
        readerSettings().navbarOverlayMode = readerNavbarOverlayMode;
    }

    @Override
    public void setReaderMagazineMode(boolean readerMagazineModeEnabled) {
        readerSettings().magazineMode = readerMagazineModeEnabled;
    }

    @Override
    public PSConfigGenericReaderSettings getArticleSettings() {
        return articleSettings();
    }

    @Override
    public void setReaderNavBarFooterRadius(PSRadiusStyle readerNavBarFooterRadius) {
        // Goes through setRadius, so with no reader footer in the config the style is not stored;
        // the three radius setters below behave the same way for their bars.
        setRadius(getReader().footer, readerNavBarFooterRadius);
    }

    @Override
    public void setReaderNavBarHeaderRadius(PSRadiusStyle readerNavBarHeaderRadius) {
        setRadius(getReader().header, readerNavBarHeaderRadius);
    }

    @Override
    public void setArticleNavBarHeaderRadius(PSRadiusStyle readerNavBarHeaderRadius) {
        setRadius(getArticles().header, readerNavBarHeaderRadius);
    }

    @Override
    public void setArticleNavBarFooterRadius(PSRadiusStyle readerNavBarFooterRadius) {
        setRadius(getArticles().footer, readerNavBarFooterRadius);
    }

    @Override
    public void setReaderTranslations(String translations) {
        readerSettings().languageTranslations = translations;
    }

    /**
     * Nothing to set up once every manager exists, since all state comes from the config or lazily
     * from the getters.
     */
    @Override
    public void postInitSetup() {
    }
}
