/*
 * Builds Android Uri values for the reader's remote endpoints: edition page lists, edition lists
 * per publication, edition zips, page JPGs and PDFs, images, media files, page XML, search, zones,
 * share links and config. Most builders parse a base host string, append path segments and query
 * parameters with Uri.Builder, and return the built Uri. A nonzero last-modified timestamp is
 * formatted by PSUtils.convertTimeStampToDate and added as the lm query, while zero leaves it out.
 * Overloads that take content objects pull out guids and page ids and delegate to the string
 * overloads, and the publication-based edition-list methods pack their arguments into a Bundle for
 * the Bundle overloads. Several builders catch every Throwable and return null, so callers must
 * handle a null Uri.
 */
package com.sollario.reader_sdk.component.downloads2;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Size;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.content.BaseManager;
import com.sollario.reader_sdk.component.object.content.ArticlePage;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.MediaObject;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.ReaderPublication;
import com.sollario.reader_sdk.util.PSUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PSEndpointManager extends BaseManager implements IEndpointManager {
    private static final String TAG = "PSEndpointManager";

    /**
     * These host and segment fields are public and not final, so reassigning one at runtime
     * changes every Uri built afterwards by the methods that read it.
     */
    public static String BASE_URL = "https://api.replica.reader.example";
    public static String BASE_HTTP = "http://";
    public static String BASE_HTTPS = "https://";
    public static String BASE_URL_EDITION = "https://edition.reader.example";
    public static String BASE_URL_EDITION_UK = "http://edition-uk.reader.example";
    public static String BASE_URL_EP_PRODUCTION = "https://ep.prod.reader.example";
    public static String BASE_URL_MOBILE = "https://mobile.reader.example";
    public static String BASE_URL_PAGES_HTTP = "http://pages.cdn.reader.example";
    public static String BASE_URL_PAGES_HTTPS = "https://pages.reader.example";
    public static String BASE_URL_PAGES_MOBILE_HTTP = "http://pages.mobile.cdn.reader.example";
    public static String BASE_URL_PAGES_MOBILE_HTTPS = "https://pages-mobile.reader.example";
    public static String GET_PXML = "get_pxml.aspx";
    public static String GET_IMAGE = "get_image.aspx";
    public static String INIT_PATH = "init";

    public static String EP_PRODUCTION_PATH = "prod";
    public static String EP_EDITION_PATH = "edition";
    public static String EP_FULL_PATH = "fulls3";
    public static String EP_PLATFORM_PATH = "platform";

    public static String READER_PATH = "reader";
    public static String READER6_PATH = "reader6";
    public static String MEDIA_PATH = "media";
    public static String PUBLICATIONS_PATH = "publications";
    public static String PRODUCTION_PATH = "production";
    public static String EDITION_PATH = "edition";
    public static String PAGES_PATH = "pages";
    public static String ARTICLES_PATH = "articles";
    public static String HTML5_PATH = "html5";

    public static String PUBLICATION_PATH = "publication";
    public static String EDITIONS_PATH = "editions";
    public static String EDITION_COUNT = "maxnumber";
    public static String PUBLICATIONOPT_PATH = "publicationopt";
    public static String SEARCHJSON = "html5/searchjson.aspx";
    public static String YEAR_PARAM = "year";
    public static String MONTH_PARAM = "month";
    public static String ENCRYPTED = "encrypted";
    public static String PREVIEW = "preview";
    public static String LIST_PATH = "list";

    public static String PDF_EXT = ".pdf";
    public static String JPG_EXT = ".jpg";
    public static String PAGE = "page";

    public static String ZIP_PATH = "zip";
    public static String ZONES_PATH = "zones";

    /**
     * Every builder that takes a last-modified override appends this key only when the override is
     * nonzero.
     */
    public static final String QUERY_LASTMODIFIED = "lm";
	public static final String PARAM = "param";

    public PSEndpointManager(IReaderManager readerManager)
    {
        super(readerManager);
    }

    /**
     * Each call returns a fresh builder, so callers can append segments without affecting one
     * another. BASE_URL is decoded before parsing, which turns any percent escapes into literal
     * characters.
     */
    public Uri.Builder getBaseUrl() {
        Uri mainUrl = Uri.parse(Uri.decode(BASE_URL));
        return mainUrl.buildUpon();
    }

	@Override
	public Uri getConfigEndpoint() {
		return Uri.parse(ReaderManagerInstance.getInstance().getApplicationContext().getString(R.string.urls_endPoints_config));
	}

	@Override
	public Uri getConfigEndpoint(PageCollection editionOrPublication) {
		return getConfigEndpoint();
	}

	@Override
	public Uri getConfigEndpoint(String publicationId) {
		return getConfigEndpoint();
	}

    @Override
    public Uri getEditionEndpoint(PageCollection edition, long editionLastModifiedOverride) {
        return getEditionEndpoint(edition.getEditionGuid(), editionLastModifiedOverride);
    }

    @Override
    public Uri getEditionEndpoint(String editionGuid, long editionLastModifiedOverride) {
        // Produces BASE_URL/edition/<guid>/pages; for guid abc with override 0 the Uri ends in
        // /edition/abc/pages with no query.
        Uri.Builder builder = getBaseUrl().appendPath(EDITION_PATH).appendPath(editionGuid).appendPath(PAGES_PATH);
        if (editionLastModifiedOverride != 0) {
            //append last modified date
            builder.appendQueryParameter(QUERY_LASTMODIFIED, PSUtils.convertTimeStampToDate(editionLastModifiedOverride));
        }
        return builder.build();
    }

    @Override
    public Uri getEditionsForMonthsEndpoint(ReaderPublication publication, String month, boolean preview) {
        Bundle param = new Bundle();
        // pub_guid is the key the Bundle overloads read to form the publication segment of the
        // path.
        param.putString("pub_guid", publication.getId());
        // The month argument goes under both MONTH_PARAM and "date". The Bundle overload only
        // reads MONTH_PARAM.
        param.putString(MONTH_PARAM, month);
        param.putBoolean(PREVIEW, preview);
        param.putString("date", month);
        return getEditionsForMonthsEndpoint(param);
    }

    @Override
    public Uri getEditionsForYearEndpoint(ReaderPublication publication, String year, boolean preview) {
        Bundle param = new Bundle();
        param.putString("pub_guid", publication.getId());
        param.putString(YEAR_PARAM, year);
        param.putBoolean(PREVIEW, preview);
        // The year call routes to the year-list builder, which appends YEAR_PARAM when present.
        return getEditionsForYearEndpoint(param);
    }

    @Override
    public Uri getEditionsForPublicationEndpoint(ReaderPublication publication, int count, boolean preview) {
        Bundle param = new Bundle();
        param.putString("pub_guid", publication.getId());
        // Stored as an int because the Bundle overload reads it with getInt and appends it only
        // when it is zero or more, so -1 leaves out the maxnumber query.
        param.putInt(EDITION_COUNT, count);
        param.putBoolean(PREVIEW, preview);
        return getEditionsForPublicationEndpoint(param);
    }

    @Override
    public Uri getEditionsForMonthsEndpoint(Bundle params) {
        // All three edition-list builders share the path publication/<pub_guid>/editions/list and
        // differ only in the query they add.
        Uri.Builder builder =  getBaseUrl().appendPath(PUBLICATION_PATH).appendPath(params.getString("pub_guid")).appendPath(EDITIONS_PATH).appendPath(LIST_PATH);

        // When the month key is absent, the list is requested with no month query.
        if (params.containsKey(MONTH_PARAM)) {
            builder.appendQueryParameter(MONTH_PARAM, params.getString(MONTH_PARAM));
        }

        return builder.build();
    }

    @Override
    public Uri getEditionsForYearEndpoint(Bundle params) {
        Uri.Builder builder = getBaseUrl().appendPath(PUBLICATION_PATH).appendPath(params.getString("pub_guid")).appendPath(EDITIONS_PATH).appendPath(LIST_PATH);

        // The year query is added only when YEAR_PARAM is present, whether stored as a string or
        // an int.
        if (params.containsKey(YEAR_PARAM)) {
            // Bundle.get returns the boxed value, so an int 2020 and a string "2020" both become
            // year=2020.
            builder.appendQueryParameter(YEAR_PARAM, String.valueOf(params.get(YEAR_PARAM)));
        }

        return builder.build();
    }

    @Override
    public Uri getEditionsForPublicationEndpoint(Bundle params) {
        Uri.Builder builder = getBaseUrl().appendPath(PUBLICATION_PATH).appendPath(params.getString("pub_guid")).appendPath(EDITIONS_PATH).appendPath(LIST_PATH);

        // getInt returns 0 when the key holds another type. A count of 10 gives ?maxnumber=10, and
        // -1 gives no query.
        if (params.containsKey(EDITION_COUNT) && params.getInt(EDITION_COUNT) > -1) {
            builder.appendQueryParameter(EDITION_COUNT, String.valueOf(params.getInt(EDITION_COUNT)));
        }

        return builder.build();
    }

    @Override
    public Uri getTemplateEditionEndpoint(String editionGuid, int platform){
        // Uses its own production host rather than BASE_URL and builds
        // prod/edition/<guid>/fulls3/platform/<platform>; platform 2 ends the path in /platform/2.
        Uri mainUrl = Uri.parse(Uri.decode(BASE_URL_EP_PRODUCTION));
        return mainUrl.buildUpon().appendPath(EP_PRODUCTION_PATH).appendPath(EP_EDITION_PATH).appendPath(editionGuid).appendPath(EP_FULL_PATH).appendPath(EP_PLATFORM_PATH).appendPath(Integer.toString(platform)).build();
    }

    public Uri getPageJpgEndpoint(String editionGuid, Size viewSize)
    {
        // The literal 0 widens to long, so this call resolves to the (String, long) overload and
        // does not call itself. The JPG Uri it returns carries no lm query.
        return getPageJpgEndpoint(editionGuid, 0);
    }

    public Uri getEditionZipEndpoint(String publicationId, String editionGuid, long editionLastModifiedOverride)
    {
        // Zips sit under the pages HTTPS host at SDKZipsV2/<publicationId>/<guid>_and.zip. Unlike
        // most builders here, the base string is not passed through Uri.decode.
        Uri.Builder builder = Uri.parse(BASE_URL_PAGES_HTTPS).buildUpon().appendPath("SDKZipsV2").appendPath(publicationId).appendPath(editionGuid + "_and.zip");
        if (editionLastModifiedOverride != 0) {
            builder.appendQueryParameter(QUERY_LASTMODIFIED, PSUtils.convertTimeStampToDate(editionLastModifiedOverride));
        }
        return builder.build();
    }

    @Override
    public Uri getEditionZipEndpoint(PageCollection editionOrPublication, long editionLastModifiedOverride) {
        return getEditionZipEndpoint(editionOrPublication.getPublicationId(), editionOrPublication.getEditionGuid(), editionLastModifiedOverride);
    }

    @Override
    public Uri getPageJpgEndpoint(String editionGuid, long editionLastModifiedOverride)
    {
        // Delegates with encryption off, so the file is named page.jpg.
        return getPageJpgEndpoint(editionGuid, false, editionLastModifiedOverride);
    }

    @Override
    public Uri getPageJpgEndpoint(String editionGuid, boolean encryptedUrl, long editionLastModifiedOverride)
    {
        try {
            String pageInfo = PAGE;
            if(encryptedUrl) {
                pageInfo = ENCRYPTED;
            }

            Uri mainUrl = Uri.parse(Uri.decode(BASE_URL_PAGES_HTTPS));
            // The guid's first and second characters form two directory levels ahead of the guid
            // itself; guid abcd gives /a/b/abcd/page.jpg, or /a/b/abcd/encrypted.jpg when
            // encryptedUrl is true.
            Uri.Builder builder = mainUrl.buildUpon().appendPath(editionGuid.substring(0,1))
                    .appendPath(editionGuid.substring(1,2))
                    .appendPath(editionGuid)
                    .appendPath(pageInfo+JPG_EXT);

            if (editionLastModifiedOverride != 0) {
                builder.appendQueryParameter(QUERY_LASTMODIFIED, PSUtils.convertTimeStampToDate(editionLastModifiedOverride));
            }

            return builder.build();
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public Uri getPdfEndpoint(String editionGuid, String pageId, long editionLastModifiedOverride)
    {
        return getPdfEndpoint(editionGuid, pageId, false, editionLastModifiedOverride);
    }

    @Override
    public Uri getPdfEndpoint(String editionGuid, String pageId, boolean encryptedUrl, long editionLastModifiedOverride) {
        Uri mainUrl = Uri.parse(Uri.decode(BASE_URL_PAGES_MOBILE_HTTPS));

        // The path starts as zip/<guid>/pages. For guid g and page 5 the result is
        // zip/g/pages/5.pdf, or zip/g/pages/5/encrypted.pdf when encrypted, because the page id
        // becomes a directory.
        Uri.Builder builder = mainUrl.buildUpon().appendPath(ZIP_PATH).appendPath(editionGuid).appendPath(PAGES_PATH);

        String pageInfo = pageId;
        if(encryptedUrl) {
            builder.appendPath(pageId);
            pageInfo = ENCRYPTED;
        }

        // Uri.Builder keeps the query apart from the path, so adding lm before the final segment
        // still puts the file name in the path and lm after it.
        if (editionLastModifiedOverride != 0) {
            builder.appendQueryParameter(QUERY_LASTMODIFIED, PSUtils.convertTimeStampToDate(editionLastModifiedOverride));
        }

        builder.appendPath(new StringBuilder().append(pageInfo).append(PDF_EXT).toString());
        
        return builder.build();
    }

    @Override
    public Uri getPdfEndpoint(BaseReaderPage articleOrPage, long editionLastModifiedOverride) {
        return getPdfEndpoint(articleOrPage.getEditionGuid(), articleOrPage.getPageId(), articleOrPage.isEncrypted(), editionLastModifiedOverride);
    }

    @Override
    public Uri getArticleEndpoint(PageCollection edition, ArticlePage articlePage, long articleLastModifiedOverride) {
        return null;
    }

    @Override
    public Uri getInitEndpoint() {
        Uri mainUrl = Uri.parse("https://api.reader.example/v1");
        return mainUrl.buildUpon().appendPath(INIT_PATH).build();
    }

    @Override
    public Uri getShareLink(String editionId, int pageNum) {
        // The page number becomes its decimal string and goes out as the same pnum query that a
        // page id would use.
        return getShareLink(editionId, String.valueOf(pageNum));
    }

    @Override
    public Uri getShareLink(String editionId, String pageID) {
        Uri mainUrl = Uri.parse(Uri.decode(BASE_URL_EDITION));
        // Builds html5/reader/production/default.aspx with edid and pnum queries; edition E1 and
        // page 3 end in default.aspx?edid=E1&pnum=3.
        return mainUrl.buildUpon().appendPath(HTML5_PATH)
                .appendPath(READER_PATH)
                .appendPath(PRODUCTION_PATH)
                .appendPath("default.aspx")
                .appendQueryParameter("edid", editionId)
                .appendQueryParameter("pnum", pageID).build();
    }

    @Override
    public Uri getImageByPnumEndpoint(String editionGuid, String pnum, String imageMd5, long editionLastModifiedOverride) {
        // The null pguid makes getImageEndpoint skip that query, because TextUtils.isEmpty treats
        // null as empty.
        return getImageEndpoint(editionGuid, pnum, null, imageMd5, editionLastModifiedOverride);
    }

    @Override
    public Uri getImageByPguidEndpoint(String editionGuid, String pguid, String imageMd5, long editionLastModifiedOverride) {
        return getImageEndpoint(editionGuid, null, pguid, imageMd5, editionLastModifiedOverride);
    }

    @Override
    public Uri getImageEndpoint(String editionGuid, String pnum, String pguid, String imageMd5, long editionLastModifiedOverride) {
        // Queries go in the order h, eid, then pnum, pguid and lm when present, and each step
        // rebuilds the Uri. For md5 m, edition E, pnum 4 and no override, the result is
        // get_image.aspx?h=m&eid=E&pnum=4.
        Uri mainUrl = Uri.parse(BASE_URL_EDITION).buildUpon().appendPath(GET_IMAGE).build();

        //append h param
        mainUrl = mainUrl.buildUpon().appendQueryParameter("h", imageMd5).build();

        //append eid param
        mainUrl = mainUrl.buildUpon().appendQueryParameter("eid", editionGuid).build();

        //if there is a pnum append pnum
        if (!TextUtils.isEmpty(pnum)) {
            mainUrl = mainUrl.buildUpon().appendQueryParameter("pnum", pnum).build();
        }

        //append pguid
        if (!TextUtils.isEmpty(pguid)) {
            mainUrl = mainUrl.buildUpon().appendQueryParameter("pguid", pguid).build();
        }

        //if there is a last modified appended
        if (editionLastModifiedOverride != 0) {
            mainUrl = mainUrl.buildUpon().appendQueryParameter(QUERY_LASTMODIFIED, PSUtils.convertTimeStampToDate(editionLastModifiedOverride)).build();
        }

        return mainUrl;
    }

    @Override
    public Uri getMediaObjectsEndpoint(BaseReaderPage page, long editionLastModifiedOverride) {
        return null;
    }

    @Override
    public Uri getMediaFileEndpoint(MediaObject mediaObject, long editionLastModifiedOverride) {
        try {
            String filePath = mediaObject.getFile();
            // An empty or null file path skips the try body and reaches the null return without
            // reporting an error.
            if (!TextUtils.isEmpty(filePath)) {
                // A path starting with http, which includes https, is taken as an absolute URL and
                // returned as it is, with no lm query.
                if (filePath.startsWith("http")) {
                    return Uri.parse(filePath);
                } else {
                    String mediaSource = mediaObject.getSource();
                    // The default base is the pages HTTPS host plus media. A source replaces it
                    // only when it contains neither of the two host names checked below, so a
                    // source on either host falls back to this default.
                    Uri source = Uri.parse(BASE_URL_PAGES_HTTPS).buildUpon().appendPath(MEDIA_PATH).build();
                    if (mediaSource != null) {
                        if ((!mediaSource.contains("media.reader.example")) &&
                                (!mediaSource.contains("source.reader.example"))) {
                            source = Uri.parse(mediaSource);
                        }
                    }
                    Uri.Builder urlBuilder = source.buildUpon();
                    // The first two characters of the file path become directory levels, as in the
                    // page JPG layout. A VIDEO file ab12 gives media/a/b/ab12.mp4, and a
                    // one-character path throws here and ends in the catch.
                    urlBuilder.appendPath(String.valueOf(filePath.charAt(0)))
                            .appendPath(String.valueOf(filePath.charAt(1)));
                    // VIDEO, in any letter case, always gets .mp4 whatever getFileExt holds. Other
                    // types get a dot plus their own extension, or no extension when it is empty.
                    String ext = "VIDEO".equalsIgnoreCase(mediaObject.getMediaType()) ? ".mp4" : (!TextUtils.isEmpty(mediaObject.getFileExt()) ? "." + mediaObject.getFileExt() : "");
                    urlBuilder.appendPath(filePath + ext);

                    if (editionLastModifiedOverride != 0) {
                        urlBuilder.appendQueryParameter(QUERY_LASTMODIFIED, PSUtils.convertTimeStampToDate(editionLastModifiedOverride));
                    }
                    return urlBuilder.build();
                }
            }
        } catch (Throwable e) {
            // The failure goes to ReaderManager.reportError instead of being printed, and the
            // method then returns null, as it does for an empty path.
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
        return null;
    }

    @Override
    public Uri getPXMLEndpoint(BaseReaderPage page, long editionLastModifiedOverride) {
        try {
            Uri mainUrl = Uri.parse(Uri.decode(BASE_URL_EDITION));
            // Builds reader6/get_pxml.aspx with the edition guid as edid and the page number,
            // converted by String.valueOf, as pnum.
            Uri.Builder builder = mainUrl.buildUpon().appendPath(READER6_PATH)
                    .appendPath(GET_PXML)
                    .appendQueryParameter("edid", page.getEditionGuid())
                    .appendQueryParameter("pnum", String.valueOf(page.getPageNum()));

            if (editionLastModifiedOverride != 0) {
                builder.appendQueryParameter(QUERY_LASTMODIFIED, PSUtils.convertTimeStampToDate(editionLastModifiedOverride));
            }

            return builder.build();
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public Uri getPageZeroEndpoint(String editionGuid)  {
        try {
            // Page-zero contents come from edition_contents_ios.aspx on the mobile host, with the
            // guid as the editionguid query.
            Uri mainUrl = Uri.parse(Uri.decode(BASE_URL_MOBILE));
            return mainUrl.buildUpon().appendPath("edition_contents_ios.aspx")
                    .appendQueryParameter("editionguid", editionGuid)
                    .build();
        } catch (Exception e) {
            // A failure here is wrapped in a ContentException and reported, and the caller then
            // gets null.
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG, e);
            ReaderManagerInstance.getInstance();
            ReaderManager.reportError(contentException);
            return null;
        }
    }

    @Override
    public Uri getPopupListEndpoint(PageCollection edition) {
        // Uses the edition's own stored last-modified value, so a nonzero value adds the lm query.
        return getPopupListEndpoint(edition, edition.getLastModified());
    }

    @Override
    public Uri getPopupListEndpoint(PageCollection edition, long lastModifiedOverride) {
        // Builds BASE_URL/edition/<guid>/articles before the optional lm query.
        Uri mainUrl = getBaseUrl().appendPath(EDITION_PATH).appendPath(edition.getEditionGuid()).appendPath(ARTICLES_PATH).build();

        //if there is a last modified appended
        if (lastModifiedOverride != 0) {
            mainUrl = mainUrl.buildUpon().appendQueryParameter(QUERY_LASTMODIFIED, PSUtils.convertTimeStampToDate(lastModifiedOverride)).build();
        }

        return mainUrl;
    }

    @Override
    public Uri getSearchEndpoint(String search, String editionGuid, boolean encrypted) {
        // SEARCHJSON contains a slash, so it is appended as an encoded path to keep two segments.
        Uri mainUrl = Uri.parse(BASE_URL_EDITION).buildUpon().appendEncodedPath(SEARCHJSON).build();

        //append search term
        mainUrl = mainUrl.buildUpon().appendQueryParameter("q", search).build();

        //append type
        mainUrl = mainUrl.buildUpon().appendQueryParameter("t", encrypted ? "e" : "p").build();

        //append eid param
        mainUrl = mainUrl.buildUpon().appendQueryParameter("eid", editionGuid).build();

        return mainUrl;
    }
    
    @Override
    public Uri getZonesEndpoint(String editionGuid, Date editionCoverDate) {
        // Zones come from a separate core API host at publications/<guid>/zones, with the edition
        // guid in the publication segment of the path.
        Uri mainUrl = Uri.parse(Uri.decode("https://api.core.reader.example")).buildUpon().appendPath(PUBLICATIONS_PATH).appendPath(editionGuid).appendPath(ZONES_PATH).build();

        //append cover date
        if (editionCoverDate != null) {
            // The cover date is formatted as yyyy-MM-dd in the device's default locale, with month
            // and day zero-padded, so month 3 day 5 becomes -03-05. A null cover date leaves out
            // the date query.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            mainUrl = mainUrl.buildUpon().appendQueryParameter("date", sdf.format(editionCoverDate)).build();
        }

        return mainUrl;
    }
}
