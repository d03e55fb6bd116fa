/*
 * Reads a flat set of reader display, navigation, tutorial, page browser and advertising options
 * from one JSON object into PSConfigGenericReaderSettings. Values are read with opt accessors, so
 * a missing key gives either the stated default or the accessor's own (false, 0 or an empty
 * string) instead of failing. The "externalQueryParam" object is converted to a map with Gson. A
 * boolean "debug" key sets the process-wide Consts.isDebug flag as a side effect.
 */
package com.sollario.reader_sdk.component.parser.config;

import com.google.gson.Gson;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.config.PSAdvert;
import com.sollario.reader_sdk.component.object.config.PSConfigGenericReaderSettings;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.parser.BasicParser;
import com.sollario.reader_sdk.util.Consts;

import java.util.HashMap;

import org.json.JSONObject;

public class ConfigGenericReaderSettingsParser extends BasicParser<PSConfigGenericReaderSettings> {

    private static final String TAG = ConfigGenericReaderSettingsParser.class.getSimpleName();

    @Override
    public PSConfigGenericReaderSettings parse(Object aRootObject) {
        super.parse(aRootObject);
        try {
            mResult = new PSConfigGenericReaderSettings();
            mResult.uniqueId = mRootJson.optString("pubGuid");
            mResult.exists = mRootJson.optBoolean("exists");
            mResult.dpsOnLaunch = mRootJson.optBoolean("dpsOnLaunch");
            mResult.broadsheet = mRootJson.optBoolean("broadsheet");
            mResult.magazineMode = mRootJson.optBoolean("magazineMode");
            mResult.navbarOverlayMode = mRootJson.optBoolean("navbarOverlayMode");
            mResult.consumeNavBarSpaceWhenHidden = mRootJson.optBoolean("consumeNavBarSpaceWhenHidden");
            mResult.hideNavbarOnPinchToZoom = mRootJson.optBoolean("hideNavbarOnPinchToZoom", false);
            mResult.hideNavbarOnScrollArticleScreen = mRootJson.optBoolean("hideNavbarOnScrollArticleScreen");
            // When "autoHideNavBars" is missing or is not a number, -999 is stored.
            mResult.autoHideNavBars = mRootJson.optInt("autoHideNavBars", -999);
            // This flag defaults to true when absent, as do showPrevNextBtns and
            // dpsInLandscapeDefault; most other flags here default to false.
            mResult.displayNavBarOnLaunch = mRootJson.optBoolean("displayNavBarOnLaunch", true);
            // Stored as the raw string, with "#ffffff" when absent; no colour conversion happens
            // here, unlike ConfigGenericViewParser, which uses ColourUtils.
            mResult.backgroundColor = mRootJson.optString("backgroundColor", "#ffffff");
            mResult.showSearchSuggestions = mRootJson.optBoolean("showSearchSuggestions");
            mResult.showTutorial = mRootJson.optBoolean("showTutorial");
            mResult.alwaysShowTutorial = mRootJson.optBoolean("alwaysShowTutorial");
            mResult.showPrevNextBtns = mRootJson.optBoolean("showPrevNextBtns", true);
            mResult.pageBrowserOnLaunch = mRootJson.optBoolean("pageBrowserOnLaunch", false);
            mResult.isFlatDesign = mRootJson.optBoolean("isFlatDesign", false);
            mResult.disableNativeShare = mRootJson.optBoolean("disableNativeShare", false);
            // The JSON key "textToSpeechLocale" fills ttsLocale; a missing key gives an empty
            // string.
            mResult.ttsLocale = mRootJson.optString("textToSpeechLocale");
            mResult.showPageBrowserSectionInLandscape = mRootJson.optBoolean("showPageBrowserSectionInLandscape", false);
            mResult.persistPDFPageZoomState = mRootJson.optBoolean("persistPDFPageZoomState", false);
            mResult.shouldIgnoreBrokenImageUrls = mRootJson.optBoolean("shouldIgnoreBrokenImageUrls", false);

            // The advertising block is optional; without it, advert keeps the value
            // PSConfigGenericReaderSettings starts with.
            JSONObject lAdvert = mRootJson.optJSONObject("advert");
            if (lAdvert != null) {
                PSAdvert psAdvert = new PSAdvert();
                psAdvert.showTopBarAd = lAdvert.optBoolean("showTopBarAd");
                psAdvert.showBottomBarAd = lAdvert.optBoolean("showBottomBarAd");
                psAdvert.showCloseAdButtonInReader = lAdvert.optBoolean("showCloseAdButtonInReader");
                psAdvert.adUnit = lAdvert.optString("adUnit");
                // Each device-specific ad type falls back to the shared "adType" key. For example,
                // {"adType":"banner"} gives "banner" for both phone and tablet, while also adding
                // "adTypeTablet":"x" changes only the tablet value to "x"; with neither key, both
                // are "".
                psAdvert.adTypePhone = lAdvert.optString("adTypePhone", lAdvert.optString("adType"));
                psAdvert.adTypeTablet = lAdvert.optString("adTypeTablet", lAdvert.optString("adType"));
                mResult.advert = psAdvert;
            }

            mResult.htmlDataParserSelectors = mRootJson.optString("htmlDataParserSelectors", "");

            // Kept in its own try so that a bad query parameter object is reported without
            // skipping the fields read after it.
            try{
                JSONObject externalQueryParameters = mRootJson.optJSONObject("externalQueryParam");

                if(externalQueryParameters != null){
                    Gson gson = new Gson();
                    // Gson rebuilds the object from its JSON text as a raw HashMap; by Gson's
                    // default, numbers come back as Double and nested objects as maps.
                    HashMap nameValuePairs = gson.fromJson(externalQueryParameters.toString(), HashMap.class);
                    // A null or empty map leaves externalQueryParameters at its previous value.
                    if(nameValuePairs != null && nameValuePairs.size() > 0)
                        mResult.externalQueryParameters = nameValuePairs;
                }
            }catch (Throwable t){
                ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                ce.setInternalException(t);
                ReaderManager.reportError(ce);
            }


            mResult.pageBrowserPlaceholderImageUrl =  mRootJson.optString("pageBrowserPlaceholderImageUrl");
            mResult.showPageBrowserPlaceholderImage = mRootJson.optBoolean("showPageBrowserPlaceholderImage", false);

            mResult.dpsInLandscapeDefault = mRootJson.optBoolean("dpsInLandscapeDefault", true);

            // getBoolean throws when "debug" is missing or not convertible to a boolean. The empty
            // catch then leaves the static flag as it was, so it changes only when a usable value
            // is present.
            try{
                Consts.isDebug = mRootJson.getBoolean("debug");
            }catch (Throwable t){

            }
        } catch (Throwable ex) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(ex);
            ReaderManager.reportError(ce);
        }
        return mResult;
    }

    @Override
    public void clearState() {

    }
}
