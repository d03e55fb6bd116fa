/*
 * Builds a PSConfigMenu from JSON by collecting named item lists into itemMap and choosing
 * defaultKey, then adding optional settings and header and footer bars. Each item and bar object
 * is delegated to the parser manager with a fresh ConfigItemParser or ConfigNavigationBarParser,
 * and results of the wrong type are dropped. A throwable is reported as a ContentException and the
 * menu built so far is returned.
 */
package com.sollario.reader_sdk.component.parser.config;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.config.IConfigItem;
import com.sollario.reader_sdk.component.object.config.IConfigNavigationBar;
import com.sollario.reader_sdk.component.object.config.PSConfigMenu;
import com.sollario.reader_sdk.component.object.config.PSConfigMenuSettings;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.parser.BasicParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Parses a menu: "items" (an array, the default list) or "itemMap" (named lists, "default"
 * naming the default one), plus "settings", "header" and "footer".
 */
public class ConfigMenuParser<T extends PSConfigMenu> extends BasicParser<PSConfigMenu> {

    private static final String TAG = ConfigMenuParser.class.getSimpleName();
    private static final String DEFAULT_KEY = "default";

    @Override
    public PSConfigMenu parse(Object aRootObject) {
        super.parse(aRootObject);
        try {
            mResult = new PSConfigMenu();
            JSONArray lItems = mRootJson.optJSONArray("items");
            if (lItems != null) {
                // A flat "items" array becomes the list under "default"; an "itemMap" array also
                // keyed "default" replaces it below.
                mResult.itemMap.put(DEFAULT_KEY, parseItems(lItems));
                mResult.defaultKey = DEFAULT_KEY;
            }
            JSONObject lItemMap = mRootJson.optJSONObject("itemMap");
            if (lItemMap != null) {
                Iterator<String> keys = lItemMap.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Entries that are not arrays are skipped, so a string such as "default":
                    // "main" names the default list without becoming one.
                    JSONArray array = lItemMap.optJSONArray(key);
                    if (array != null) {
                        mResult.itemMap.put(key, parseItems(array));
                    }
                }
                // An explicit "default" string wins; otherwise the first key the map's iterator
                // yields, or null when no list was parsed. Example:
                // {"itemMap":{"main":[...],"default":"main"}} gives one list, "main", as the
                // default.
                mResult.defaultKey = lItemMap.optString(DEFAULT_KEY, mResult.itemMap.isEmpty() ? null : mResult.itemMap.keySet().iterator().next());
            }
            JSONObject lSettings = mRootJson.optJSONObject("settings");
            if (lSettings != null) {
                PSConfigMenuSettings settings = new PSConfigMenuSettings();
                // A missing "originates" keeps the value a new settings object starts with.
                settings.originates = lSettings.optString("originates", settings.originates);
                mResult.settings = settings;
            }
            mResult.header = parseBar(mRootJson.optJSONObject("header"));
            mResult.footer = parseBar(mRootJson.optJSONObject("footer"));
        } catch (Throwable ex) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(ex);
            ReaderManager.reportError(ce);
        }
        return mResult;
    }

    /**
     * Keeps array order but skips entries that are not objects or do not parse to an IConfigItem,
     * so the list can be shorter than the array; an empty array gives an empty list.
     */
    private List<IConfigItem> parseItems(JSONArray array) {
        List<IConfigItem> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject itemJson = array.optJSONObject(i);
            if (itemJson != null) {
                Object lParsed = mParserManager.parse(new ConfigItemParser(), itemJson, null);
                if (lParsed instanceof IConfigItem) {
                    items.add((IConfigItem) lParsed);
                }
            }
        }
        return items;
    }

    /**
     * Null for a missing bar or for a parse result of another type.
     */
    private IConfigNavigationBar parseBar(JSONObject barJson) {
        if (barJson == null) {
            return null;
        }
        Object lParsed = mParserManager.parse(new ConfigNavigationBarParser(), barJson, null);
        return lParsed instanceof IConfigNavigationBar ? (IConfigNavigationBar) lParsed : null;
    }

    @Override
    public void clearState() {
    }
}
