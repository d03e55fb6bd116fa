/*
 * Parses one popover JSON object into a PopupPage. The edition and publication guids, the cache
 * and zip flags and a fallback last-modified time come from the Bundle. readExtras reads them,
 * clearState resets them, and parse combines them with the object's own fields. The int passed to
 * parse is the popup's zero-based position and is stored one higher as its page number.
 */
package com.sollario.reader_sdk.component.parser.content;

import android.os.Bundle;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PopupPage;
import com.sollario.reader_sdk.component.parser.BasicParser;

public class PopupParser extends BasicParser<PopupPage>
{

    private final static String TAG = "PopupParser";

    private String mEditionGuid;
    private String mPubGuid;
    private boolean mIsFromCache;
    private boolean mIsFromZip;
    /**
     * Used only when the JSON has no non-zero "lastModified"; stays 0 when the Bundle lacks
     * "last_modified".
     */
    private long mLastModified = 0;

    @Override
    public void clearState()
    {
        mEditionGuid = null;
        mPubGuid = null;
        mIsFromCache = false;
        mIsFromZip = false;
        mLastModified = 0;
    }

    /**
     * When parsing popups you should provide a Bundle with your request and
     * pass the following values.
     * 
     * <pre>
     * <code>
     * Bundle requestBundle = new Bundle();
     * requestBundle.putString("editionguid", mEditionGuid.getEditionGuid());
     * requestBundle.putString("pub_guid", mEditionGuid.getPubGuid());
     * requestBundle.putBoolean("is_from_cache", mEditionGuid.isFromCache());
     * requestBundle.putBoolean("is_from_zip", mEditionGuid.isFromZip());
     * newParser = new PopupParser(requestBundle);
     * </code>
     * </pre>
     * 
     */
    public PopupParser(Bundle pExtras)
    {
        super(pExtras);
    }

    @Override
    public void readExtras()
    {
        super.readExtras();
        if (mExtras != null)
        {
            mEditionGuid = mExtras.getString("editionguid");
            mPubGuid = mExtras.getString("pub_guid");
            mIsFromCache = mExtras.getBoolean("is_from_cache");
            mIsFromZip = mExtras.getBoolean("is_from_zip");
            // Bundle.getLong returns 0 for a missing key, which matches the "not set" value that
            // parse checks for.
            mLastModified = mExtras.getLong("last_modified");
        }
    }

    @Override
    public PopupPage parse(Object pInput, int i)
    {
        super.parse(pInput, i);

        try
        {
            if (mRootJson != null)
            {
                mResult = new PopupPage();
                this.mResult.setId(mRootJson.optString("id"));

                this.mResult.setEditionGuid(mEditionGuid);
                this.mResult.setPubGuid(mPubGuid);

                this.mResult.setName(mRootJson.optString("headline").trim());
                // With no "displayName" the trimmed headline is reused.
                this.mResult.setDisplayName(mRootJson.optString("displayName", this.mResult.getName()).trim());
                this.mResult.setParentPage(mRootJson.optInt("parentpage"));
                String thisUrl = mRootJson.optString("url");
                // "&v=sdk" is added only to guid-style URLs that have no artguid parameter and are
                // not already tagged. For example, "page?guid=5" becomes "page?guid=5&v=sdk",
                // while "page?artguid=5&guid=5" is left unchanged.
                if (!thisUrl.contains("?artguid=") && !thisUrl.contains("&artguid=") && (thisUrl.contains("?guid=") || thisUrl.contains("&guid=")) && !thisUrl.contains("v=sdk"))
                    thisUrl = thisUrl + "&v=sdk";

                this.mResult.setUrl(thisUrl);
                this.mResult.setFileName(mRootJson.optString("filename"));
                this.mResult.setThumbnailUrl(mRootJson.optString("image"));
                this.mResult.setCustomUniqueId(mRootJson.optString("uniqueId"));
                this.mResult.setAuthor(mRootJson.optString("author").trim());
                // The second argument is a zero-based index, so index 0 becomes page 1.
                this.mResult.setPageNum(i + 1);
                this.mResult.setPageType("popup");
                this.mResult.setContentType("html");
                this.mResult.setIsFromCache(mIsFromCache);
                this.mResult.setIsFromZip(mIsFromZip);
                this.mResult.setLastModified(mRootJson.optLong("lastModified"));

                if (mResult.getLastModified() == 0)
                    //If lastModified value is not set. Use one from extras bundle.
                    mResult.setLastModified(mLastModified);

                // has() is checked first because getString throws when the key is missing.
                if (mRootJson.has("custom-article-id"))
                {
                    this.mResult.setCustomArticleId(mRootJson.getString("custom-article-id"));
                }

            }
        } catch (Throwable pEx)
        {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(pEx);

            ReaderManager.reportError(ce);
        }

        // After an exception the partly filled page is still returned, not null.
        return mResult;
    }

}
