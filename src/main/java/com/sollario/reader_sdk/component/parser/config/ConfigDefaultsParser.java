/*
 * Builds a PSConfigDefaults whose only field set here is defaultsItemState. That field comes from
 * handing the "defaultItemState" value to ConfigItemStateParser through the parser manager. Errors
 * are reported to ReaderManager, and the result is returned as far as it was filled.
 */
package com.sollario.reader_sdk.component.parser.config;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.config.PSConfigDefaults;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.parser.BasicParser;
import com.sollario.reader_sdk.component.parser.IParserManager;

public class ConfigDefaultsParser extends BasicParser<PSConfigDefaults> {

    private static final String TAG = ConfigDefaultsParser.class.getSimpleName();

    @Override
    public PSConfigDefaults parse(Object aRootObject) {
        super.parse(aRootObject);
        try {
            mResult = new PSConfigDefaults();
            IParserManager parserManager = mParserManager;

            // optString returns an empty string rather than null for a missing key, so the state
            // parser below also runs in that case, with "" as its input.
            String lDefaultState = mRootJson.optString("defaultItemState");
            if(lDefaultState != null) {
                Object lParsed = parserManager.parse(new ConfigItemStateParser(), lDefaultState, null);
                // The field is set only when the state parser returns a PSConfigItemState;
                // otherwise defaultsItemState keeps its initial value.
                if (lParsed instanceof PSConfigItemState) {
                    PSConfigItemState psConfigItemState = (PSConfigItemState) lParsed;
                    mResult.defaultsItemState = psConfigItemState;
                }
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
