/*
 * Turns one JSON item into a PSConfigItem with a type (default "image"), a random guid and a map
 * of per-state settings keyed by PSConfigItemState.ITEM_STATE. States come from a "states" object,
 * parsed as a name-to-state map by MapParser wrapping ConfigItemStateParser. When that key is
 * absent, the item object itself is parsed as its single DEFAULT state. Each state name is then
 * matched to the enum, and names that fail the lookup are reported and skipped.
 */
package com.sollario.reader_sdk.component.parser.config;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.config.IConfigItem;
import com.sollario.reader_sdk.component.object.config.PSConfigItem;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.parser.BasicParser;
import com.sollario.reader_sdk.component.parser.MapParser;

import java.util.HashMap;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;

public class ConfigItemParser extends BasicParser<IConfigItem> {

    private static final String TAG = ConfigItemParser.class.getSimpleName();

    @Override
    public IConfigItem parse(Object aRootObject) {
        // Without an index, the call is delegated with -1.
        return parse(aRootObject, -1);
    }

    @Override
    public IConfigItem parse(Object aRootObject, int aIndex) {
        super.parse(aRootObject, aIndex);
        try {
            mResult = new PSConfigItem();
            mResult.setType(mRootJson.optString("type", "image"));
            // A new random UUID is assigned on every parse, so parsing the same JSON twice yields
            // items with different guids.
            mResult.setGuid(UUID.randomUUID().toString());

            // Starts empty, so a result from the map parser that is not a HashMap leaves the item
            // with no states.
            HashMap<String, PSConfigItemState> states = new HashMap<>();
            JSONObject lStates = mRootJson.optJSONObject("states");
            if(lStates != null) {
                Object lParsed = this.mParserManager.parse(new MapParser(new ConfigItemStateParser()), lStates, null);
                // Only a HashMap result replaces the empty map; its values are taken as
                // PSConfigItemState without further checking.
                if (lParsed instanceof HashMap) {
                    states = (HashMap<String, PSConfigItemState>) lParsed;
                }
            } else {
                // Without a "states" object the item itself is parsed as its default state
                Object lParsed = this.mParserManager.parse(new ConfigItemStateParser(), mRootJson, null);
                if (lParsed instanceof PSConfigItemState) {
                    states.put(PSConfigItemState.ITEM_STATE.DEFAULT.name(), (PSConfigItemState) lParsed);
                }
            }

            Set<String> lKeys = states.keySet();
            for (String lKey : lKeys) {
                try {
                    // Keys are upper-cased before the enum lookup, so "default" or "Default" match
                    // DEFAULT. valueOf throws for any name not in the enum; the catch below drops
                    // only that state, and the loop continues.
                    PSConfigItemState.ITEM_STATE lItemState = PSConfigItemState.ITEM_STATE.valueOf(lKey.toUpperCase());
                    PSConfigItemState lState = states.get(lKey);

                    // Save properties into local config
                    mResult.getStates().put(lItemState, lState);
                } catch (Throwable ex) {
                    ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                    ce.setInternalException(ex);
                    ReaderManager.reportError(ce);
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
