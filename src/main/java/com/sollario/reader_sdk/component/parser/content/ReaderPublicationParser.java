/*
 * Builds a ReaderPublication from either a JSON array of editions or a publication JSON object.
 * readExtras copies pub_guid, url and key from the extras Bundle into fields, and parse uses them
 * as the default id and as the url and key. An array root is handed whole to a ListParser wrapping
 * the edition parser from mParserManager. Errors are reported, and the partly filled result is
 * still returned.
 */
package com.sollario.reader_sdk.component.parser.content;

import android.os.Bundle;
import android.text.TextUtils;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.ReaderPublication;
import com.sollario.reader_sdk.component.parser.BasicParser;
import com.sollario.reader_sdk.component.parser.IParser;
import com.sollario.reader_sdk.component.parser.ListParser;

import java.util.ArrayList;
import java.util.List;

public class ReaderPublicationParser extends BasicParser<ReaderPublication>
{
    private static final String TAG = ReaderPublicationParser.class.getSimpleName();

    private String mPublicationGuid;
    private String mExtUrl;
    private String mExtKey;

    public ReaderPublicationParser(Bundle extras)
    {
        super(extras);
    }

    /**
     * After this, the default id is null, so the result gets an id only from "publicationGuid" in
     * the JSON.
     */
    public void clearState()
    {
        mPublicationGuid = null;
        mExtUrl = null;
        mExtKey = null;
    }

    public void readExtras()
    {
        try
        {
            if(mExtras != null)
            {
                //Grab Publication Id
                mPublicationGuid = mExtras.getString("pub_guid");

                mExtUrl = mExtras.getString("url");

                mExtKey = mExtras.getString("key");
            }
        }
        catch(Exception e)
        {
            // Fields read before the failure keep their values.
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    public ReaderPublication parse(Object obj, int position)
    {
        super.parse(obj, position);

        mResult = new ReaderPublication();
        // This default is replaced when the JSON object is parsed below.
        mResult.setId(mPublicationGuid);

        try
        {
            //Parse editions when the data is an array
            int editionsLength = (mRootArray != null)? mRootArray.length() : 0;
            // An array with no elements, or a non-array root, gets an empty list rather than null.
            if (editionsLength > 0)
            {
                //Save List of Editions
                Bundle extras = new Bundle();
                // Only pub_guid is passed on to the edition parser; url and key are not.
                extras.putString("pub_guid", mPublicationGuid);

                //Create Parser
                IParser editionParser = mParserManager.getReaderEditionParser(extras);

                // The original obj is passed, not mRootArray, so the ListParser reads the array
                // itself.
                List editions = (List) mParserManager.parse(new ListParser(editionParser), obj, null);

                mResult.setEditions(editions);
            }
            else
            {
                mResult.setEditions(new ArrayList<>());
            }

            if (mRootJson != null)
            {
                // When mPublicationGuid is null the fallback id stays null rather than being
                // lowercased.
                mResult.setId(mRootJson.optString("publicationGuid", (mPublicationGuid != null)? mPublicationGuid.toLowerCase() : null));
                // The name falls through "publicationName", "publication" and then "name", and the
                // display name defaults to it. For example, {"name":"Daily"} gives "Daily" for
                // both.
                mResult.setName(mRootJson.optString("publicationName", mRootJson.optString("publication", mRootJson.optString("name"))));
                mResult.setDisplayName(mRootJson.optString("zoneDisplayName", mResult.getName()));
                mResult.setPublishDate(mRootJson.optString("publishDate", mRootJson.optString("date")));
                mResult.setProcessedDate(mRootJson.optString("processedDate"));

                String lastModified = mRootJson.optString("lastModified");

                if (!TextUtils.isEmpty(lastModified))
                {
                    // Parsed with the edition parser's lastModified formats (-1 when none fits),
                    // so the later fields are still set.
                    mResult.setLastModified(new ReaderEditionParser(mExtras).parseLastModified(lastModified));
                }

                mResult.setIsLive(mRootJson.optBoolean("isLive"));
                mResult.setHasProcessed(mRootJson.optBoolean("hasProcessed"));

                // A missing guid gives "", so toLowerCase always has a string to work on.
                mResult.setLatestEditionGuid(mRootJson.optString("editionGuid", mRootJson.optString("editionGUID", "")).toLowerCase());
            }

            // Url and key are set only when the extras supplied non-empty values; otherwise the
            // publication keeps its own defaults.
            if (!TextUtils.isEmpty(mExtUrl))
            {
                mResult.setUrl(mExtUrl);
            }

            if (!TextUtils.isEmpty(mExtKey))
            {
                mResult.setKey(mExtKey);
            }
        }
        catch(Throwable throwable)
        {
            // The partly filled result is still returned, so the id and editions set before the
            // error survive.
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, throwable));
        }

        return mResult;
    }
}
