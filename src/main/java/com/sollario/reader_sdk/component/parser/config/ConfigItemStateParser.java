/*
 * Turns one JSON config item state into a PSConfigItemState. Plain fields are read with fixed
 * defaults, colour strings go through parseColour, and a nested "action" object is handed to the
 * parser manager with a ConfigActionParser. Any throwable is wrapped in a ContentException and
 * reported, and whatever mResult holds is still returned.
 */
package com.sollario.reader_sdk.component.parser.config;

import android.graphics.Color;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.config.PSConfigAction;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.parser.BasicParser;

import org.json.JSONObject;

/**
 * Parses one config item state (label, image url, colours, action ...). Colours are given as
 * "#RRGGBB" or "#AARRGGBB" strings.
 */
public class ConfigItemStateParser extends BasicParser<PSConfigItemState> {

    private static final String TAG = ConfigItemStateParser.class.getSimpleName();

    @Override
    public PSConfigItemState parse(Object aRootObject) {
        super.parse(aRootObject);
        try {
            // Created before any field is read, so a throw on a later line returns a state filled
            // up to that point, with defaults elsewhere.
            mResult = new PSConfigItemState();
            mResult.label = mRootJson.optString("label", null);
            mResult.url = mRootJson.optString("url", null);
            mResult.font = mRootJson.optString("font", null);
            mResult.enabled = mRootJson.optBoolean("enabled", true);
            mResult.hidden = mRootJson.optBoolean("hidden", false);
            mResult.clickable = mRootJson.optBoolean("clickable", true);
            mResult.overflow = mRootJson.optBoolean("overflow", false);
            mResult.isSquare = mRootJson.optBoolean("isSquare", false);
            // -1 is what these number fields get when the key is missing.
            mResult.fontSize = mRootJson.optInt("fontSize", -1);
            mResult.priority = mRootJson.optInt("priority", -1);
            mResult.size = mRootJson.optInt("size", -1);
            mResult.minWidth = mRootJson.optInt("minWidth", -1);
            mResult.heightPercentage = mRootJson.optInt("heightPercentage", -1);
            mResult.mTextAlignment = mRootJson.optString("textAlignment", null);
            // optString without a fallback gives "" for a missing key, which parseColour maps to
            // the field's current value; "#80FF0000" gives 0x80FF0000, and "#FF0000" gets full
            // alpha, 0xFFFF0000.
            mResult.textColor = parseColour(mRootJson.optString("textColor"), mResult.textColor);
            mResult.tintColor = parseColour(mRootJson.optString("tintColor"), mResult.tintColor);
            mResult.backgroundColor = parseColour(mRootJson.optString("backgroundColor"), mResult.backgroundColor);
            mResult.tabletDOO = PSConfigItemState.getDisplayOrientationOption(mRootJson.optString("tablet", "both"));
            mResult.phoneDOO = PSConfigItemState.getDisplayOrientationOption(mRootJson.optString("phone", "both"));
            JSONObject lAction = mRootJson.optJSONObject("action");
            if (lAction != null) {
                Object lParsed = mParserManager.parse(new ConfigActionParser(), lAction, null);
                // Only a PSConfigAction result is kept; null or any other type leaves action as it
                // was.
                if (lParsed instanceof PSConfigAction) {
                    mResult.action = (PSConfigAction) lParsed;
                }
            }
        } catch (Throwable ex) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(ex);
            ReaderManager.reportError(ce);
        }
        return mResult;
    }

    /**
     * Returns fallback for null, empty or unparseable text, so a bad colour never aborts the item.
     */
    private static int parseColour(String value, int fallback) {
        if (value == null || value.isEmpty()) {
            return fallback;
        }
        try {
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    @Override
    public void clearState() {
    }
}
