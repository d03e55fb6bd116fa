/*
 * Parses a JSON object into a PSConfigAction that holds a name string and, when an "args" object
 * is present, a map copied from it key by key. parse first lets BasicParser.parse prepare
 * mRootJson, then fills mResult. Exceptions are reported through ReaderManager.reportError instead
 * of being thrown, so the caller gets the result as far as it was filled.
 */
package com.sollario.reader_sdk.component.parser.config;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.config.PSConfigAction;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.parser.BasicParser;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class ConfigActionParser extends BasicParser<PSConfigAction> {

    private static final String TAG = ConfigActionParser.class.getSimpleName();

    /**
     * Copies each top-level key of aRootObject into a map sized to the key count, keeping the raw
     * value from JSONObject.get, so nested objects and arrays stay as org.json types. A key whose
     * read throws is reported and skipped, and the loop goes on with the next key. An empty object
     * yields an empty map.
     */
    public HashMap<String, Object> parseArgs(JSONObject aRootObject) {
        int length = aRootObject.length();
        HashMap<String, Object> lArray = new HashMap<>(length);
        Iterator<String> lKeysIt = aRootObject.keys();
        while (lKeysIt.hasNext()) {
            try {
                String key = lKeysIt.next();
                lArray.put(key, aRootObject.get(key));
            } catch (Throwable e) {
                ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                ce.setInternalException(e);
                ReaderManager.reportError(ce);
            }
        }
        return lArray;
    }

    @Override
    public PSConfigAction parse(Object aRootObject) {
        super.parse(aRootObject);
        try {
            mResult = new PSConfigAction();
            mResult.name = mRootJson.optString("name");

            JSONObject lArgs = mRootJson.optJSONObject("args");
            // When "args" is missing or is not an object, args is left as PSConfigAction
            // initialises it.
            if (lArgs != null) {
                HashMap<String, Object> lMap = parseArgs(lArgs);
                mResult.args = lMap;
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
