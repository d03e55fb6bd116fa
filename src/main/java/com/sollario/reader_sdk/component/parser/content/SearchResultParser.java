/*
 * Maps one search hit to a SearchResult from the attribute-style keys "@pnum", "@eid", "@name" and
 * "#text". A missing key gives 0 or "".
 */
package com.sollario.reader_sdk.component.parser.content;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.SearchResult;
import com.sollario.reader_sdk.component.parser.BasicParser;

public class SearchResultParser extends BasicParser<SearchResult>
{
    private static final String TAG = SearchResultParser.class.getSimpleName();

    public SearchResultParser()
    {

    }

    public void clearState()
    {

    }

    public SearchResult parse(Object obj)
    {
        super.parse(obj);
        try
        {
            // The result is created before mRootJson is read, so a missing root reports the error
            // and returns an empty SearchResult rather than null.
            mResult = new SearchResult();
            mResult.setPageNum(mRootJson.optInt("@pnum"));
            mResult.setId(mRootJson.optString("@eid"));
            mResult.setDisplayName(mRootJson.optString("@name"));
            mResult.setText(mRootJson.optString("#text"));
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
