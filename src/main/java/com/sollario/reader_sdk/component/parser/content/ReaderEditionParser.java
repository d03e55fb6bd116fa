package com.sollario.reader_sdk.component.parser.content;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.Feed;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.parser.BasicParser;
import com.sollario.reader_sdk.component.parser.IParserManager;
import com.sollario.reader_sdk.component.parser.ListParser;
import com.sollario.reader_sdk.util.PSUtils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Parses edition JSON into a ReaderEdition. Fields from the feed or extras fill values the JSON
 * lacks, and sections and pages are parsed by nested parsers.
 */
@SuppressWarnings("Convert2Diamond")
public class ReaderEditionParser extends BasicParser<ReaderEdition> {

    /**
     * Patterns for 'lastmodified' values in UTC, e.g. "15/05/2013 20:42:00" or,
     * in U.S. format, "5/21/2013 08:40:00 PM".
     */
    public static final String LAST_MODIFIED_PATTERN = "dd/MM/yyyy HH:mm:ss";
    public static final String LAST_MODIFIED_PATTERN_US = "M/dd/yyyy hh:mm:ss aa";
    /**
     * "HH" is the 24-hour field, so afternoon times in this pattern parse as 24-hour values.
     */
    public static final String LAST_MODIFIED_PATTERN_FALLBACK = "yyyy-MM-dd'T'HH:mm:ss";
    public static final String LAST_MODIFIED_TIME_ZONE = "UTC";

    protected static final String TAG = "ReaderEditionParser";

    /**
     * getLastModifiedPattern() is called during field initialisation, before any subclass
     * constructor runs, so an override must not depend on subclass fields. SimpleDateFormat is not
     * thread-safe, so one instance should not parse on several threads.
     */
    protected final SimpleDateFormat mLastModifiedFormatter = new SimpleDateFormat(getLastModifiedPattern(), Locale.getDefault());
    protected final SimpleDateFormat mLastModifiedFormatterUS = new SimpleDateFormat(LAST_MODIFIED_PATTERN_US, Locale.US);
    protected final SimpleDateFormat mLastModifiedFormatterFallback = new SimpleDateFormat(LAST_MODIFIED_PATTERN_FALLBACK, Locale.getDefault());

    protected boolean mParsePages = true;

    //Additional values from Feed Object in JSON.
    protected String mExtEditionGuid;
    protected String mExtPublicationGuid;
    protected String mExtUrl;
    protected String mExtContentLocation;
    protected String mExtContentType;
    protected String mExtFileName;
    protected String mExtKey;
    protected boolean mExtIsFromCache;
    protected boolean mExtIsFromZip;

    @Override
    public void clearState() {
        // Parsing pages is the default and is restored here.
        mParsePages = true;

        mExtContentLocation = null;
        mExtUrl = null;
        mExtContentType = null;
        mExtFileName = null;
        mExtKey = null;
        mExtIsFromCache = false;
        mExtIsFromZip = false;

        mExtEditionGuid = null;
        mExtPublicationGuid = null;

    }

    /**
     *
     * @return Date format pattern for lastmodified dates. Overwrite this to specify the formatting of 'lastmodified' date strings in input content.
     */
    public String getLastModifiedPattern() {
        return LAST_MODIFIED_PATTERN;
    }

    /**
     *
     * @return Time zone of lastmodified date strings. Overwrite this to specify the time zone of lastmodified date values in input content.
     */
    public String getLastModifiedTimeZone() {
        return LAST_MODIFIED_TIME_ZONE;
    }


    public ReaderEditionParser(String pEditionGuid) {
        super();
        this.mExtEditionGuid = pEditionGuid;

        this.init();

    }

    public ReaderEditionParser(String pEditionGuid, String pPublicationGuid) {
        super();
        this.mExtEditionGuid = pEditionGuid;
        this.mExtPublicationGuid = pPublicationGuid;

        this.init();

    }

    /**
     * Creates a ReaderEditionParser from the provided feed.
     *
     * @param pFeed Feed supplying the edition guid, url, location, file name and key.
     */
    public ReaderEditionParser(Feed pFeed) {
        super();

        // init(pFeed) also calls initDateFormatters, so the formatters are set up twice with the
        // same values.
        this.init();
        this.init(pFeed);
    }

    /**
     * Creates a ReaderEditionParser.
     *
     * @param pExtras Extras data to use when parsing.
     */
    public ReaderEditionParser(Bundle pExtras) {
        super(pExtras);

        this.init();

    }

    public void init() {

        initDateFormatters();

    }

    public void initDateFormatters() {
        // An unknown zone id makes TimeZone.getTimeZone return GMT, which equals UTC here.
        TimeZone timeZone = TimeZone.getTimeZone(getLastModifiedTimeZone());

        try {
            // Non-lenient parsing makes a string that does not fit, such as month 15, fail and
            // fall through to the next formatter. Otherwise it would roll over into a wrong date.
            mLastModifiedFormatter.setLenient(false);
            mLastModifiedFormatter.setTimeZone(timeZone);
        } catch (Exception e) {

            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
        /**
         * U.S. format "lastModified": "5/21/2013 08:40:00 PM"
         */
        try {
            mLastModifiedFormatterUS.setLenient(false);
            mLastModifiedFormatterUS.setTimeZone(timeZone);
        } catch (Exception e) {

            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
        try {
            mLastModifiedFormatterFallback.setLenient(false);
            mLastModifiedFormatterFallback.setTimeZone(timeZone);
        } catch (Exception e) {

            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }


    /**
     * Attempts to parse a provided source using {@link #mLastModifiedFormatter}, then the U.S. formatter and then the fallback formatter.
     *
     * @param pSource String.
     * @return -1 if no formatter can parse the source String. Otherwise the parsed date.
     */
    public long parseLastModified(String pSource) {
        // The order matters: day-first is tried before the U.S. month-first pattern, so
        // "05/06/2013 ..." is read as 5 June.
        return tryParseLastModified(pSource, mLastModifiedFormatter, mLastModifiedFormatterUS, mLastModifiedFormatterFallback);
    }

    /**
     * Reads any data available in {@link #mExtras}.
     */
    @Override
    public void readExtras() {

        super.readExtras();
        if (mExtras != null) {

            // containsKey keeps constructor or default values when a key is absent, unlike
            // PopupParser, which overwrites them.
            if (mExtras.containsKey("editionguid")) {
                mExtEditionGuid = mExtras.getString("editionguid");
            }
            if (mExtras.containsKey("pub_guid")) {
                mExtPublicationGuid = mExtras.getString("pub_guid");
            }
            if (mExtras.containsKey("parse_pages")) {
                mParsePages = mExtras.getBoolean("parse_pages");
            }


        }

    }


    public void setParsePages(boolean pValue) {
        mParsePages = pValue;
    }

    /**
     * Given a date string and a number of SimpleDateFormats this method will attempt to parse the date string.
     * It will use the first SimpleDateFormat provided that is successfully able to parse the provided date string.
     *
     * @param pDateString Date string to attempt to parse.
     * @param pFormatters SimpleDateFormats to use to attempt parsing.
     * @return The parsed date.
     * A value of -1 is returned if no supplied SimpleDateFormat can parse the provided dateString.
     */
    public long tryParseLastModified(String pDateString, SimpleDateFormat... pFormatters) {
        long result = PSUtils.tryParseDateWithFormatters(pDateString, pFormatters);
        if (result == -1) {
            Log.w(TAG, "Error - Unable to parse last modified date [" + pDateString + "] with any of the provided formatters");
        }
        return result;
    }


    public void init(Feed pFeed) {
        try {

            // The edition guid is taken from the feed's id, not a separate guid field.
            this.mExtEditionGuid = pFeed.getId();
            this.mExtUrl = pFeed.getUrl();
            this.mExtContentLocation = pFeed.getContentDir();
            this.mExtFileName = pFeed.getFileName();
            this.mExtKey = pFeed.getKey();
            this.mExtIsFromCache = pFeed.isFromCache();
            this.mExtIsFromZip = pFeed.isFromZip();

            initDateFormatters();

        } catch (Throwable pEx) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(pEx);

            ReaderManager.reportError(ce);
        }
    }

    @Override
    public ReaderEdition parse(Object pInput) {

        // -1 is passed as the parse flags when none are given.
        return parse(pInput, -1);

    }

    @Override
    public ReaderEdition parse(Object pInput, int pParseFlags) {

        super.parse(pInput, pParseFlags);

        try {

            mResult = new ReaderEdition();

            IParserManager pm = mParserManager;

            // "isencrypted" wins. "hasEncryption" is read only when it is absent.
            mResult.setIsEncrypted(mRootJson.optBoolean("isencrypted", mRootJson.optBoolean("hasEncryption", false)));

            mResult.setPublicationName(mRootJson.optString("publicationName", mRootJson.optString("publication")));
            mResult.setPublicationId(mRootJson.optString("publicationGuid", mExtPublicationGuid));
            mResult.setName((String) parseValue(mRootJson.optString("editionName", mRootJson.optString("name"))));
            mResult.setDisplayName((String) parseValue(mRootJson.optString("displayName", mResult.getName())));
            mResult.setDate((String) parseValue(mRootJson.optString("date")));

            String lastModified = (String) parseValue(mRootJson.optString("lastmodified", mRootJson.optString("lastModified")));
            mResult.setLastModifiedString(lastModified);
            mResult.setLastModified(parseLastModified(lastModified));

            mResult.setEditionGuid(mRootJson.optString("editionGuid", mRootJson.optString("editionguid")));
            // This checks getId() to decide whether to fall back to the external edition guid.
            if(TextUtils.isEmpty(mResult.getId())){
                mResult.setEditionGuid(mExtEditionGuid);
            }

            mResult.setUrl((String) parseValue(mExtUrl));
            mResult.setContentDir((String) parseValue(mExtContentLocation));
            mResult.setFileName((String) parseValue(mExtFileName));
            mResult.setKey((String) parseValue(mExtKey));

            String andZipUrl = mRootJson.optString("andZipUrl");
            mResult.setZipUrl((String) parseValue(andZipUrl));
            if (mEndpointManager != null) {
                mResult.setPopupListUrl(mEndpointManager.getPopupListEndpoint(mResult).toString());
            }
            mResult.setIsFromCache(mExtIsFromCache);
            mResult.setIsFromZip(mExtIsFromZip);

            try {

                ReaderSectionParser sectionParser = new ReaderSectionParser();
                // A missing "sections" array throws JSONException, which is ignored so the edition
                // parses without sections.
                List sections = pm.parse(sectionParser, mRootJson.getJSONArray("sections"), null);
                mResult.setSections(sections);

            } catch (JSONException pEx) {
                //Do nothing... no sections...
            } catch (Throwable pEx) {
                //We got a non-fatal exception... log it...
                ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                ce.setInternalException(pEx);

                ReaderManager.reportError(ce);
            }

            try {

                if (mParsePages) {
                    JSONArray pageObjects = mRootJson.getJSONArray("pages");
                    // Pages receive the partly built edition, so any edition fields they read must
                    // be set above this line.
                    ReaderPageParser pageParser = new ReaderPageParser(mResult, mExtIsFromCache, mExtIsFromZip);
                    ListParser pageManager = new ListParser(pageParser);
                    List pages = (List) pm.parse(pageManager, pageObjects, null);
                    if (pages != null) {
                        mResult.setPages(pages);
                    }
                }
                else {
                    Log.d(TAG, "Skipping parsing of pages...");
                }

            } catch (JSONException pEx) {
                //Do nothing... no pages...
            } catch (Throwable pEx) {
                //We got a non-fatal exception... log it...
                ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                ce.setInternalException(pEx);

                ReaderManager.reportError(ce);
            }

            // An empty pageCount falls back to the parsed page list size. A non-numeric value
            // throws into the outer catch, leaving the page count unset.
            String pc = mRootJson.optString((String) parseValue("pageCount"));
            if (!TextUtils.isEmpty(pc)) {
                mResult.setPageCount(Integer.parseInt(pc));
            } else {
                if (mResult.getPages() != null) {
                    mResult.setPageCount(mResult.getPages().size());
                }
            }

        } catch (Throwable pEx) {

            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(pEx);

            ReaderManager.reportError(ce);
        }
        // Returned even after an exception, so callers may get a partly filled edition.
        return mResult;
    }


}
