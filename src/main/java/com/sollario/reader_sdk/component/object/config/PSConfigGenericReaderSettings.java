/*
 * Holds the reader view's settings as plain public fields on top of the generic view settings it
 * extends: string options such as a TTS locale, a background colour and a placeholder image URL,
 * many boolean display flags, an advert and a map of extra query parameters. It has no methods, so
 * callers read and write the fields directly.
 */
package com.sollario.reader_sdk.component.object.config;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;

public class PSConfigGenericReaderSettings extends PSConfigGenericViewSettings {
    @Nullable
    public String ttsLocale;
    /**
     * Unlike the other boolean flags here, which start false, this one starts true.
     */
    @NonNull
    public boolean displayNavBarOnLaunch = true;
    @NonNull
    public PSAdvert advert;
    @Nullable
    public String htmlDataParserSelectors;
    @Nullable
    public String languageTranslations;
    @Nullable
    public String uniqueId;
    @Nullable
    public String backgroundColor;
    @NonNull
    public boolean showSearchSuggestions;
    @NonNull
    public boolean persistPDFPageZoomState;
    @NonNull
    public boolean shouldIgnoreBrokenImageUrls;
    @NonNull
    public boolean hideNavbarOnScrollArticleScreen;
    @NonNull
    public boolean consumeNavBarSpaceWhenHidden;
    @NonNull
    public boolean disableNativeShare;
    @NonNull
    public boolean dpsInLandscapeDefault;
    @NonNull
    public boolean hideNavbarOnPinchToZoom;
    @NonNull
    public boolean broadsheet;
    @NonNull
    public boolean navbarOverlayMode;
    @NonNull
    public boolean magazineMode;
    @NonNull
    public boolean pageBrowserOnLaunch;
    @NonNull
    public boolean dpsOnLaunch;
    @NonNull
    public boolean showPageBrowserPlaceholderImage;
    @Nullable
    public String pageBrowserPlaceholderImageUrl;
    @NonNull
    public boolean showPageBrowserSectionInLandscape;
    @NonNull
    public boolean showPrevNextBtns;
    @NonNull
    public boolean alwaysShowTutorial, showTutorial;
    @Nullable
    public HashMap<String, String> externalQueryParameters;
    /**
     * Starts at -999 rather than the int default of 0, while isFlatDesign below starts at the
     * ordinary false.
     */
    public int autoHideNavBars = -999;
    public boolean isFlatDesign = false;

}
