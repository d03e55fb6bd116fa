/*
 * Declares the reader SDK's content-access contract: editions, page lists, single pages, feeds,
 * images, zips, config, zones and search results are requested asynchronously and returned through
 * the listener interfaces nested here, while the getLive* methods return LiveData for observers
 * instead. Results arrive through deliverContent, and failures through the
 * failed(ContentException) callback that these listeners inherit from BaseListener, as
 * PSComparisonManager shows. Most operations come in overloads that add a page type, a position or
 * a ContentOptions object. The insert, update and delete methods take content objects and report
 * the result through the same listener types.
 */
package com.sollario.reader_sdk.component.content;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.sollario.reader_sdk.component.downloads2.edition.PSEditionManager;
import com.sollario.reader_sdk.component.listener.BaseListener;
import com.sollario.reader_sdk.component.object.config.PSConfig;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ByteContent;
import com.sollario.reader_sdk.component.object.content.Feed;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.MediaObject;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.PageZero;
import com.sollario.reader_sdk.component.object.content.PopupContentObject;
import com.sollario.reader_sdk.component.object.content.ReaderPage;
import com.sollario.reader_sdk.component.object.content.ReaderPublication;
import com.sollario.reader_sdk.component.object.content.SearchResult;
import com.sollario.reader_sdk.component.object.content.SimpleContent;
import com.sollario.reader_sdk.component.object.content.ZipContent;
import com.sollario.reader_sdk.component.object.content.template.TemplateArticle;
import com.sollario.reader_sdk.component.object.content.template.TemplatePullout;
import com.sollario.reader_sdk.component.object.content.template.TemplateSection;
import com.sollario.utilities.Listeners;

import java.util.Date;
import java.util.List;

/**
 * Several signatures use raw listener types, such as the IContentProgressListener in getZip, and
 * those produce unchecked warnings that this annotation suppresses.
 */
@SuppressWarnings({"unchecked", "UnusedReturnValue", "unused"})
public interface IContentManager {

    // Delivers a list of LiveData holders, each wrapping one IContent, so the receiver can observe
    // each item on its own rather than getting one fixed list.
    interface IContentLiveContentsListener<T extends List<? extends LiveData<? extends IContent>>>
            extends BaseListener {
        void deliverContent(T content);
    }

    // Delivers a finished list in one callback; the type parameter fixes the element type, for
    // example List<SearchResult> in getSearchResults.
    interface IContentListListener<T extends List<? extends IContent>> extends BaseListener {
        void deliverContent(T content);
    }

    // Single-item callback used by most getters here.
    interface IContentListener<T extends IContent> extends BaseListener {
        void deliverContent(T content);
    }

    // Adds progress reports to a single-item listener: each update carries a jwt string, a
    // progress value and a PSEditionManager.PSDownloadState, and deliverContent still carries the
    // final item.
    interface IContentProgressListener<T extends IContent> extends IContentListener<T> {
        void progressUpdate(String jwt, int progress, PSEditionManager.PSDownloadState state);
    }

    // Extends the raw IContentListener, so deliverContent here takes a plain IContent, and
    // progress updates carry no download state, unlike IContentProgressListener.
    interface IContentArrayProgressListener extends IContentListener {
        void progressUpdate(String jwt, int progress);
    }

    // Yes/no callback; addToContentListeners uses it to report whether the listener was
    // registered.
    interface IAddListener {
        void deliverResult(boolean result);
    }

    // Where content can come from: the local database, the network, the filesystem or bundled
    // assets.
    enum ContentSource {
        DB, NETWORK, FILESYSTEM, ASSETS
    }

    // The three getEdition overloads take the same edition id and differ only in adding a page
    // type or a ContentOptions object; all three deliver a PageCollection.
    void getEdition(String editionId, String pageType, final IContentListener<PageCollection> listener);

    void getEdition(String editionId, IContentListener<PageCollection> listener);

    void getEdition(String editionId, ContentOptions options, final IContentListener<PageCollection> listener);

    // Takes an edition that is already loaded rather than an id, and delivers a PageCollection
    // back.
    void getEditionArticlesOnly(final PageCollection edition,
                                final ContentOptions options,
                                final IContentListener<PageCollection> listener);

    void getSearchResults(String query, IContentListListener<List<SearchResult>> listener);

    void getPageList(final String editionId, final String pageType,
                     final IContentListListener<List<? extends BaseReaderPage>> listener);

    void getPageList(final String editionId,
                     final IContentListListener<List<? extends BaseReaderPage>> listener);

    void getPageList(final String editionId,
                     final ContentOptions options,
                     final IContentListListener<List<? extends BaseReaderPage>> listener);

    // Unlike the one-argument search, this one adds a guid and a containsText flag.
    void getSearchResults(String guid, String query, boolean containsText, IContentListListener<List<SearchResult>> listener);

    // The listener is raw, so the delivered content is not typed to ZipContent here, unlike the
    // third getBytesFromUrl overload.
    void getZip(final String endpoint, final IContentProgressListener listener);

    void getZip(final String endpoint, final ContentOptions options, final IContentProgressListener listener);

    void getImage(final String endpoint, final IContentListener<ByteContent> listener);

    void getImage(final String endpoint, final ContentOptions options, final IContentListener<ByteContent> listener);

    // The page must not be null; the content comes back wrapped in SimpleContent.
    void getPageContent(@NonNull BaseReaderPage page, final IContentListener<SimpleContent<?>> listener);

    void getPageContent(BaseReaderPage page, String xyzhash, IContentListener<SimpleContent<?>> listener);

    void getPageListFeed(String editionId, IContentListener<Feed> listener);

    void getPageListFeed(final String editionId,
                         final String pageType,
                         final IContentListener<Feed> listener);

    void getPageListFeed(final String editionId, final ContentOptions options, final IContentListener<Feed> listener);

    void getFeed(String endpoint, IContentListener<Feed> listener);

    void getFeed(String endpoint, ContentOptions options, final IContentListener<Feed> listener);

    // The two three-argument overloads differ only in listener type, so a call like
    // getBytesFromUrl(url, options, null) does not compile; the listener argument has to be typed.
    void getBytesFromUrl(String endpoint, IContentListener<ByteContent> listener);

    void getBytesFromUrl(String endpoint, ContentOptions options, final IContentListener<ByteContent> listener);

    // This overload is picked by passing an IContentProgressListener<ZipContent>, and it reports
    // progress as well as the final ZipContent.
    void getBytesFromUrl(String endpoint, ContentOptions options, final IContentProgressListener<ZipContent> listener);

    void getOverlays(ReaderPage page, IContentListListener<List<MediaObject>> listener);

    void getPopupContent(@NonNull BaseReaderPage page, final IContentListener<SimpleContent<?>> listener);

    // Unlike getEdition, this returns a LiveData at once instead of calling a listener.
    LiveData<? extends PageCollection> getLiveEdition(String editionId, ContentOptions options);

    LiveData<List<BaseReaderPage>> getLivePageList(String editionId,
                                                   @NonNull ContentOptions options);

    LiveData<List<BaseReaderPage>> getLivePageList(String editionId, String pageType);

    LiveData<List<BaseReaderPage>> getLivePageList(String editionId);

    // Overloads are told apart by argument types: (String, int) is edition plus position, (String)
    // is a page id, (String, String) is edition plus page id, and (String, String, int) is
    // edition, page type and position.
    LiveData<ReaderPage> getLivePage(String editionId, int position);

    LiveData<ReaderPage> getLivePage(@NonNull String pageId);

    LiveData<ReaderPage> getLivePage(String editionId, @NonNull String pageId);

    LiveData<ReaderPage> getLivePage(String editionId, String pageType, int position);

    LiveData<ReaderPage> getLivePage(String editionId, @NonNull ContentOptions options);

    LiveData<ReaderPage> getLivePage(@NonNull ContentOptions options);

    LiveData<ReaderPage> getLivePage(String editionId, String pageType, @NonNull String pageId);

    // Same arguments as getLiveEdition, but a separate method with its own name.
    LiveData<? extends PageCollection> getDistinctLiveEdition(String editionId,
                                                              final ContentOptions options);

    // Both lookups return the String directly, so they run on the calling thread.
    String getPopupListUrlForEditionGuid(@NonNull String editionGuid);

    String getPubGuidForEditionGuid(@NonNull String editionGuid);

    // This uses SimpleResult from the SDK's own listener package, named in full because the
    // imported com.sollario.utilities.Listeners has the same simple name.
    void getEditionLastModified(@NonNull String editionId, @NonNull String pubId, com.sollario.reader_sdk.component.listener.Listeners.SimpleResult<Long> listener);

    // Zones can be asked for by publication id with a lastModified Date, or through
    // ContentOptions.
    void getZones(String publicationId, final Date lastModified, IContentListListener<List<ReaderPublication>> listener);

    void getZones(final ContentOptions options, IContentListListener<List<ReaderPublication>> listener);

    // Config can be fetched with no argument, by domain string or by Uri.
    void getConfig(IContentListener<PSConfig> listener);

    void getConfig(String domain, IContentListener<PSConfig> listener);

    void getConfig(Uri configUri, IContentListener<PSConfig> listener);

    void getPublication(final ContentOptions options, final IContentListener<ReaderPublication> listener);

    void getFirstPage(String editionGuid, @NonNull ContentOptions options, IContentListener<BaseReaderPage> listener);

    // List form of getFirstPage: it takes several edition guids and delivers one list of pages.
    void getFirstPageList(List<String> editionGuids, @NonNull ContentOptions options, IContentListListener<List<? extends BaseReaderPage>> listener);

    // Overloads read differently: (String, listener) takes a page guid, while (String,
    // ContentOptions, listener) and (String, int, listener) take an edition guid.
    void getPageFromDb(@NonNull ContentOptions options, IContentListener<BaseReaderPage> listener);

    void getPageFromDb(String editionGuid, final int position, final IContentListener<BaseReaderPage> listener);

    void getPageFromDb(String editionGuid, final int position, String pageType, final IContentListener<BaseReaderPage> listener);

    void getPageFromDb(String editionGuid, @NonNull ContentOptions options, IContentListener<BaseReaderPage> listener);

    void getPageFromDb(@NonNull String pageGuid, IContentListener<BaseReaderPage> listener);

    void getPageListFromDb(final List<String> editionGuid, final ContentOptions options, final IContentListListener<List<? extends BaseReaderPage>> listener);

    void getPageListFromDb(final String editionGuid, @NonNull ContentOptions options, final IContentListListener<List<? extends BaseReaderPage>> listener);

    // A bookmark can be checked by page guid or by article number; both forms also take the
    // edition guid and page number.
    void isBookmarked(final String pageGuid, final String editionGuid, String pageNumber, com.sollario.reader_sdk.component.listener.Listeners.SimpleResult<Boolean> listener);

    void isBookmarked(final int articleNumber, String editionGuid, String pageNumber, com.sollario.reader_sdk.component.listener.Listeners.SimpleResult<Boolean> listener);

    void insertPages(List<BaseReaderPage> pages, String guid,
                     final IContentListListener<List<? extends BaseReaderPage>> listener);

    void insertPage(BaseReaderPage page, final IContentListener<BaseReaderPage> listener);

    void getPageListFromEndpoint(String editionId, String pageType, final IContentListListener<List<? extends BaseReaderPage>> listener);

    void getPageListFromEndpoint(String editionId, @NonNull ContentOptions options, final IContentListListener<List<? extends BaseReaderPage>> listener);

    void cancel(final String string);

    // Moves content to localContentPath and reports the moved item to the listener.
    void moveContent(IContent content, String localContentPath, IContentListener<IContent> listener);

    // The one-argument cancel returns nothing to the caller; this overload also takes a listener.
    void cancel(String filepath, IContentListener<?> listener);

    void insertEdition(final PageCollection edition, final IContentListener<PageCollection> listener);

    void removeEditionHashesForPageType(String pageType);

    void getPageZero(String jwt, final IContentListener<PageZero> listener);

    // Registers one more raw listener for the given jwt; success reports whether that worked.
    void addToContentListeners(final String jwt, final IContentListener listener, final IAddListener success);

    void getPopupContentObject(@NonNull BaseReaderPage page, final IContentListener<PopupContentObject> listener);

    // The generic overload just below is the one PSComparisonManager calls, with null
    // includeArticles and options, passing a list of edition ids.
    void getEditionListFromDb(Boolean includeArticles, IContentListListener<List<PageCollection>> listener);

    <T extends IContent> void getEditionListFromDb(List<String> jwtList, final Boolean includeArticles, final IContentListListener<List<T>> listener, ContentOptions options);

    void getEditionListFromDb(IContentListListener<List<PageCollection>> listener);

    void dbCleanup(com.sollario.reader_sdk.component.listener.Listeners.SimpleResult<Boolean> listener);

    void hasEdition(String guid, IContentListener<PageCollection> listener);

    // Overloads of this name differ by argument types, so a null literal as the second of two
    // arguments is ambiguous between the Boolean, ContentOptions and String forms and does not
    // compile.
    LiveData<List<BaseReaderPage>> getLivePageListFromDb(String editionGuid, String pageType, Boolean includeArticles);

    LiveData<List<BaseReaderPage>> getLivePageListFromDb(Boolean includeArticles);

    LiveData<List<BaseReaderPage>> getLivePageListFromDb(String editionGuid, Boolean includeArticles);

    LiveData<List<BaseReaderPage>> getLivePageListFromDb(String editionGuid, @NonNull ContentOptions options);

    LiveData<List<BaseReaderPage>> getLivePageListFromDb(String editionGuid);

    // Takes a primitive boolean, so unlike the (String, Boolean) overload it cannot receive null.
    LiveData<List<BaseReaderPage>> getLivePageListFromDbOfType(String editionGuid, boolean includeArticles);

    LiveData<List<BaseReaderPage>> getLivePageListFromDb(String editionGuid, String pageType);

    void updateEdition(PageCollection edition, IContentListener<PageCollection> listener);

    // Also takes the edition's pages and a page type, and delivers a PageCollection back.
    void insertEditionIfNeeded(PageCollection edition, List<? extends BaseReaderPage> pages, String pageType, IContentListener<PageCollection> listener);

    void updatePage(final BaseReaderPage page, IContentListener<BaseReaderPage> listener);

    // Takes a start timestamp as a long and reports a PageCollection back.
    void deleteTempZip(long timestampStart, final IContentListener<PageCollection> listener);

    void deleteEdition(PageCollection zip, IContentListener<PageCollection> listener);

    void deletePage(BaseReaderPage article, IContentListener<BaseReaderPage> listener);

    // Both the listener and options must be non-null.
    void deleteAllEditions(@NonNull IContentListListener<List<PageCollection>> listener, @NonNull ContentOptions options);

    void deleteCachedEditions(IContentListListener<List<PageCollection>> listener);

    // Edition guid plus page guid; the next overload also takes a page type.
    void getPageFromDb(String editionGuid, @NonNull String pageGuid, IContentListener<BaseReaderPage> listener);

    void getPageFromDb(String editionGuid, @NonNull String pageGuid, String pageType, IContentListener<BaseReaderPage> listener);

    // The three template readers deliver typed lists: sections and pullouts are fetched by edition
    // guid, articles by a list of article guids.
    void getTemplateSectionsFromDb(String editionGuid, @NonNull ContentOptions options, IContentListListener<List<TemplateSection>> listener);

    void getTemplateArticlesFromDb(List<String> articleGuids, @NonNull ContentOptions options, IContentListListener<List<TemplateArticle>> listener);

    void getTemplatePulloutsFromDb(String editionGuid, @NonNull ContentOptions options, IContentListListener<List<TemplatePullout>> listener);

    void hasEditions(List<String> editionGuids, IContentListListener<List<? extends PageCollection>> listener);

    void getEditionListFromDb(List<String> jwtList, IContentListListener<List<PageCollection>> listener);

    // Unlike the other methods, this reports through Listeners.CompleteFailedListener from the
    // utilities package.
    void cacheConfigResources(PSConfig config, Listeners.CompleteFailedListener completeFailedListener);
}
