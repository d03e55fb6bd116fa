/*
 * Builds a PSConfigFloatingMenu on top of ConfigMenuParser. The superclass parse fills mResult
 * with settings, items, header and footer. These are copied onto a new PSConfigFloatingMenu along
 * with an optional "fab" item parsed by ConfigItemParser. Unlike the other parsers in this
 * package, any exception here is reported and then yields a null return.
 */
package com.sollario.reader_sdk.component.parser.config;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.config.IConfigItem;
import com.sollario.reader_sdk.component.object.config.PSConfigFloatingMenu;
import com.sollario.reader_sdk.component.object.content.ContentException;

import org.json.JSONObject;

public class ConfigFloatingMenuParser extends ConfigMenuParser<PSConfigFloatingMenu> {

    private static final String TAG = ConfigFloatingMenuParser.class.getSimpleName();

    /**
     * Returns null when the item parser yields something other than an IConfigItem or throws; the
     * only caller checks aItemJson for null first.
     */
    public IConfigItem parseFab(JSONObject aItemJson) {
        try {
            Object lParsed = this.mParserManager.parse(new ConfigItemParser(), aItemJson, null);
            if(lParsed instanceof IConfigItem){
                return (IConfigItem) lParsed;
            }
        } catch (Throwable ex) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(ex);
            ReaderManager.reportError(ce);
        }

        return null;
    }

    @Override
    public PSConfigFloatingMenu parse(Object aRootObject) {
        // Runs the menu parsing first, because the fields copied below are read from the mResult
        // it fills. If mResult is null afterwards, the first field read throws, and the method
        // reports the error and returns null.
        super.parse(aRootObject);
        try {
            // The returned object is a separate instance; mResult keeps the plain menu result and
            // is not replaced by it.
            PSConfigFloatingMenu psItems = new PSConfigFloatingMenu();
            psItems.settings = mResult.settings;
            psItems.setItems(mResult.getItems());
            psItems.header = mResult.header;
            psItems.footer = mResult.footer;

            JSONObject lFab = mRootJson.optJSONObject("fab");
            if(lFab != null){
                psItems.fab = parseFab(lFab);
            }

            return psItems;
        } catch (Throwable ex) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(ex);
            ReaderManager.reportError(ce);
        }
        return null;
    }
}
