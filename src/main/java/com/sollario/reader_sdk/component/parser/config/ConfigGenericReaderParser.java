/*
 * Parses a reader configuration. ConfigBasicParser.parse creates a PSConfigGenericReader through
 * getResult and fills the shared view parts, handing the settings object to
 * ConfigGenericReaderSettingsParser. This class then sets uniqueId from "pubGuid". A failure in
 * settings parsing is reported and leaves settings null.
 */
package com.sollario.reader_sdk.component.parser.config;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.config.PSConfigGenericReader;
import com.sollario.reader_sdk.component.object.config.PSConfigGenericReaderSettings;
import com.sollario.reader_sdk.component.object.content.ContentException;

import org.json.JSONObject;

public class ConfigGenericReaderParser extends ConfigBasicParser<PSConfigGenericReader, PSConfigGenericReaderSettings> {

    private static final String TAG = ConfigGenericReaderParser.class.getSimpleName();

    @Override
    public PSConfigGenericReaderSettings parseSettings(JSONObject aRootObject) {
        if(aRootObject != null) {
            try {
                // The settings parser is created fresh for each call and run through the parser
                // manager; a result of any other type is dropped and null is returned.
                Object lParsed = this.mParserManager.parse(new ConfigGenericReaderSettingsParser(), aRootObject, null);
                if (lParsed instanceof PSConfigGenericReaderSettings) {
                    return (PSConfigGenericReaderSettings) lParsed;
                }
            } catch (Throwable ex) {
                ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                ce.setInternalException(ex);
                ReaderManager.reportError(ce);
            }
        }
        return null;
    }

    @Override
    public PSConfigGenericReader getResult() {
        return new PSConfigGenericReader();
    }

    @Override
    public PSConfigGenericReader parse(Object aRootObject) {
        super.parse(aRootObject);
        // Sets uniqueId only when the base parse produced a result; a missing "pubGuid" gives an
        // empty string.
        if(mResult != null) {
            mResult.uniqueId = mRootJson.optString("pubGuid");
        }
        return mResult;
    }
}
