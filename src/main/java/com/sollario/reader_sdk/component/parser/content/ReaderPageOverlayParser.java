/*
 * Turns overlay JSON into a list of MediaObject entries. The base parse fills mRootArray or
 * mRootJson, and a lone object is treated as a one-element array. Each object is mapped field by
 * field. Every key is tried first in its camelCase spelling and then in its PascalCase spelling.
 * An empty array, a missing root or any error gives null, and errors are reported through
 * ReaderManager.
 */
package com.sollario.reader_sdk.component.parser.content;

import android.text.TextUtils;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.MediaObject;
import com.sollario.reader_sdk.component.parser.BasicParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReaderPageOverlayParser extends BasicParser<List<MediaObject>>
{
    private static final String TAG = ReaderPageOverlayParser.class.getSimpleName();

    public ReaderPageOverlayParser()
    {

    }

    public void clearState()
    {

    }

    public List<MediaObject> parse(Object data)
    {
        super.parse(data);
        try
        {
            //If a single object was given, wrap it in a new array
            if (mRootArray == null && mRootJson != null)
            {
                // This replaces mRootArray on the parser itself, so the loop below only ever
                // handles the array shape.
                mRootArray = new JSONArray();
                mRootArray.put(mRootJson);
            }

            if (mRootArray != null)
            {
                int size = mRootArray.length();
                // An empty array skips this block and falls through to the final return of null,
                // not an empty list.
                if (size > 0)
                {
                    mResult = new ArrayList<>();
                    for (int i = 0; i < size; i++)
                    {
                        // Elements that are not objects are skipped, so the list can be shorter
                        // than the array.
                        JSONObject objJson = mRootArray.optJSONObject(i);
                        if (objJson == null)
                        {
                            continue;
                        }

                        MediaObject mediaObject = new MediaObject();
                        // With neither spelling present, the inner optString returns "" and that
                        // becomes the value.
                        mediaObject.setMediaType(objJson.optString("type", objJson.optString("Type")));
                        // Coordinates and sizes are read as text and parsed, so "12.5" and 12.5
                        // both give 12.5, and a missing pair gives "0", which is 0.0. A
                        // non-numeric value such as "abc" throws NumberFormatException, which
                        // makes the whole parse return null.
                        mediaObject.setX(Double.parseDouble(objJson.optString("xpos", objJson.optString("Xpos", "0"))));
                        mediaObject.setY(Double.parseDouble(objJson.optString("ypos", objJson.optString("Ypos", "0"))));
                        mediaObject.setWidth(Double.parseDouble(objJson.optString("width", objJson.optString("Width", "0"))));
                        mediaObject.setHeight(Double.parseDouble(objJson.optString("height", objJson.optString("Height", "0"))));
                        mediaObject.setBgAlpha(objJson.optString("bgAlpha", objJson.optString("BgAlpha")));
                        mediaObject.setBgColour(objJson.optString("bgColour", objJson.optString("BgColour")));
                        mediaObject.setBorderAlpha(objJson.optString("borderAlpha", objJson.optString("BorderAlpha")));
                        mediaObject.setBorderColour(objJson.optString("borderColour", objJson.optString("BorderColour")));
                        // Border is on only for the text "true" in any case; an absent key gives
                        // "" and so false.
                        mediaObject.setBorder("true".equalsIgnoreCase(objJson.optString("border", objJson.optString("Border"))));
                        mediaObject.setTracking(objJson.optString("tracking", objJson.optString("Tracking")));
                        // The page id is taken from the first non-empty pair among FeedPageGuid,
                        // FileGuid and EditionPageGuid, tried in that order.
                        mediaObject.setPageId(objJson.optString("FeedPageGuid", objJson.optString("FeedPageGUID")));

                        if (TextUtils.isEmpty(mediaObject.getPageId()))
                        {
                            //Try this next
                            mediaObject.setPageId(objJson.optString("FileGuid", objJson.optString("FileGUID")));
                        }

                        if (TextUtils.isEmpty(mediaObject.getPageId()))
                        {
                            //Try this next
                            mediaObject.setPageId(objJson.optString("EditionPageGuid", objJson.optString("EditionPageGUID")));
                        }

                        mediaObject.setTarget(objJson.optString("target", objJson.optString("Target")));
                        mediaObject.setFile(objJson.optString("file", objJson.optString("File")));
                        mediaObject.setSource(objJson.optString("source", objJson.optString("Source")));
                        mediaObject.setFileExt(objJson.optString("fileExt", objJson.optString("FileExt")));
                        mediaObject.setDescription(objJson.optString("description", objJson.optString("Description")));
                        mediaObject.setParam1(objJson.optString("param1", objJson.optString("Param1")));
                        mediaObject.setParam2(objJson.optString("param2", objJson.optString("Param2")));
                        mediaObject.setParam3(objJson.optString("param3", objJson.optString("Param3")));
                        mediaObject.setParam4(objJson.optString("param4", objJson.optString("Param4")));
                        mediaObject.setParam5(objJson.optString("param5", objJson.optString("Param5")));
                        // The PascalCase key is the fallback here too; with both absent, autoplay
                        // is false.
                        mediaObject.setAutoplay(objJson.optBoolean("autoPlay", objJson.optBoolean("AutoPlay")));

                        //SPECIAL CASE - 'VIDEO' and 'VIMEO' types take their target from param1
                        if (("VIDEO".equalsIgnoreCase(mediaObject.getMediaType())
                                || "VIMEO".equalsIgnoreCase(mediaObject.getMediaType()))
                                && (objJson.has("param1") || objJson.has("Param1")))
                        {
                            mediaObject.setTarget(objJson.optString("param1", objJson.optString("Param1")));
                        }

                        mResult.add(mediaObject);
                    }

                    //Trim empty space
                    ((ArrayList) mResult).trimToSize();
                    return mResult;
                }
            }
        }
        catch (Throwable e)
        {
            // A single bad element abandons the whole list rather than being skipped.
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);
            return null;
        }
        return null;
    }
}
