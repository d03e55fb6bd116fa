package com.sollario.reader_sdk.component.parser.content;

import android.os.Bundle;
import android.util.Xml;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.MediaObject;
import com.sollario.reader_sdk.component.parser.BasicParser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Parses a page's overlay XML (PXML): every element that carries a "type" attribute is one media
 * object, its attributes named as in the JSON overlay feed. The objects are then read by
 * ReaderPageOverlayParser, so both feeds give the same MediaObjects.
 */
public class PXML_Parser extends BasicParser<List<MediaObject>> {

    private static final String TAG = PXML_Parser.class.getSimpleName();

    public PXML_Parser(Bundle data) {
        super(data);
    }

    @Override
    public List<MediaObject> parse(Object object, int position) {
        super.parse(object, position);
        try {
            // The same object goes to the JSON overlay parser, so both feed formats share one
            // entry point.
            if (mXmlString == null) {
                // Not XML: the JSON overlay parser reads it as it is.
                mResult = new ReaderPageOverlayParser().parse(object);
                return mResult;
            }
            JSONArray objects = new JSONArray();
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(mXmlString));
            // Each start tag is looked at on its own; nested elements become separate objects, not
            // children.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG || parser.getAttributeCount() == 0) {
                    continue;
                }
                JSONObject attributes = new JSONObject();
                for (int i = 0; i < parser.getAttributeCount(); i++) {
                    attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                }
                // Either capitalisation of "type" is accepted. Tags without it are dropped.
                if (attributes.has("type") || attributes.has("Type")) {
                    objects.put(attributes);
                }
            }
            mResult = new ReaderPageOverlayParser().parse(objects);
        } catch (Throwable throwable) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, throwable));
        }
        // Never returns null: a failure, or an overlay parser that returns null, gives an empty
        // list.
        if (mResult == null) {
            mResult = new ArrayList<>();
        }
        return mResult;
    }

    @Override
    public void clearState() {
        // Resets the XML state, so the next parse does not reuse this input's XML.
        mXmlString = null;
        mParsingXML = false;
    }
}
