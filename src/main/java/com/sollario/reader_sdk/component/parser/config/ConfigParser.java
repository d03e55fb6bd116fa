/*
 * Builds the whole PSConfig from the root JSON: top-level flags with fixed defaults, then
 * "defaults", two reader sections and five screen sections, each nested object handed to the
 * parser manager with its own sub-parser. The config object exists before any field is read, so a
 * throwable, reported as a ContentException, still returns the fields filled up to that point.
 */
package com.sollario.reader_sdk.component.parser.config;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.config.PSConfig;
import com.sollario.reader_sdk.component.object.config.PSConfigDefaults;
import com.sollario.reader_sdk.component.object.config.PSConfigGenericReader;
import com.sollario.reader_sdk.component.object.config.PSConfigGenericView;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.parser.BasicParser;

import org.json.JSONObject;

/**
 * Parses the reader config feed: the flags at its top level, "defaults", the reader views
 * ("reader", "articles") and the other screens ("archive", "bookmarks", "downloads",
 * "pageBrowser", "search").
 */
public class ConfigParser extends BasicParser<PSConfig> {

    private static final String TAG = ConfigParser.class.getSimpleName();

    @Override
    public PSConfig parse(Object aRootObject) {
        super.parse(aRootObject);
        try {
            mResult = new PSConfig();
            // A missing flag gets the default shown: allowScreenshots and jumpToPage default to
            // true, the rest to false.
            mResult.allowScreenshots = mRootJson.optBoolean("allowScreenshots", true);
            mResult.forceDoublePageMode = mRootJson.optBoolean("forceDoublePageMode", false);
            mResult.forceSinglePageMode = mRootJson.optBoolean("forceSinglePageMode", false);
            mResult.isRightToLeft = mRootJson.optBoolean("isRightToLeft", false);
            mResult.jumpToPage = mRootJson.optBoolean("jumpToPage", true);
            mResult.showToasts = mRootJson.optBoolean("showToasts", false);
            mResult.usePageDisplayName = mRootJson.optBoolean("usePageDisplayName", false);
            mResult.useSectionPageNumbering = mRootJson.optBoolean("useSectionPageNumbering", false);

            JSONObject lDefaults = mRootJson.optJSONObject("defaults");
            if (lDefaults != null) {
                mResult.defaults = mParserManager.parse(new ConfigDefaultsParser(), lDefaults, null);
            }
            // Also covers a "defaults" object the sub-parser returned null for, so defaults is
            // never null once this step passes.
            if (mResult.defaults == null) {
                mResult.defaults = new PSConfigDefaults();
            }
            // "reader" and "articles" share ConfigGenericReaderParser; the other five keys share
            // ConfigGenericViewParser.
            mResult.reader = parseReader("reader");
            mResult.articles = parseReader("articles");
            mResult.archive = parseView("archive");
            mResult.bookmarks = parseView("bookmarks");
            mResult.downloads = parseView("downloads");
            mResult.pageBrowser = parseView("pageBrowser");
            mResult.search = parseView("search");
        } catch (Throwable ex) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(ex);
            ReaderManager.reportError(ce);
        }
        return mResult;
    }

    /**
     * Null when the key is missing or not a JSON object; otherwise whatever
     * ConfigGenericReaderParser returns for it.
     */
    private PSConfigGenericReader parseReader(String key) {
        JSONObject json = mRootJson.optJSONObject(key);
        if (json == null) {
            return null;
        }
        return mParserManager.parse(new ConfigGenericReaderParser(), json, null);
    }

    /**
     * Same as parseReader, with ConfigGenericViewParser, for the screen sections.
     */
    private PSConfigGenericView parseView(String key) {
        JSONObject json = mRootJson.optJSONObject(key);
        if (json == null) {
            return null;
        }
        return mParserManager.parse(new ConfigGenericViewParser(), json, null);
    }

    @Override
    public void clearState() {
    }
}
