/*
 * Builds one ReaderPage from a page JSON object. The constructors fix the edition and publication
 * ids. The PageCollection form also fixes the cache, zip and encryption flags and the
 * last-modified time, which are copied onto each page this parser builds. After the JSON fields
 * are read, the page URL is built from the endpoint manager when one is set. Any failure gives
 * null.
 */
package com.sollario.reader_sdk.component.parser.content;

import android.text.TextUtils;
import android.util.Log;

import com.sollario.reader_sdk.component.downloads2.IEndpointManager;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.ReaderPage;
import com.sollario.reader_sdk.component.parser.BasicParser;
import com.sollario.reader_sdk.util.PSUtils;

public class ReaderPageParser extends BasicParser<ReaderPage>
{
    private static final String TAG = "PS_" + ReaderPageParser.class.getSimpleName();

    private String mPublicationGuid;
    private String mEditionGuid;

    private long mLastModified;

    private boolean mIsFromCache;
    private boolean mIsFromZip;
    private boolean mEncrypted;

    /**
     * In this form mEncrypted stays false and mLastModified stays 0, their field defaults.
     */
    public ReaderPageParser(String pubGuid, String editionGuid)
    {
        mEditionGuid = editionGuid;
        mPublicationGuid = pubGuid;
        mIsFromCache = false;
        mIsFromZip = false;
    }

    public ReaderPageParser(PageCollection pageCollection, boolean isFromCache, boolean isFromZip)
    {
        mEditionGuid = pageCollection.getEditionGuid();
        mPublicationGuid = pageCollection.getPublicationId();
        mIsFromCache = isFromCache;
        mIsFromZip = isFromZip;
        mEncrypted = pageCollection.isEncrypted();
        mLastModified = pageCollection.getLastModified();
    }

    public void clearState()
    {

    }

    @Override
    public ReaderPage parse(Object obj)
    {
        return parse(obj, -1);
    }

    public ReaderPage parse(Object obj, int position)
    {
        super.parse(obj, position);

        // A new ReaderPage is made on each call, so the flags from the constructor are applied to
        // every parsed page.
        mResult = new ReaderPage();
        mResult.setIsFromCache(mIsFromCache);
        mResult.setIsFromZip(mIsFromZip);
        mResult.setIsEncrypted(mEncrypted);

        try
        {
            if(mRootJson != null)
            {
                // The id prefers "andpid" and falls back to "pid" when that key is absent or
                // empty. For example, {"andpid":"","pid":"p7"} gives "p7".
                String pid = "";
                if(mRootJson.has("andpid"))
                {
                    pid = mRootJson.optString("andpid");
                    mResult.setPageId(pid);
                }

                if(TextUtils.isEmpty(pid))
                {
                    mResult.setPageId(mRootJson.optString("pid"));
                }
            }

            // These reads sit outside the null check above, so a null mRootJson throws here and
            // the catch returns null.
            mResult.setIosPid(mRootJson.optString("pid"));
            // A missing "type" becomes "" before lowercasing.
            mResult.setContentType(mRootJson.optString("type").toLowerCase());
            mResult.setDisplayName(mRootJson.optString("displayName"));
            mResult.setPageNum(mRootJson.optInt("pageNumber"));
            mResult.setPageFileName(mRootJson.optString("pageFilename"));
            mResult.setThumbnailUrl(mRootJson.optString("thumbnailUrl"));
            mResult.setThumbnailFileName(mRootJson.optString("thumbnailFilename"));
            mResult.setMediaObjectsUrl(mRootJson.optString("mediaObjectsURL"));
            mResult.setMediaObjectsFileName(mRootJson.optString("mediaObjectsFilename"));
            mResult.setPageType("normal");
            mResult.setLastModified(mLastModified);

            // Empty ids from the constructor leave these fields at the ReaderPage's own values.
            if(!TextUtils.isEmpty(mEditionGuid))
                mResult.setEditionGuid(mEditionGuid);

            if(!TextUtils.isEmpty(mPublicationGuid))
                mResult.setPubGuid(mPublicationGuid);

            IEndpointManager endpointManager = mEndpointManager;
            // This runs last because getPdfEndpoint receives the page already filled with its id
            // and guids.
            if(endpointManager != null)
                mResult.setUrl(endpointManager.getPdfEndpoint(mResult, mLastModified).toString());
        }
        catch(Throwable throwable)
        {
            // The error is only logged, and only in debug builds; it is not reported through
            // ReaderManager.
            if(PSUtils.isDebug())
                Log.e(TAG, throwable.getMessage());

            return null;
        }

        return mResult;
    }
}
