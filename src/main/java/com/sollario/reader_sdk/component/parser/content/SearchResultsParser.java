/*
 * Parses a search response nested as search → results → result into SearchResults. Each hit is
 * handed to a SearchResultParser through mParserManager. A missing level leaves the results list
 * as SearchResults sets it.
 */
package com.sollario.reader_sdk.component.parser.content;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.SearchResult;
import com.sollario.reader_sdk.component.object.content.SearchResults;
import com.sollario.reader_sdk.component.parser.BasicParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchResultsParser extends BasicParser<SearchResults>
{
    private static final String TAG = SearchResultsParser.class.getSimpleName();

    public SearchResultsParser()
    {

    }

    public void clearState()
    {

    }

    public SearchResults parse(Object obj)
    {
        super.parse(obj);
        try
        {
            // The container is created first, so a missing level or an error still returns it
            // rather than null.
            mResult = new SearchResults();
            JSONObject resultsJson = mRootJson.optJSONObject("search");
            if(resultsJson != null)
            {
                JSONObject resultsItem = resultsJson.optJSONObject("results");
                if(resultsItem != null)
                {
                    // A single result given as an object is treated as a one-element array.
                    JSONArray resultsArray = resultsItem.optJSONArray("result");
                    if(resultsArray == null && resultsItem.optJSONObject("result") != null)
                    {
                        resultsArray = new JSONArray().put(resultsItem.optJSONObject("result"));
                    }
                    if(resultsArray != null)
                    {
                        int length = resultsArray.length();
                        // The length only sizes the list; hits that fail to parse are left out.
                        mResult.results = new ArrayList<>(length);

                        for(int i = 0; i < length; i++)
                        {
                            JSONObject jsonResult = resultsArray.optJSONObject(i);
                            // A new parser per element keeps each hit's root separate. A
                            // non-object element passes a null jsonResult, and only SearchResult
                            // instances that come back are added.
                            Object item = mParserManager.parse(new SearchResultParser(), jsonResult, null);
                            if(item instanceof SearchResult)
                            {
                                SearchResult result = (SearchResult)item;
                                mResult.results.add(result);
                            }
                        }
                    }
                }
            }
        }
        catch(Throwable e)
        {
            // Results added before the failure stay in the returned container.
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);
        }
        return mResult;
    }
}
