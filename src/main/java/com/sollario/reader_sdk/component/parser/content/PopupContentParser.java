/*
 * Turns a JSON object into a PopupContentObject holding author, headline, share link, parent page
 * and body. It then copies content dir, file name, key, url and id from the Feed given to the
 * constructor. Any error is reported through ReaderManager, and the caller gets null instead of a
 * partial object.
 */
package com.sollario.reader_sdk.component.parser.content;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.Feed;
import com.sollario.reader_sdk.component.object.content.PopupContentObject;
import com.sollario.reader_sdk.component.parser.BasicParser;

/**
 * Parses JSONObject into a PopupContentObject.
 *
 * @see PopupContentObject
 *
 */

@SuppressWarnings("unused")
public class PopupContentParser extends BasicParser<PopupContentObject> {

    private final static String TAG = "PopupContentParser";

    private Feed mFeed;

    public PopupContentParser(Feed pFeed) {
        super();
        mFeed = pFeed;
    }

    @Override
    public void clearState() {
        // After this call the Feed fields are no longer copied onto later results.
        this.mFeed = null;
    }

    @Override
    public PopupContentObject parse(Object pInput) {
        super.parse(pInput);
        try {
            if (mRootJson != null) {
                mResult = new PopupContentObject();

                mResult.setAuthor(mRootJson.optString("author"));
                mResult.setHeadline(mRootJson.optString("headline"));
                mResult.setShareLink(mRootJson.optString("sharelink"));
                // A missing "parentpage" counts as "1"; a value such as "2a" throws, which is
                // caught below and makes the method return null.
                mResult.setParentPage(Integer.parseInt(mRootJson.optString("parentpage", "1")));

                String body = mRootJson.optString("body");
                mResult.setBody(body);

                if (mFeed != null) {
                    mResult.setContentDir(mFeed.getContentDir());
                    mResult.setFileName(mFeed.getFileName());
                    mResult.setKey(mFeed.getKey());
                    mResult.setUrl(mFeed.getUrl());
                    mResult.setId(mFeed.getId());
                }

                return mResult;

            }
        } catch (Throwable pEx) {

            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(pEx);

            ReaderManager.reportError(ce);
        }
        // Reached both after an error and when there is no root JSON.
        return null;
    }

}
