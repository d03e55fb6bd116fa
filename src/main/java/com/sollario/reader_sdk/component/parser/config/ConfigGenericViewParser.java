/*
 * Concrete ConfigBasicParser for plain views. getResult supplies an empty PSConfigGenericView, and
 * parseSettings reads layout values and colours from the "settings" object; menus and toolbars are
 * left to the base class. Colour strings are converted with ColourUtils.parseColour.
 */
package com.sollario.reader_sdk.component.parser.config;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.config.PSConfigGenericView;
import com.sollario.reader_sdk.component.object.config.PSConfigGenericViewSettings;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.utilities.ColourUtils;

import org.json.JSONObject;

public class ConfigGenericViewParser extends ConfigBasicParser<PSConfigGenericView, PSConfigGenericViewSettings> {

    private static final String TAG = ConfigGenericViewParser.class.getSimpleName();

    @Override
    public PSConfigGenericViewSettings parseSettings(JSONObject aRootObject) {
        if(aRootObject != null) {
            try {
                PSConfigGenericViewSettings result = new PSConfigGenericViewSettings();
                result.exists = aRootObject.optBoolean("exists");
                // A missing "columns" gives 0 from optInt, and bkgCornerRadius also falls back to
                // 0.
                result.columns = aRootObject.optInt("columns");
                result.bkgCornerRadius = aRootObject.optInt("bkgCornerRadius", 0);
                // A missing colour key passes "" to ColourUtils.parseColour, so the stored value
                // is whatever that utility returns for an empty string.
                result.textColor = ColourUtils.parseColour(aRootObject.optString("textColor", ""));
                result.backgroundColor = ColourUtils.parseColour(aRootObject.optString("backgroundColor", ""));
                result.buttonColor = ColourUtils.parseColour(aRootObject.optString("buttonColor", ""));
                result.buttonTextColor = ColourUtils.parseColour(aRootObject.optString("buttonTextColor", ""));
                // The JSON key "selectionColor" is stored in the selectionColour field.
                result.selectionColour = ColourUtils.parseColour(aRootObject.optString("selectionColor", ""));
                return result;
            } catch (Throwable ex) {
                // Any exception discards the whole settings object: the method reports it and
                // returns null, so one failing colour loses every value read before it.
                ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                ce.setInternalException(ex);
                ReaderManager.reportError(ce);
            }
        }
        return null;
    }

    @Override
    public PSConfigGenericView getResult() {
        return new PSConfigGenericView();
    }
}
