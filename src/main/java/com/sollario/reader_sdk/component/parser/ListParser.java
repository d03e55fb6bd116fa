/*
 * Turns a JSON object or array into a list by running an item parser on each JSONObject element
 * through the parser manager. The base parse first sets up the roots, then this class walks them
 * in order and passes each element's index as its position. Failures are reported per item, so one
 * bad element does not stop the rest.
 */
package com.sollario.reader_sdk.component.parser;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListParser<T> extends BasicParser<List<T>> {
	private final static String TAG = ListParser.class.getSimpleName();
	private IParser<T> mItemParser;
	public ListParser(IParser<T> itemParser) {
		super();
		this.mItemParser = itemParser;
	}
	
	private void parseItem(Object object, int position){
		try {
            if (object instanceof JSONObject){
                JSONObject item = (JSONObject) object;
                // Goes through the manager so the item parser's state is cleared after each item.
                // Non-object elements and null results are skipped, so the list can be shorter
                // than the input while positions keep the original indexes.
                Object result = mParserManager.parse(mItemParser,item, position, null);
                if (result != null) {
                    mResult.add((T) result);
                }
            }
        }catch (Throwable t) {
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            e.setInternalException(t);
            ReaderManager.reportError(e);
        }
	}

    @Override
    public List<T> parse(Object object) {
        // Sets mRootJson or mRootArray; if neither is set, nothing below runs and mResult stays
        // null.
        super.parse(object);
        try {
            if (mRootJson != null) {
                int count = mRootJson.length();
                mResult = new ArrayList<>(count);
                // For an object root, every key is visited once, and position is the key's index
                // in iteration order.
                Iterator<String> it = mRootJson.keys();
                int i = 0;
                while(it.hasNext()){
                    String key = it.next();
                    Object item = mRootJson.opt(key);
                    parseItem(item, i++);
                }
            }else if (mRootArray != null) {
                int count = mRootArray.length();
                // Sized to the element count, which is the most the list can hold.
                mResult = new ArrayList<>(count);
                for (int i = 0;i < count; i++) {
                    Object item = mRootArray.opt(i);
                    parseItem(item, i);
                }
            }
        }catch (Throwable t){
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            e.setInternalException(t);
            ReaderManager.reportError(e);
        }
        return mResult;
    }


	@Override
	public void clearState() {
	}
}
