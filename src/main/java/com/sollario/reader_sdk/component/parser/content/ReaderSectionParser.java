/*
 * Turns a JSON array of section entries into ReaderSection objects, each with a name, a target and
 * a start page taken from the target. parse walks mRootArray and hands each element to
 * parseReaderSectionItem. Errors are reported through ReaderManager.
 */
package com.sollario.reader_sdk.component.parser.content;

import android.text.TextUtils;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.ReaderSection;
import com.sollario.reader_sdk.component.parser.BasicParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ReaderSectionParser extends BasicParser<List<ReaderSection>>
{
    private static final String TAG = ReaderSectionParser.class.getSimpleName();

    public ReaderSectionParser()
    {

    }

    public void clearState()
    {

    }

    /**
     * A section is always returned. A non-numeric target such as "p3" is reported, and the section
     * keeps its name and target with startPage unset. A null json is reported and gives an empty
     * section.
     */
    public ReaderSection parseReaderSectionItem(JSONObject json)
    {
        ReaderSection readerSection = new ReaderSection();
        try
        {
            //Pull name of Section
            readerSection.name = json.optString("sectionName");

            //Grab Target ID
            readerSection.target = json.optString("target");

            if (!TextUtils.isEmpty(readerSection.target))
            {
                //Save start page number
                readerSection.startPage = Integer.parseInt(readerSection.target);
            }
        }
        catch(Throwable e)
        {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);
        }
        return readerSection;
    }

    public List<ReaderSection> parse(Object obj)
    {
        super.parse(obj);
        try
        {
            //Grab Data
            int length = mRootArray.length();
            mResult = new ArrayList<>(length);

            //Loop through sections and get data
            for(int i = 0; i < length; i++)
            {
                JSONObject json = mRootArray.optJSONObject(i);
                // A non-object element gives a null json, which still yields an empty section that
                // is added to the list.
                ReaderSection section = parseReaderSectionItem(json);
                if(section != null)
                    mResult.add(section);
            }
        }
        catch(Throwable e)
        {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);
        }

        return mResult;
    }
}
