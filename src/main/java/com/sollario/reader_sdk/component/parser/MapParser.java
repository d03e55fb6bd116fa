/*
 * Builds a map from a JSON object whose values are objects, parsing each value with one item
 * parser through the parser manager. The "default" entry is parsed first and handed to the item
 * parser through setDefault, so every other entry is parsed with that default already in place.
 */
package com.sollario.reader_sdk.component.parser;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class MapParser<V> extends BasicParser<Map<String,V>> {
	private final static String TAG = MapParser.class.getSimpleName();
	private IParser<V> mItemParser;

    public MapParser(IParser<V> itemParser) {
        this.mItemParser = itemParser;
    }

	@Override
	public Map<String, V> parse(Object object) {
        super.parse(object);
        try {
			IParserManager parserMgr = mParserManager;
            // If the input did not yield an object root, this throws and the error is reported, so
            // null is returned.
            int count = mRootJson.length();
            mResult = new HashMap<>(count);

			//get the default
			JSONObject defaultObject = mRootJson.optJSONObject("default");
            // The other keys are read only when a "default" object exists; otherwise the map is
            // returned empty.
            if (defaultObject != null) {
				V defaultSetting = parserMgr.parse(mItemParser, defaultObject, null);
				if (defaultSetting != null){
                    mResult.put("default", defaultSetting);
					mItemParser.setDefault(defaultSetting);
				}

				//Now get the rest
				Iterator<String> it = mRootJson.keys();
				while(it.hasNext()){
					String key = it.next();
					// The check ignores case, so a key such as "Default" is skipped as well, while
					// only the exact key "default" is stored.
					if(!"default".equalsIgnoreCase(key)){
						Object item = mRootJson.opt(key);
						if (item instanceof JSONObject){
                            JSONObject baseSetting = (JSONObject) item;
                            V setting = null;
                            setting = parserMgr.parse(mItemParser,baseSetting, null);
							if (setting != null){
                                mResult.put(key, setting);
							}
						}
					}
				}
			}

		} catch (Throwable t){
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            e.setInternalException(t);
            ReaderManager.reportError(e);
        }
		return mResult;
	}

    @Override
    public void setDefault(Map<String, V> item) {
        // A map default is not stored.
    }

    @Override
	public void clearState() {

	}
}
