/*
 * Base for the SDK's JSON and XML parsers. Each instance looks up the parser, config and endpoint
 * managers from the shared ReaderManagerInstance when it is constructed. Then parse sorts its
 * input into a JSONObject root, a JSONArray root or a raw XML string, and calls readExtras, the
 * hook through which subclasses build mResult. Errors in construction or parsing are reported
 * through ReaderManager.reportError rather than thrown, so callers see a null or partial result
 * instead of an exception.
 */
package com.sollario.reader_sdk.component.parser;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.config.IConfigManager;
import com.sollario.reader_sdk.component.downloads2.IEndpointManager;
import com.sollario.reader_sdk.component.object.content.ContentException;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BasicParser<T> implements IParser<T> {
	private final static String TAG = BasicParser.class.getSimpleName();
	protected T mDefault;
	protected Bundle mExtras;
	public T mResult;
    protected IParserManager mParserManager;
    protected IConfigManager mConfigManager;
    protected IEndpointManager mEndpointManager;

	@Nullable
    public JSONObject mRootJson;
	@Nullable
    public JSONArray mRootArray;
    public boolean mParsingXML = false;
    public String mXmlString;
    protected String mOrigin;

    public BasicParser() {
        // If a manager lookup throws, the error is reported and any manager not yet assigned stays
        // null.
        try {
            mParserManager = ReaderManagerInstance.getInstance().getParserManager();
            mConfigManager = ReaderManagerInstance.getInstance().getConfigManager();
            mEndpointManager = ReaderManagerInstance.getInstance().getEndpointManager();
        }catch (Throwable throwable) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, throwable));
        }
    }

    public BasicParser(Bundle extras) {
        try {
            // Extras are stored before the lookups so they are kept even if a lookup fails.
            mExtras = extras;
            mParserManager = ReaderManagerInstance.getInstance().getParserManager();
            mConfigManager = ReaderManagerInstance.getInstance().getConfigManager();
            mEndpointManager = ReaderManagerInstance.getInstance().getEndpointManager();
        }catch (Throwable throwable) {
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG, throwable);
            ReaderManagerInstance.getInstance();
            ReaderManager.reportError(e);
        }
    }

	@Override
	public void setExtras(Bundle extras){
		this.mExtras = extras;
	}
	
	@Override
	public Bundle getExtras(){
		return this.mExtras;
	}

    @Override
    public T parse(Object object) {
        // Delegates with position -1; the base two-argument parse does not read the position.
        return this.parse(object, -1);
    }

	@Override
	public T parse(Object object, int position) {
		try {
            // The JSON roots and the result are cleared so that a reused parser starts from none
            // of the previous input's roots or result.
            mRootJson = null;
            mRootArray = null;
            mResult = null;
            if(object instanceof  JSONObject){
                mRootJson = (JSONObject)object;
            }else if(object instanceof String) {
                String str = ((String)object);
                // Strings are sorted by their first character: "{" becomes an object root, "[" an
                // array root ("[1,2]" gives a two-element JSONArray), and "<" is kept as XML text;
                // any other string sets nothing.
                if (str.startsWith("{")) {
                    mRootJson = new JSONObject(str);
                }else if (str.startsWith("[")) {
                    mRootArray = new JSONArray(str);
                }else if(str.startsWith("<")){
                    mXmlString = str;
                    mParsingXML = true;
                }
            }else if(object instanceof  JSONArray){
                mRootArray = (JSONArray)object;
            }
            // When no root is found, the NothingToParseException is caught below and reported, and
            // null is returned because mResult was reset above.
            if(mRootJson != null || mRootArray != null || mXmlString != null) {
                readExtras();
            }else{
                throw new NothingToParseException();
            }
        }catch (Throwable throwable) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, throwable));
        }
		// The base readExtras does nothing, so mResult stays null unless a subclass sets it there
		// or in an override of parse.
		return mResult;
	}

	@Override
	public void setDefault(T item){
		this.mDefault = item;
	}

    /**
     * Treats an empty string, the Integer -1 and null as no value and returns null for them;
     * anything else is returned unchanged, so 0 or "a" pass through while "" and -1 become null.
     */
    public Object parseValue(Object value){
        if (value instanceof String){
            if (!((String)value).isEmpty()) {
                return value;
            }
        }else if(value instanceof Integer){
            if ((Integer)value != -1) {
                return value;
            }
        }else if(value != null){
            return value;
        }
        return null;
    }

    @Override
    public void readExtras(){ }

    public String getOrigin() {
        return mOrigin;
    }

    public void setOrigin(String mOrigin) {
        this.mOrigin = mOrigin;
    }


}
