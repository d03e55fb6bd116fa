/*
 * Declares the configuration surface of the reader: layout and page-spread flags, theme,
 * navigation bar, menu and floating menu config, page browser images and settings, corner radius
 * styles, advert, translations and external query parameters, plus access to the EditionState.
 * Many settings appear as a setter with a matching getter. EditionState relies on two members:
 * getMenu, for the default menu key and its items, and getReaderNavBarItems, for the reader bar's
 * left, middle and right lists.
 */
package com.sollario.reader_sdk.component.config;

import com.sollario.reader_sdk.IManager;
import com.sollario.reader_sdk.component.object.config.IConfigItem;
import com.sollario.reader_sdk.component.object.config.IConfigMenu;
import com.sollario.reader_sdk.component.object.config.IConfigNavigationBar;
import com.sollario.reader_sdk.component.object.config.PSAdvert;
import com.sollario.reader_sdk.component.object.config.PSConfig;
import com.sollario.reader_sdk.component.object.config.PSConfigFloatingMenu;
import com.sollario.reader_sdk.component.object.config.PSConfigGenericReader;
import com.sollario.reader_sdk.component.object.config.PSConfigGenericReaderSettings;
import com.sollario.reader_sdk.component.object.config.PSConfigGenericView;
import com.sollario.reader_sdk.component.object.config.PSConfigGenericViewSettings;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState;
import com.sollario.reader_sdk.component.object.config.PSConfigNavigationBarItems;
import com.sollario.reader_sdk.component.object.config.PSRadiusStyle;
import com.sollario.reader_sdk.util.Consts;

import java.util.HashMap;
import java.util.List;

public interface IConfigManager extends IManager {

    boolean isBroadsheet();
    void setPageBrowserBackgroundColor(int color);
    void setDPSOnLaunch(boolean isDPS);
    boolean isReaderAutoHideNavBarOnScrollArticleScreen();
    String getUniqueId();
    void showPageBrowserOnLaunch(boolean onLaunch);
    void setIsRightToLeft(boolean isRightToLeft);
    /**
     * Overload pair: the boolean form sets whether the placeholder image is shown, and the
     * no-argument form reads that setting. shouldIgnoreBrokenImageUrls follows the same pattern.
     */
    void showPageBrowserPlaceholderImage(boolean show);
    boolean showPageBrowserPlaceholderImage();
    void disableNativeShare(boolean disable);
    void setDefaultConfigItemState(PSConfigItemState defaultConfigItemState);
    boolean isJumpToPageEnabled();
    String getReaderBackgroundColor();
    /**
     * The matching read is allowScreenshots().
     */
    void setAllowScreenshots(boolean allowScreenshots);
    boolean isRightToLeft();
    void setShowToasts(boolean showToasts);
    void setPageBrowserPlaceholderImage(String imgurl);
    void setThemeMode(Consts.ThemeMode themeMode);
    void setAdvert(PSAdvert advert);
    void setHtmlDataParserSelectors(String articleParserSpecifics);
    /**
     * Read counterpart of setReaderAutoHideNavBars, which takes the new delay as an int.
     */
    int getReaderAutoHideNavBars();
    void setConfig(PSConfig config);
    void showPageBrowserSectionLandscape(boolean show);
    void persistPDFPageZoomState(boolean persist);
    void setReaderAutoHideNavBars(int newHideNavBarDelay);
    boolean getReaderAutoHideNavBarsOnPinchToZoom();
    /**
     * Double-page and single-page spreads each have their own force flag and getter, and nothing
     * in these signatures makes the two exclusive.
     */
    boolean isForceDoublePageSpread();
    void setForceDoublePageSpread(boolean force);
    void setTTSLocale(String ttsLocale);
    void setForceSinglePageSpread(boolean force);
    /**
     * The map is given as String to String and read back through getsExternalQueryParameters.
     */
    void setExternalQueryParametersToURL(HashMap<String,String> externalQueryParameters);

    /**
     * Returns the whole PSConfig, the same type that setConfig accepts.
     */
    PSConfig getConfig();
    Consts.ThemeMode getThemeMode();
    boolean getReaderNavbarOverlayMode();
    PSConfigGenericReader getArticles();
    void shouldIgnoreBrokenImageUrls(boolean ignore);
    boolean shouldIgnoreBrokenImageUrls();
    PSConfigGenericReaderSettings getReaderSettings();
    IConfigNavigationBar getArticlesNavigationBar();
    PSConfigGenericReader getReader();
    boolean getUsePageDisplayName();
    PSConfigNavigationBarItems getArticleNavBarItems();
    IConfigNavigationBar getReaderFooter();
    PSConfigFloatingMenu getArticlesFloatingMenu();
    List<IConfigItem> getMenuItems();
    PSConfigGenericView getPageBrowser();
    boolean isPersistPDFPageZoomState();
    PSAdvert getAdvert();
    /**
     * EditionState.updateMenuStates reads this menu's default key and its items.
     */
    IConfigMenu getMenu();
    /**
     * Two accessors return an EditionState, and their signatures alone do not distinguish them.
     */
    EditionState getEditionStateInstance();
    boolean getUseDialogForPageSelectPrompt();
    boolean shouldShowSearchSuggestions();
    /**
     * Header and footer radius styles exist separately for the reader and article bars, each with
     * its own setter further down.
     */
    PSRadiusStyle getReaderNavBarHeaderRadius();
    boolean getFlatDesign();
    IConfigNavigationBar getArticleNavBarConfig();
    PSRadiusStyle getReaderNavBarFooterRadius();
    EditionState getEditionState();
    boolean getReaderMagazineMode();
    IConfigNavigationBar getReaderNavBarConfig();
    /**
     * EditionState.updateNavBarStates reads the left, middle and right item lists from this value.
     */
    PSConfigNavigationBarItems getReaderNavBarItems();
    PSConfigFloatingMenu getReaderFloatingMenu();
    PSRadiusStyle getArticleNavBarHeaderRadius();
    HashMap<String,String> getsExternalQueryParameters();
    PSConfigGenericViewSettings getReaderPageBrowserSettings();
    boolean shouldShowToasts();
    void setReaderAutoHideNavBarsOnPinchToZoom(boolean autoHideOnPinchToZoom);
    PSRadiusStyle getArticleNavBarFooterRadius();
    boolean getUseSectionPageNumbering();
    boolean allowScreenshots();
    boolean isForceSinglePageSpread();
    /**
     * Sets the value that getFlatDesign reads.
     */
    void applyFlatDesign(boolean pSet);
    PSConfigItemState getDefaultConfigItemState();
    void setJumpToPage(boolean jumpToPage);
    /**
     * Of the three page browser images, only the placeholder has a setter,
     * setPageBrowserPlaceholderImage, in this interface.
     */
    String getPageBrowserErrorImage();
    String getPageBrowserFallbackImage();
    String getPageBrowserPlaceholderImage();
    void setReaderAutoHideNavBarOnScrollArticleScreen(boolean readerAutoHideNavBarOnScrollArticleScreen);
    void setBroadsheet(boolean broadsheet);
    void setReaderNavbarOverlayMode(boolean readerNavbarOverlayMode);
    void setReaderMagazineMode(boolean readerMagazineModeEnabled);
    PSConfigGenericReaderSettings getArticleSettings();
    void setReaderNavBarFooterRadius(PSRadiusStyle readerNavBarFooterRadius);
    void setReaderNavBarHeaderRadius(PSRadiusStyle readerNavBarHeaderRadius);
    void setArticleNavBarHeaderRadius(PSRadiusStyle readerNavBarHeaderRadius);
    void setArticleNavBarFooterRadius(PSRadiusStyle readerNavBarFooterRadius);
    /**
     * Translations are passed as a single String.
     */
    void setReaderTranslations(String translations);
}
