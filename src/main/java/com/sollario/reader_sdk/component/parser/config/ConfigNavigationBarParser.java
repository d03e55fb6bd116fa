/*
 * Builds a PSConfigNavigationBar from JSON. The "left", "middle" and "right" arrays each fill the
 * matching list of bar.items, every entry parsed by the parser manager with a ConfigItemParser and
 * added through bar.addItem, and "settings" supplies two flags. A throwable is reported as a
 * ContentException.
 */
package com.sollario.reader_sdk.component.parser.config;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.config.IConfigItem;
import com.sollario.reader_sdk.component.object.config.IConfigNavigationBar;
import com.sollario.reader_sdk.component.object.config.PSConfigNavigationBar;
import com.sollario.reader_sdk.component.object.config.PSConfigNavigationBarSettings;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.parser.BasicParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Parses a navigation bar: item lists "left", "middle" and "right", and "settings".
 */
public class ConfigNavigationBarParser extends BasicParser<IConfigNavigationBar> {

    private static final String TAG = ConfigNavigationBarParser.class.getSimpleName();

    @Override
    public IConfigNavigationBar parse(Object aRootObject) {
        super.parse(aRootObject);
        try {
            PSConfigNavigationBar bar = new PSConfigNavigationBar();
            addItems(bar, bar.items.left, mRootJson.optJSONArray("left"));
            addItems(bar, bar.items.middle, mRootJson.optJSONArray("middle"));
            addItems(bar, bar.items.right, mRootJson.optJSONArray("right"));
            JSONObject lSettings = mRootJson.optJSONObject("settings");
            // Settings are always attached, even when the feed has none; then both flags keep the
            // new object's own values, and a given object without a flag gets false.
            PSConfigNavigationBarSettings settings = new PSConfigNavigationBarSettings();
            if (lSettings != null) {
                settings.isHeader = lSettings.optBoolean("isHeader", false);
                settings.requiresShadow = lSettings.optBoolean("requiresShadow", false);
            }
            bar.settings = settings;
            // mResult is set only once the bar is complete, so a throw partway leaves this call's
            // bar unreturned.
            mResult = bar;
        } catch (Throwable ex) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(ex);
            ReaderManager.reportError(ce);
        }
        return mResult;
    }

    /**
     * A missing array adds nothing; non-object entries and results that are not IConfigItem are
     * skipped, the others go in array order.
     */
    private void addItems(PSConfigNavigationBar bar, List<IConfigItem> list, JSONArray array) {
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject itemJson = array.optJSONObject(i);
            if (itemJson != null) {
                Object lParsed = mParserManager.parse(new ConfigItemParser(), itemJson, null);
                if (lParsed instanceof IConfigItem) {
                    bar.addItem(list, (IConfigItem) lParsed);
                }
            }
        }
    }

    @Override
    public void clearState() {
    }
}
