/*
 * Builds the server URIs the reader requests. These include configuration, edition lists by month,
 * year or count, single editions, templates, zips, page images and PDFs, articles, media, search,
 * zones and share links. Most edition-scoped endpoints take a lastModified override;
 * EditionAddListener passes the options' value, which may be taken from the stored edition, or 0
 * when neither has one.
 */
package com.sollario.reader_sdk.component.downloads2;

import android.net.Uri;
import android.os.Bundle;
import com.sollario.reader_sdk.component.object.content.ArticlePage;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.MediaObject;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.ReaderPublication;
import java.util.Date;

public interface IEndpointManager {
    Uri getConfigEndpoint();
    Uri getConfigEndpoint(PageCollection editionOrPublication);
    Uri getConfigEndpoint(String publicationId);
    Uri getEditionEndpoint(PageCollection edition, long editionLastModifiedOverride);
    /**
     * EditionAddListener calls this with the edition guid and the lastModified chosen from the
     * options or the stored edition.
     */
    Uri getEditionEndpoint(String editionGuid, long editionLastModifiedOverride);
    Uri getEditionsForMonthsEndpoint(ReaderPublication publication, String month, boolean preview);
    Uri getEditionsForYearEndpoint(ReaderPublication publication, String year, boolean preview);
    Uri getEditionsForPublicationEndpoint(ReaderPublication publication, int count, boolean preview);
    Uri getEditionsForMonthsEndpoint(Bundle params);
    Uri getEditionsForYearEndpoint(Bundle params);
    Uri getEditionsForPublicationEndpoint(Bundle params);
    /**
     * EditionAddListener calls this with platform 2 for the template page type.
     */
    Uri getTemplateEditionEndpoint(String editionGuid, int platform);
    Uri getEditionZipEndpoint(PageCollection editionOrPublication, long editionLastModifiedOverride);
    Uri getPageJpgEndpoint(String editionGuid, long editionLastModifiedOverride);
    /**
     * The overloads without encryptedUrl leave that choice to the implementation.
     */
    Uri getPageJpgEndpoint(String editionGuid, boolean encryptedUrl, long editionLastModifiedOverride);
    Uri getPdfEndpoint(String editionGuid, String pageId, long editionLastModifiedOverride);
    Uri getPdfEndpoint(String editionGuid, String pageId, boolean encryptedUrl, long editionLastModifiedOverride);
    Uri getPdfEndpoint(BaseReaderPage articleOrPage, long editionLastModifiedOverride);
    Uri getArticleEndpoint(PageCollection edition, ArticlePage articlePage, long articleLastModifiedOverride);
    Uri getInitEndpoint();
    Uri getShareLink(String editionId, int pageNum);
    /**
     * Share links address a page either by its number or by its page id.
     */
    Uri getShareLink(String editionId, String pageID);
    Uri getImageByPnumEndpoint(String editionGuid, String pnum, String imageMd5, long editionLastModifiedOverride);
    Uri getImageByPguidEndpoint(String editionGuid, String pguid, String imageMd5, long editionLastModifiedOverride);
    Uri getImageEndpoint(String editionGuid, String pnum, String pguid, String imageMd5, long editionLastModifiedOverride);
    Uri getMediaObjectsEndpoint(BaseReaderPage page, long editionLastModifiedOverride);
    Uri getMediaFileEndpoint(MediaObject mediaObject, long editionLastModifiedOverride);
    Uri getPXMLEndpoint(BaseReaderPage page, long editionLastModifiedOverride);
    Uri getPageZeroEndpoint(String editionGuid);
    Uri getPopupListEndpoint(PageCollection edition);
    Uri getPopupListEndpoint(PageCollection edition, long lastModifiedOverride);
    Uri getSearchEndpoint(String search, String editionGuid, boolean encrypted);
    /**
     * Zones are looked up by edition guid together with the edition's cover date, rather than by a
     * lastModified override.
     */
    Uri getZonesEndpoint(String editionGuid, Date editionCoverDate);
}
