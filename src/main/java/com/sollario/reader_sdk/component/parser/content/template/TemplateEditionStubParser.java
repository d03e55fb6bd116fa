/*
 * Turns one edition-stub JSON object into a TemplateEdition, mixing fields read from the JSON with
 * context the parser holds (publication guid, edition URL, filename, content directory). That
 * context comes from the constructor or from readExtras, and parse copies it onto the result. Both
 * constructors call init first, so the three date formatters exist before parse runs. The three
 * timestamp fields go through parseDate's chain of patterns, and the publication date is also
 * rendered as a display string.
 */
package com.sollario.reader_sdk.component.parser.content.template;

import android.text.TextUtils;
import android.util.Log;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.template.TemplateEdition;
import com.sollario.reader_sdk.component.parser.BasicParser;
import com.sollario.reader_sdk.util.PSUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TemplateEditionStubParser extends BasicParser<TemplateEdition> {
    private static final String TAG = TemplateEditionStubParser.class.getSimpleName();

    /**
     * Built once in init and reused by every parseDate call; the two last-modified formatters read
     * in GMT, while the edition-date formatter uses the default zone and locale.
     */
    protected SimpleDateFormat mLastModifiedFormatter, mFallbackLastModifiedFormatter, mEditionDateFormatter;

    protected String mPublicationGuid;

    /**
     * editionUrl is only a fallback for the result's URL; mFilename and mContentDir are copied as
     * they are onto every parsed edition.
     */
    protected String editionUrl, mFilename, mContentDir;

    public TemplateEditionStubParser(String publicationGuid) {
        super();
        mPublicationGuid = publicationGuid;
        init();
    }

    public TemplateEditionStubParser() {
        super();
        init();
    }

    @Override
    public void clearState() {
        editionUrl = null;
        mFilename = null;
        mContentDir = null;
        mPublicationGuid = null;
    }

    public void init() {
        try {
            mLastModifiedFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
            mLastModifiedFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
            mFallbackLastModifiedFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
            mFallbackLastModifiedFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));

            // Produces display strings made of the full weekday, full month name, day without
            // padding and four-digit year, separated by spaces.
            mEditionDateFormatter = new SimpleDateFormat("EEEE MMMM d yyyy");

        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Returns null for null or empty input, and also when none of the three patterns matches; it
     * never throws a ParseException.
     */
    public Date parseDate(String dateToParse) {
        Date date = null;
        if (!TextUtils.isEmpty(dateToParse)) {
            try {
                // The whole-second ISO pattern comes first; an input carrying milliseconds fails
                // at the dot and drops to the fallback below.
                date = mLastModifiedFormatter.parse(dateToParse);
                if (date != null) {
                    return date;
                }
            } catch (ParseException pe) {
                try {
                    date = mFallbackLastModifiedFormatter.parse(dateToParse);
                } catch (ParseException e) {
                    // This last pattern is day/month/year with a time and no zone set, so it is
                    // read in the device's default time zone, unlike the two GMT patterns.
                    SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                    try {
                        date = sdf1.parse(dateToParse);
                    } catch (ParseException e1) {
                        Log.w(TAG, "Error - Unable to parse [" + dateToParse + "]");
                    }
                }
            }
        }
        return date;
    }

    @Override
    public void readExtras() {
        super.readExtras();
        if (mExtras != null) {
            // Unlike the other keys, a missing "url" clears any earlier value, so a stale URL
            // cannot carry over into the next parse.
            if (mExtras.containsKey("url"))
                editionUrl = mExtras.getString("url");
            else
                editionUrl = null;

            // If "pub_guid", "filename" or "content_dir" is absent, the value from the constructor
            // or an earlier readExtras stays in place.
            if (mExtras.containsKey("pub_guid"))
                mPublicationGuid = mExtras.getString("pub_guid");
            if (mExtras.containsKey("filename"))
                mFilename = mExtras.getString("filename");
            if (mExtras.containsKey("content_dir"))
                mContentDir = mExtras.getString("content_dir");
        }
    }

    @Override
    public TemplateEdition parse(Object json) {
        return parse(json, -1);
    }

    @Override
    public TemplateEdition parse(Object json, int extraId) {
        // The base parse must set mRootJson; when it leaves it null, this method returns null
        // without building a result.
        super.parse(json, extraId);

        try {
            if (mRootJson != null) {
                mResult = new TemplateEdition();

                mResult.setCache(mRootJson.optString("cache"));
                mResult.setPublicationId(mPublicationGuid);
                mResult.setEditionGuid(mRootJson.optString("editionguid"));
                mResult.setFlow(mRootJson.optString("flow"));
                mResult.setApplicationGuid(mRootJson.optString("applicationguid"));
                mResult.setArticleMode(mRootJson.optString("articlemode"));
                mResult.setDateMode(mRootJson.optString("datemode"));

                mResult.setPageType("template");
                // The image URL is built from the edition guid and cache value that were set just
                // above, so those two setters have to run before this line.
                mResult.setImage("https://images.reader.example/editions/" + mResult.getEditionGuid() + "/page/1/image?cache=" + mResult.getCache());
                mResult.setEditionGuid(mRootJson.optString("editionguid"));
                mResult.setName(PSUtils.verify(mRootJson.optString("name")));

                mResult.setLive(mRootJson.optBoolean("islive"));
                mResult.setFinishedProcessing(mRootJson.optBoolean("finishedprocessing"));
                mResult.setSilentPushSent(mRootJson.optBoolean("silentpushsent"));
                mResult.setFileName(mFilename);
                mResult.setContentDir(mContentDir);

                // The publication name is only looked up when a manager instance exists; otherwise
                // it stays unset.
                if (ReaderManagerInstance.getInstance() != null) {
                    mResult.setPublicationName(ReaderManagerInstance.getInstance().getPublicationNameFromGuid(mPublicationGuid));
                }

                String lastModifiedString = mRootJson.optString("lastupdated");
                mResult.setLastModifiedString(lastModifiedString);

                // Missing keys give "" from optString, and parseDate then returns null, so the
                // matching epoch field is left unset.
                Date lastUpdatedDate = parseDate(lastModifiedString);
                if (lastUpdatedDate != null)
                    mResult.setLastModified(lastUpdatedDate.getTime());

                Date lastProcessedDate = parseDate(mRootJson.optString("lastprocessed"));
                if (lastProcessedDate != null)
                    mResult.setLastProcessed(lastProcessedDate.getTime());

                Date pubDate = parseDate(mRootJson.optString("pubdate"));
                if (pubDate != null) {
                    mResult.setDate(mEditionDateFormatter.format(pubDate));
                    mResult.setEpochPubDate(pubDate.getTime());
                }

                // The extras URL fills in only when the result has no URL yet.
                if (TextUtils.isEmpty(mResult.getUrl()) && !TextUtils.isEmpty(editionUrl)) {
                    mResult.setUrl(editionUrl);
                }

                return mResult;
            }
        } catch (Exception e) {
            // Any runtime failure is reported and the method falls through to return null, so
            // callers get either a full edition or null.
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }

        return null;
    }

}
