/*
 * Fetches reader content (feeds, raw bytes, zips, configs, publications, editions and pages) from
 * an in-memory LRU cache, the disk cache manager, the content database DAOs or the downloads
 * manager, and hands each result to a listener callback. Most public methods queue work on
 * PSThreadManager, either directly or through task objects, and that work comes back in through
 * the static call and run bridges to the private run bodies. Network requests are keyed by URL or
 * id: addToContentListeners queues a listener on a dedicated handler thread before the download
 * starts, and notifyContentListeners later hands one result or exception to every listener under
 * that key and drops the key. Edition writes consult EditionHashManager and invalidate LruContent
 * entries keyed by edition id plus page type. Exceptions become ContentException values, which
 * onError and onContentError route to listeners and report.
 */
package com.sollario.reader_sdk.component.content;

import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.android.volley.Cache;
import com.android.volley.VolleyError;
import com.sollario.downloads.components.BaseError;
import com.sollario.downloads.components.DownloadErrorHolder;
import com.sollario.downloads.interfaces.Listeners;
import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.config.IConfigManager;
import com.sollario.reader_sdk.component.downloads2.IDownloadsManager;
import com.sollario.reader_sdk.component.downloads2.IEndpointManager;
import com.sollario.reader_sdk.component.downloads2.cache.CachedObject;
import com.sollario.reader_sdk.component.downloads2.cache.ICacheManager;
import com.sollario.reader_sdk.component.listener.BaseListener;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ByteContent;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.template.TemplateEdition;
import com.sollario.reader_sdk.component.object.db.ContentDatabase;
import com.sollario.reader_sdk.component.object.db.dao.BaseReaderPageDao;
import com.sollario.reader_sdk.component.object.db.dao.PageCollectionDao;
import com.sollario.reader_sdk.component.object.db.dao.PageZeroDao;
import com.sollario.reader_sdk.component.object.db.dao.PopupPageDao;
import com.sollario.reader_sdk.component.object.db.dao.ReaderEditionDao;
import com.sollario.reader_sdk.component.object.db.dao.ReaderPageDao;
import com.sollario.reader_sdk.component.object.db.dao.TemplateArticleDao;
import com.sollario.reader_sdk.component.object.db.dao.TemplateEditionDao;
import com.sollario.reader_sdk.component.object.db.dao.TemplatePageDao;
import com.sollario.reader_sdk.component.object.db.dao.TemplatePulloutDao;
import com.sollario.reader_sdk.component.object.db.dao.TemplateSectionDao;
import com.sollario.reader_sdk.component.parser.IParserManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import android.util.Log;
import com.sollario.reader_sdk.component.object.config.PSConfig;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState;
import com.sollario.reader_sdk.component.object.content.BaseContent;
import com.sollario.reader_sdk.component.object.content.Feed;
import com.sollario.reader_sdk.component.object.content.SimpleContent;
import com.sollario.reader_sdk.component.object.content.template.TemplatePullout;
import com.sollario.reader_sdk.component.object.content.template.TemplateSection;
import com.sollario.reader_sdk.component.parser.config.ConfigItemStateParser;
import com.sollario.reader_sdk.component.parser.config.ConfigParser;
import com.sollario.utilities.FileManipUtils;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import org.apache.commons.io.IOUtils;
import android.os.Bundle;
import androidx.annotation.NonNull;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.downloads2.edition.PSEditionManager;
import com.sollario.reader_sdk.component.object.content.PageGroup;
import com.sollario.reader_sdk.component.object.content.PageGroups;
import com.sollario.reader_sdk.component.object.content.PopupPage;
import com.sollario.reader_sdk.component.object.content.ReaderPage;
import com.sollario.reader_sdk.component.object.content.template.TemplatePage;
import com.sollario.reader_sdk.component.parser.IParser;
import com.sollario.reader_sdk.component.threading.PSThreadManager;
import com.sollario.reader_sdk.util.PSUtils;
import com.sollario.utilities.NetworkUtils;
import java.io.File;
import androidx.lifecycle.LiveData;
import com.sollario.reader_sdk.component.livedata.DistinctLiveData;
import com.sollario.reader_sdk.component.object.content.MediaObject;
import com.sollario.reader_sdk.component.object.content.ReaderPublication;
import com.sollario.reader_sdk.component.parser.NothingToParseException;
import java.util.Collections;
import com.sollario.reader_sdk.component.object.content.PageZero;
import com.sollario.reader_sdk.component.object.content.PopupContentObject;
import com.sollario.reader_sdk.component.parser.BasicParser;
import com.sollario.reader_sdk.component.parser.ListParser;
import com.sollario.reader_sdk.component.parser.content.PageZeroParser;
import com.sollario.reader_sdk.component.parser.content.PopupContentParser;
import com.sollario.reader_sdk.component.parser.content.PopupParser;
import org.json.JSONArray;
import org.json.JSONObject;
import com.sollario.reader_sdk.component.downloads2.PSEndpointManager;
import com.sollario.reader_sdk.component.object.content.SearchResult;
import com.sollario.reader_sdk.component.object.content.template.TemplateArticle;
import com.sollario.reader_sdk.component.object.db.dao.BaseContentDao;
import com.sollario.reader_sdk.component.parser.content.ReaderPublicationParser;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import org.jetbrains.annotations.NotNull;
import com.sollario.downloads.objects.ZipDownloadStub;
import com.sollario.httputils.DownloaderException;
import com.sollario.reader_sdk.component.downloads2.cache.ICacheManager.CacheDaoListener;
import com.sollario.reader_sdk.component.object.content.ZipContent;
import java.util.Calendar;
import java.util.ListIterator;
import android.webkit.MimeTypeMap;
import androidx.lifecycle.MediatorLiveData;
import com.sollario.reader_sdk.component.object.content.SearchResults;
import com.sollario.reader_sdk.component.parser.content.SearchResultsParser;
import java.io.IOException;
import org.apache.commons.io.FileUtils;

/**
 * The mReaderManager and mApplication fields used throughout are inherited from BaseManager; the
 * constructor calls super first, so they are read only after the superclass constructor has run.
 */
public class PSContentManager extends BaseManager implements IContentManager {
    private static final String TAG = "PS_PSContentManager";
    /**
     * The URI prefix Android uses for files packaged in an app's assets folder; runGetConfig tests
     * for and strips the same literal to turn a config endpoint into an asset name.
     */
    private static final String ASSETS_PATH = "file:///android_asset/";
    /**
     * Static, so one value is shared by every instance. getPublicationInternal sets it from each
     * publication it parses, and getEdition(String, String, ...) reads it to choose the temp
     * directory, so it is null until the first publication has been parsed.
     */
    public static String sCurrentPubGuid;

    protected int total = 0;
    /**
     * The listener thread and its Handler form a single queue that serialises every change made
     * through addToContentListeners and removeContentListener; posted work runs in posting order,
     * so a removal posted after an add sees that add. If the thread fails to start,
     * mListenerHandler stays null and both methods fail through onError.
     */
    protected HandlerThread mListenerHandlerThread;
    protected Handler mListenerHandler;

    //cache for frequent usage
    private final LruContent mLruContent;

    //persistent storage
    private final ContentDatabase mContentDatabase;
    /**
     * DAOs for the non-template page types and for reader editions; getPageDao and
     * getCollectionDao choose among these and the template DAOs below by page-type string.
     */
    private ReaderPageDao mReaderPageDao;
    private PopupPageDao mPopupDao;
    private PageZeroDao mPageZeroDao;
    private ReaderEditionDao mReaderEditionDao;

    private TemplateEditionDao mTemplateEditionDao;
    private TemplateArticleDao mTemplateArticleDao;
    private TemplatePageDao mTemplatePageDao;
    private TemplateSectionDao mTemplateSectionDao;
    private TemplatePulloutDao mTemplatePulloutDao;

    //other
    private IPathManager mPathManager;

    private IDownloadsManager mDownloadsManager;
    private ICacheManager mCacheManager;
    private IEndpointManager mEndpointManager;
    private IParserManager mParserManager;
    private IConfigManager mConfigManager;
    private IComparisonManager mComparisonManager;
    private EditionHashManager mEditionHashManager;

    /**
     * Maps a request key, a URL or an edition id, to the listeners waiting on it. Most reads and
     * writes synchronize on the map object itself, and notifyContentListeners removes a key once
     * it has delivered to its listeners, so a later request for the same key starts a fresh list.
     */
    private HashMap<String/*key*/, ArrayList<IContentListener>> mContentListeners;

    /**
     * Builds the listener thread, the memory cache and the database, then pulls the collaborating
     * managers from the reader manager. Exceptions inside the two try blocks are printed or
     * reported rather than rethrown, so a failure part-way through leaves the fields after that
     * point null; for example, an exception from getReaderPageDao leaves every later DAO, every
     * manager and mContentListeners unset.
     */
    public PSContentManager(IReaderManager readerManager) {
        super(readerManager);

        try {
            // getLooper on a started HandlerThread waits until the thread has prepared its looper,
            // so the Handler is bound to the new thread rather than the caller's.
            mListenerHandlerThread = new HandlerThread(TAG + "_listenerHandler");
            mListenerHandlerThread.start();
            mListenerHandler = new Handler(mListenerHandlerThread.getLooper());
        } catch (Throwable t) {
            t.printStackTrace();
        }

        //the cache gets 1/16th of the app's maximum memory.
        final int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 16);
        // Example of the budget: with a heap limit of 268435456 bytes the cache holds 268435456 /
        // 16 = 16777216 size units, and each entry costs whatever sizeOf below returns for it.
        mLruContent = new LruContent(cacheSize) {
            @Override
            public int sizeOf(String key, IContent value) {
                try {
                    final int contentSize = value.getSizeOfContent();
                    // A reported size of 0 is counted as 1 so every entry still uses some of the
                    // budget; for example, empty content costs 1 unit and is evicted in turn like
                    // any other entry.
                    return contentSize == 0 ? 1 : contentSize;
                } catch (Throwable t) {
                    ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                }

                // Reached only when getSizeOfContent threw; after the error is reported, the
                // parent class's sizing is used for the entry instead.
                return super.sizeOf(key, value);
            }
        };

        // mContentDatabase is final and must be definitely assigned, so this call sits outside the
        // try; an exception from it leaves the constructor instead of being reported.
        mContentDatabase = ContentDatabase.create(mApplication);
        try {
            mReaderPageDao = mContentDatabase.getReaderPageDao();
            mPopupDao = mContentDatabase.getPopupDao();
            mPageZeroDao = mContentDatabase.getPageZeroDao();
            mReaderEditionDao = mContentDatabase.getReaderEditionDao();
            mTemplateEditionDao = mContentDatabase.getTemplateEditionDao();
            mTemplateArticleDao = mContentDatabase.getTemplateArticleDao();
            mTemplatePageDao = mContentDatabase.getTemplatePageDao();
            // The article DAO is wired into the template page DAO as soon as both exist, before
            // any other method can query template pages through it.
            mTemplatePageDao.setArticleDao(mTemplateArticleDao);
            mTemplateSectionDao = mContentDatabase.getTemplateSectionDao();
            mTemplatePulloutDao = mContentDatabase.getTemplatePulloutDao();

            mDownloadsManager = mReaderManager.getDownloadsManager();
            mEndpointManager = mReaderManager.getEndpointManager();
            mParserManager = mReaderManager.getParserManager();
            mPathManager = mReaderManager.getPathManager();
            mCacheManager = mReaderManager.getCacheManager();
            mConfigManager = mReaderManager.getConfigManager();
            // The comparison manager is handed this manager while the constructor is still
            // running; by this point the DAOs and the managers above have already been assigned.
            mComparisonManager = new PSComparisonManager(this);
            mEditionHashManager = new EditionHashManager();
            // The listener map is created last in this block, so it exists only when every earlier
            // step in the block succeeded.
            mContentListeners = new HashMap<>();

        } catch (Throwable t) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(t);
            ReaderManager.reportError(exception);
        }
    }

    // static accessors to the manager's state and background tasks
    public static IComparisonManager getComparisonManager(PSContentManager manager) {
        return manager.mComparisonManager;
    }

    public static ContentDatabase getContentDatabase(PSContentManager manager) {
        return manager.mContentDatabase;
    }

    /**
     * Hands out the live map, not a copy; code that uses it should synchronize on the map as
     * addToContentListeners, cancel and the notify methods do.
     */
    public static HashMap accessContentListeners(PSContentManager manager) {
        return manager.mContentListeners;
    }

    public static IDownloadsManager accessDownloadsManager(PSContentManager manager) {
        return manager.mDownloadsManager;
    }

    public static EditionHashManager getEditionHashManager(PSContentManager manager) {
        return manager.mEditionHashManager;
    }

    public static IEndpointManager getEndpointManager(PSContentManager manager) {
        return manager.mEndpointManager;
    }

    public static LruContent getLruContent(PSContentManager manager) {
        return manager.mLruContent;
    }

    public static IParserManager getParserManager(PSContentManager manager) {
        return manager.mParserManager;
    }

    public static IPathManager getPathManager(PSContentManager manager) {
        return manager.mPathManager;
    }

    public static ReaderEditionDao getReaderEditionDao(PSContentManager manager) {
        return manager.mReaderEditionDao;
    }

    public static ReaderPageDao accessReaderPageDao(PSContentManager manager) {
        return manager.mReaderPageDao;
    }

    public static TemplateEditionDao getTemplateEditionDao(PSContentManager manager) {
        return manager.mTemplateEditionDao;
    }

    /**
     * These two bridges expose the private DAO selectors so that code outside this class can pick
     * a DAO by page type.
     */
    public static PageCollectionDao getCollectionDaoFor(PSContentManager manager, String pageType) {
        return manager.getCollectionDao(pageType);
    }

    public static BaseReaderPageDao getPageDaoFor(PSContentManager manager, String pageType) {
        return manager.getPageDao(pageType);
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * The run*Task bridges let code outside this class run the private task bodies; each forwards
     * its arguments unchanged, reordering them where the two signatures differ, as
     * runGetEditionTask does.
     */
    public static void runDeleteTempZipTask(PSContentManager manager, long downloadId, IContentListener listener) {
        manager.deleteTempZipTask(downloadId, listener);
    }

    public static void runDeletePageTask(PSContentManager manager, BaseReaderPage page, IContentListener listener) {
        manager.deletePageTask(page, listener);
    }

    public static void runGetEditionTask(PSContentManager manager, ContentOptions options, String editionGuid,
            IContentListener listener) {
        manager.runGetEdition(listener, editionGuid, options);
    }

    public static void runDeleteEditionTask(PSContentManager manager, PageCollection collection, IContentListener listener) {
        manager.deleteEditionTask(collection, listener);
    }

    public static void runHasEditionTask(PSContentManager manager, IContentListener listener, String editionGuid) {
        manager.runHasEdition(listener, editionGuid);
    }

    public static void runGetBytesFromUrlTask(PSContentManager manager, ContentOptions options, String url,
            IContentListener listener) {
        manager.getBytesFromUrlTask(url, options, listener);
    }

    public static void runHasEditionsTask(PSContentManager manager, List list, IContentListListener listener) {
        manager.runHasEditions(listener, list);
    }

    public static void runGetTemplateSectionsFromDbTask(PSContentManager manager, String editionGuid, IContentListListener listener) {
        manager.runGetTemplateSectionsFromDb(editionGuid, listener);
    }

    public static void runUpdateEditionTask(PSContentManager manager, PageCollection collection, IContentListener listener) {
        manager.runUpdateEdition(collection, listener);
    }

    /**
     * Only "template" selects the template edition DAO; "normal", "popup", "advert", "article",
     * "image" and any other string fall to the reader edition DAO. A null argument throws
     * NullPointerException, because a Java switch on a String dereferences it.
     */
    private PageCollectionDao getCollectionDao(String article) {
        switch (article) {
            case "template":
                return mTemplateEditionDao;
            case "advert":
            case "popup":
            case "article":
            case "image":
            default:
                return mReaderEditionDao;
        }
    }

    /**
     * Page type to DAO: "advert" uses the page-zero DAO, "popup" the popup DAO, "template" the
     * template page DAO, and "article", "image" or any other string the reader page DAO. The
     * position of the default label has no effect on matching. A null type throws
     * NullPointerException, as in getCollectionDao.
     */
    private BaseReaderPageDao getPageDao(String pageType){
        switch (pageType){

            case "article":
            case "image":
            default:
                return mReaderPageDao;
            case "advert":
                return mPageZeroDao;

            case "popup":
                return mPopupDao;

            case "template":
                return mTemplatePageDao;
        }
    }

    /**
     * Sets each TemplateEdition's edition type from the stored template pages: REPLICA_PDF when
     * its page info names the replica_pdf_page template, TEMPLATE when another info matches, and
     * unchanged when none matches. Only template editions with a non-empty page type add their
     * guids to the single DAO query, but every TemplateEdition in the list is then matched against
     * the result. Exceptions are printed and leave the list as far as it got.
     */
    private void inferEditionTypes(List<ReaderEdition> readerEditions, String pageType) {
        try {
            if (readerEditions == null || readerEditions.isEmpty()) return;

            ArrayList<String> templateCastEditionguids = new ArrayList<String>();

            for (ReaderEdition edition : readerEditions) {
                if (edition instanceof TemplateEdition &&
                        !TextUtils.isEmpty(edition.getPageType())) {

                    templateCastEditionguids.add(edition.getEditionGuid());
                }
            }

            if (!templateCastEditionguids.isEmpty()) {
                // One query covers every collected guid instead of one query per edition.
                List<TemplatePageDao.PageTypeInfo> pageTypeInfos = mTemplatePageDao.getPageTypeInfoForEditions(templateCastEditionguids);

                if ((pageTypeInfos != null) && !pageTypeInfos.isEmpty()) {
                    for (ReaderEdition edition : readerEditions) {
                        if (edition instanceof TemplateEdition) {
                            TemplateEdition templateEdition = (TemplateEdition) edition;
                            TemplatePageDao.PageTypeInfo pageTypeInfo = null;

                            // Picks the first info whose edition guid matches; with n editions and
                            // m infos this costs up to n × m comparisons, e.g. 20 editions and 20
                            // infos make at most 400.
                            for (TemplatePageDao.PageTypeInfo info : pageTypeInfos) {
                                if (edition.getEditionGuid().equals(info.editionGuid)) {
                                    pageTypeInfo = info;
                                    break;
                                }
                            }

                            if (pageTypeInfo != null) {

                                // The comparison ignores case, so "Replica_PDF_Page" also gives
                                // REPLICA_PDF; the continue then skips the TEMPLATE assignment
                                // below.
                                if ("replica_pdf_page".equalsIgnoreCase(pageTypeInfo.originalTemplateName)) {
                                    templateEdition.setEditionType(ReaderEdition.EditionType.REPLICA_PDF);
                                    continue;
                                }

                                // This is an actual template edition
                                templateEdition.setEditionType(ReaderEdition.EditionType.TEMPLATE);
                            }
                        }
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /*
     * Non-template editions that carry a page type are replica pdf editions.
     */
    private void inferNormalEditionTypes(List<ReaderEdition> editions) {
        try {
            if (editions == null || editions.isEmpty()) return;

            for (ReaderEdition edition : editions) {
                // Template editions are skipped here; their type is set from stored page info in
                // inferEditionTypes. Editions with an empty page type keep whatever type they
                // already had.
                if (edition instanceof TemplateEdition) {
                    continue;
                }

                if (!TextUtils.isEmpty(edition.getPageType())) {

                    //a page type is set, so mark it as a replica edition.
                    edition.setEditionType(ReaderEdition.EditionType.REPLICA_PDF);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    // deletes the edition's cached directory, if any, then continues the deletion
    private void deleteEditionTask(PageCollection edition, IContentListener contentListener) {
        try {
            if (!TextUtils.isEmpty(edition.getContentDir())) {
                // Both callbacks continue the deletion, so a failed directory delete still removes
                // the database rows and memory-cache entries. The return keeps the direct call
                // below from running continueDeletion a second time for the same edition.
                mCacheManager.deleteCachedDir(edition.getContentDir(), new ICacheManager.CacheDaoListener() {
                    @Override
                    public void failure(String key, ContentException e) {
                        continueDeletion(edition, contentListener);
                    }

                    @Override
                    public void success(CachedObject cachedObject) {
                        continueDeletion(edition, contentListener);
                    }
                });
                return;
            }
            // With no content directory there is nothing on disk to remove, so the database stage
            // runs straight away on the current thread.
            continueDeletion(edition, contentListener);
        } catch (Throwable t) {
            onError(edition, t, contentListener);
        }
    }

    // removes the page from the database and memory cache, then deletes its cached file
    private void deletePageTask(BaseReaderPage page, IContentListener contentListener) {
        try {
            // The DAO is picked from the page's own type, so a popup page is removed from the
            // popup table, a template page from the template table, and so on.
            getPageDao(page.getPageType()).delete(page);
            try {
                // A failure while evicting the memory copy is swallowed so it cannot stop the disk
                // deletion that follows.
                mLruContent.remove(page.getKey());
            } catch (Throwable ignored) {}
            // Whether or not the page has a full path, the cached file is looked up by the page
            // key; success delivers the page itself to the listener and failure sends a
            // CACHE_ERROR exception carrying the key.
            if (TextUtils.isEmpty(page.getFullPath())) {
                mCacheManager.deleteCachedFile(page.getKey(), new ICacheManager.CacheDaoListener() {
                    @Override
                    public void failure(String key, ContentException e) {
                        try {
                            BaseListener listener = contentListener;
                            if (listener != null) {
                                listener.failed(new ContentException(ContentException.Reason.CACHE_ERROR, key));
                            }
                        } catch (Throwable t) {
                            onError(page, t, contentListener);
                        }
                    }

                    @Override
                    public void success(CachedObject cachedObject) {
                        try {
                            IContentListener listener = contentListener;
                            if (listener != null) {
                                listener.deliverContent(page);
                            }
                        } catch (Throwable t) {
                            onError(page, t, contentListener);
                        }
                    }
                });
            } else {
                mCacheManager.deleteCachedFile(page.getKey(), new ICacheManager.CacheDaoListener() {
                    @Override
                    public void failure(String key, ContentException e) {
                        try {
                            BaseListener listener = contentListener;
                            if (listener != null) {
                                listener.failed(new ContentException(ContentException.Reason.CACHE_ERROR, key));
                            }
                        } catch (Throwable t) {
                            onError(page, t, contentListener);
                        }
                    }

                    @Override
                    public void success(CachedObject cachedObject) {
                        try {
                            IContentListener listener = contentListener;
                            if (listener != null) {
                                listener.deliverContent(page);
                            }
                        } catch (Throwable t) {
                            onError(page, t, contentListener);
                        }
                    }
                });
            }
        } catch (Throwable t) {
            onError(page, t, contentListener);
        }
    }

    /**
     * Removes the big-download record with this id. The listener is used only on error: success
     * makes no callback, and an exception reaches the listener's failed method through onError
     * because no content object is passed.
     */
    private void deleteTempZipTask(long downloadId, IContentListener listener) {
        try {
            mDownloadsManager.getBigDownloadManager().removeDownload(downloadId);
        } catch (Throwable t) {
            onError(null, t, listener);
        }
    }

    /**
     * Delivers the bytes for the url from the memory cache, or downloads them.
     *
     * @param options (Requires {@link ContentOptions#requestedPath})
     * @param url The url or path to get the bytes for.
     * @param contentListener Callback to listen for success or failure responses.
     */
    private void getBytesFromUrlTask(final String url, final ContentOptions options, IContentListener contentListener){

        // The memory cache is checked before any download; a ByteContent hit goes straight to this
        // caller and also releases any listeners already waiting on the same url, with no network
        // access.
        final IContent content = mLruContent.getContent(url, options);
        if(content instanceof ByteContent){
            Log.d(TAG, "lru: " + url);
            if(contentListener != null) { contentListener.deliverContent((ByteContent) content); }
            notifyContentListeners(url, content, null);
            return;
        }

        final Listeners.DownloadListener downloadListener = new Listeners.DownloadListener() {

            @Override
            public void onFailure(String url, BaseError error) {
                // The download error is wrapped in a ContentException whose params carry the url
                // under "arg_url" and, when one can be found, the underlying Volley error under
                // "arg_error"; every listener queued on the url is then failed with it.
                try{
                    ContentException contentException = new ContentException(error, TAG);
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("arg_url", url);

                    //transfer any volley errors
                    if(error instanceof DownloadErrorHolder.DownloadError) {
                        // The holder's get() may return null, in which case no "arg_error" entry
                        // is added.
                        VolleyError volleyError = ((DownloadErrorHolder.DownloadError)error).volleyError.get();
                        if(volleyError != null) {
                            params.put("arg_error", volleyError);
                        }
                    }
                    else if(error instanceof ContentException.Reason) {
                        VolleyError volleyError = ((ContentException.Reason)error).getVolleyError();
                        if(volleyError != null) {
                            params.put("arg_error", volleyError);
                        }
                    }
                    contentException.setParams(params);

                    notifyContentListeners(url, contentException, this);

                }catch (Throwable t){
                    ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG, t);
                    notifyContentListeners(url, contentException, this);
                    ReaderManager.reportError(contentException);
                }
            }

            @Override
            public void onSuccess(String urlOrPath, boolean compressed, Cache.Entry entry) {
                try{


                    // The ByteContent wraps the whole cache entry, so listeners get the same bytes
                    // whether or not the entry is also registered with the disk cache below.
                    ByteContent byteContent = new ByteContent(entry);

                    if(entry instanceof CachedObject){

                        CachedObject cachedObject = (CachedObject) entry;

                        //only add to cache when not compressed, not part of a zip and a requested path has been given.
                        if(!compressed && !cachedObject.isFromZip()) {

                            String requestedPath = options.requestedPath;

                            if(!TextUtils.isEmpty(requestedPath) && entry.data != null){

                                // Records the downloaded file in the disk cache under the
                                // requested directory; the null callback means the result is not
                                // awaited before the memory cache is filled and the listeners are
                                // notified.
                                mCacheManager.addToCache(requestedPath, urlOrPath, null);
                            }
                        }
                    }

                    // Cached and notified under the url or path the downloader reports, so queued
                    // listeners are reached only when that string equals the key they were queued
                    // under.
                    mLruContent.putSafely(urlOrPath, byteContent);
                    notifyContentListeners(urlOrPath, byteContent, this);

                }catch (Throwable t){
                    ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG, t);
                    notifyContentListeners(urlOrPath, contentException, this);
                    ReaderManager.reportError(contentException);
                }
            }

            @Override
            public void onAddedToDownloadQueue() {

            }
        };

        // The listener is queued on the handler thread first, and the download starts from that
        // thread's callback, so the listener is in the map before any result for the url can be
        // notified. The download starts whether the key was new or already queued.
        addToContentListeners(url, contentListener, new IAddListener() {
            @Override
            public void deliverResult(boolean success) {
                try {
                    // An exception while starting the download fails every listener queued on the
                    // url, including this caller's, and is reported.
                    mDownloadsManager.download(mApplication, url, options, downloadListener);
                } catch (Throwable t) {
                    ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG, t);
                    notifyContentListeners(url, contentException, null);
                    ReaderManager.reportError(contentException);
                }
            }
        });
    }

    /**
     * Parses the string with Uri.parse and loads through getConfig(Uri, ...), which queues
     * runGetConfig on the thread manager; only a parse or queueing error reaches the listener from
     * here.
     */
    private void getConfigTask(String url, IContentListener listener) {
        try {
            getConfig(Uri.parse(url), listener);
        } catch (Throwable t) {
            onError(null, t, listener);
        }
    }

    // Loads the config from the lru cache, the network, a content uri or the bundled assets.
    private void runGetConfig(Uri uri, IContentManager.IContentListener contentListener) {
        // Fallback scheme held while the endpoint is examined; uriScheme is overwritten with the
        // URI's own scheme below.
        String uriScheme = "/";
        try {
            if (uri == null) {
                // A null uri means the default endpoint from the endpoint manager; if that is also
                // null the method ends without calling the listener.
                uri = mEndpointManager.getConfigEndpoint();
            }
            if (uri != null) {
                // A PSConfig already cached under the full uri string is delivered at the end of
                // this method without reloading defaults or re-reading the source.
                IContent content = mLruContent.get(uri.toString());
                if (!(content instanceof PSConfig)) {
                    // Before any non-cached load, the default item state is parsed from the
                    // bundled defaultState.json asset and handed to the config manager; an empty
                    // asset skips this step and a parse result of another type is ignored.
                    String defaultStateJson = FileManipUtils.readAssetText(mApplication, "defaultState.json");
                    if (!TextUtils.isEmpty(defaultStateJson)) {
                        Object parsedState = mParserManager.parse(new ConfigItemStateParser(), defaultStateJson, null);
                        if (parsedState instanceof PSConfigItemState) {
                            mConfigManager.setDefaultConfigItemState((PSConfigItemState) parsedState);
                        }
                    }
                    String configEndpointString = uri.toString();
                    if (!TextUtils.isEmpty(configEndpointString) || !configEndpointString.startsWith("/")) {
                        uriScheme = uri.getScheme();
                    }
                    // Copied into an effectively final local so the anonymous listener below can
                    // read it.
                    String scheme = uriScheme;
                    // One sink for all three sources: it parses the text with ConfigParser and
                    // records where the config came from, using the feed's own URL when it has
                    // one, otherwise the endpoint as a URL for http(s) schemes or as a content
                    // directory for anything else.
                    IContentManager.IContentListener feedListener = new IContentManager.IContentListener<Feed>() {
                        @Override
                        public void deliverContent(Feed feed) {
                            try {
                                Object parsedConfig = PSContentManager.getParserManager(PSContentManager.this)
                                        .parse(new ConfigParser(), feed.getContent(), null);
                                if (parsedConfig instanceof PSConfig) {
                                    BaseContent config = (PSConfig) parsedConfig;
                                    if (!TextUtils.isEmpty(feed.getUrl())) {
                                        config.setUrl(feed.getUrl());
                                    } else if (!TextUtils.isEmpty(configEndpointString)) {
                                        if (!TextUtils.isEmpty(scheme) && scheme.startsWith("http")) {
                                            config.setUrl(configEndpointString);
                                        } else {
                                            config.setContentDir(configEndpointString);
                                        }
                                    }
                                    contentListener.deliverContent(config);
                                    return;
                                }
                                // Any parse result other than a PSConfig is reported to the caller
                                // as CACHE_ERROR.
                                contentListener.failed(new ContentException(ContentException.Reason.CACHE_ERROR,
                                        PSContentManager.getTag()));
                                return;
                            } catch (Throwable e1) {
                                PSContentManager.this.onError(feed, e1, contentListener);
                                return;
                            }
                        }

                        @Override
                        public void failed(ContentException e1) {
                            try {
                                contentListener.failed(e1);
                                return;
                            } catch (Throwable e2) {
                                PSContentManager.this.onError(null, e2, contentListener);
                                return;
                            }
                        }
                    };
                    // The source is chosen from the URI: a scheme starting with "http", which
                    // covers https, goes through getFeed with prefer_network; any other non-empty
                    // scheme outside the assets prefix, such as content or file, is read through
                    // the ContentResolver; the assets prefix or an empty scheme reads a bundled
                    // asset.
                    if (!TextUtils.isEmpty(uriScheme) && !configEndpointString.startsWith("file:///android_asset/")) {
                        if (uriScheme.startsWith("http")) {
                            ContentOptions options = new ContentOptions();
                            options.cacheStrategy = "prefer_network";
                            getFeed(configEndpointString, options, feedListener);
                            return;
                        }
                        // openInputStream throws for an unknown scheme or a missing file; that
                        // reaches the outer catch, which fails the listener through onError.
                        InputStream stream = mApplication.getContentResolver().openInputStream(uri);
                        if (stream != null) {
                            // StandardCharsets.UTF_8.name() is never null, so the config text is
                            // decoded as UTF-8.
                            String charsetName = StandardCharsets.UTF_8.name();
                            String configJson = IOUtils.toString(stream,
                                    charsetName == null ? Charset.defaultCharset() : Charset.forName(charsetName));
                            SimpleContent<String> feed = new Feed();
                            feed.setContent(configJson);
                            feedListener.deliverContent(feed);
                            return;
                        }
                        feedListener.failed(new ContentException(ContentException.Reason.UNKNOWN));
                        return;
                    }
                    // The asset name is the endpoint with the assets prefix removed, e.g. the
                    // prefix followed by config.json reads the asset config.json; a string without
                    // the prefix is used whole as the asset name.
                    String assetJson = FileManipUtils.readAssetText(mApplication,
                            configEndpointString.replace("file:///android_asset/", ""));
                    if (!TextUtils.isEmpty(assetJson)) {
                        SimpleContent<String> feed = new Feed();
                        feed.setContent(assetJson);
                        feedListener.deliverContent(feed);
                        return;
                    }
                    feedListener.failed(new ContentException(ContentException.Reason.UNKNOWN));
                    return;
                }
                // Cache hit: the stored config goes to the caller; with a null listener the hit is
                // dropped.
                Log.d(TAG, "lru: " + content.getUrl());
                if (contentListener != null) {
                    contentListener.deliverContent((PSConfig) content);
                    return;
                }
            }
        } catch (Throwable e) {
            onError(null, e, contentListener);
        }
    }

    /**
     * The memory key is the guid followed by the page type, e.g. guid "abc" with type "normal" is
     * looked up as "abcnormal", the same form insertEditionIfNeeded stores. A hit with no content
     * counts as a miss, and a miss queues the listener under the bare guid and hands the load to
     * EditionAddListener. Nothing runs for a null listener.
     */
    private void runGetEdition(IContentManager.IContentListener listener, String s, ContentOptions options) {
        if (listener != null) {
            try {
                IContent content = mLruContent.getContent(s + options.pageType, options);
                if (content instanceof PageCollection && content.hasContent()) {
                    Log.d(TAG, "lru: " + content.getUrl());
                    listener.deliverContent((PageCollection) content);
                    // Listeners queued under the edition's url are released with the same hit.
                    notifyContentListeners(content.getUrl(), content, null);
                    return;
                }
                addToContentListeners(s, listener, new EditionAddListener(this, options, s, listener));
                return;
            } catch (Throwable e) {
                onError(null, e, listener);
                return;
            }
        }
    }

    /**
     * Prepares options for a popup-list download of a ReaderEdition and hands off to
     * downloadEditionArticles; other collection types return without any callback. It overwrites
     * pageType with "popup", additionalUrl with the edition's popup list endpoint for its
     * last-modified time, and timeout with 10000, changing the caller's options object.
     */
    private void runGetEditionArticlesOnly(PageCollection collection, ContentOptions options,
            IContentManager.IContentListener listener) {
        try {
            if (collection instanceof ReaderEdition) {
                ReaderEdition edition = (ReaderEdition) collection;
                String editionGuid = edition.getEditionGuid();
                List<BaseReaderPage> pages = edition.getPages();
                String requestedPath = options.requestedPath;
                // A requested path already on the options is kept; otherwise the path manager's
                // current path for the edition is used.
                if (TextUtils.isEmpty(requestedPath)) {
                    requestedPath = mPathManager.getCurrentPathForContent(collection);
                }
                options.requestedPath = requestedPath;
                options.pageType = "popup";
                options.additionalUrl = mEndpointManager.getPopupListEndpoint(edition, edition.getLastModified())
                        .toString();
                options.timeout = 10000;
                downloadEditionArticles(editionGuid, options, collection, pages, listener);
                return;
            }
            return;
        } catch (Throwable e) {
            onError(collection, e, listener);
            return;
        }
    }

    /**
     * Chooses among four DAO queries by whether a guid list and a Boolean filter were given; the
     * page type in options picks the DAO and, for "template" or "normal", which edition-type
     * inference runs afterwards. With null options the reader edition DAO is used and no inference
     * runs. A null result fails with CANT_RECOVER; an empty list is delivered as is.
     */
    private void runGetEditionListFromDb(ContentOptions options, List list, Boolean booleanFilter,
            IContentManager.IContentListListener listener) {
        try {
            PageCollectionDao collectionDao;
            if (options != null) {
                collectionDao = getCollectionDao(options.pageType);
            } else {
                collectionDao = mReaderEditionDao;
            }
            List editions;
            if (list == null) {
                if (booleanFilter == null) {
                    editions = collectionDao.getEditions();
                } else {
                    editions = collectionDao.getEditions(booleanFilter.booleanValue());
                }
            } else if (booleanFilter == null) {
                editions = collectionDao.getEditions(list);
            } else {
                editions = collectionDao.getEditions(list, booleanFilter);
            }
            if (editions != null && options != null) {
                if ("template".equalsIgnoreCase(options.pageType)) {
                    inferEditionTypes(editions, options.pageType);
                } else if ("normal".equalsIgnoreCase(options.pageType)) {
                    inferNormalEditionTypes(editions);
                }
            }
            if (listener != null) {
                if (editions != null) {
                    listener.deliverContent(editions);
                    return;
                }
                listener.failed(new ContentException(ContentException.Reason.CANT_RECOVER, TAG));
            }
            return;
        } catch (Throwable e) {
            onError(null, e, listener);
            return;
        }
    }

    /**
     * Text-feed version of the memory-cache-then-download pattern in getBytesFromUrlTask: a cached
     * Feed goes straight to the caller and to any queued listeners, otherwise the listener is
     * queued under the endpoint and the download starts. Downloaded feeds are wrapped and notified
     * but not put into the memory cache here.
     */
    private void runGetFeed(String feedEndpoint, ContentOptions options,
            IContentManager.IContentListener listener) {
        try {
            Listeners.DownloadListener downloadListener = new Listeners.DownloadListener() {
                @Override
                public void onAddedToDownloadQueue() {}

                @Override
                public void onFailure(String s, BaseError e) {
                    try {
                        // cancelDownload is called for the url before the waiting listeners are
                        // failed.
                        PSContentManager.accessDownloadsManager(PSContentManager.this).cancelDownload(s);
                        PSContentManager.this.notifyContentListeners(s,
                                new ContentException(e, PSContentManager.getTag()), this);
                        return;
                    } catch (Throwable e1) {
                        ContentException e2 = new ContentException(ContentException.Reason.EXCEPTION,
                                PSContentManager.getTag(), e1);
                        PSContentManager.this.notifyContentListeners(s, e2, this);
                        ReaderManager.reportError(e2);
                        return;
                    }
                }

                @Override
                public void onSuccess(String s, boolean result, Cache.Entry entry) {
                    try {
                        Feed feed = new Feed(entry);
                        PSContentManager.this.notifyContentListeners(s, feed, this);
                        return;
                    } catch (Throwable e) {
                        ContentException e1 = new ContentException(ContentException.Reason.EXCEPTION,
                                PSContentManager.getTag(), e);
                        PSContentManager.this.notifyContentListeners(s, e1, this);
                        ReaderManager.reportError(e1);
                        return;
                    }
                }
            };
            // The cache check runs before any listener is queued, so a cache hit never enters the
            // listener map.
            IContent content = mLruContent.getContent(feedEndpoint, options);
            if (content instanceof Feed) {
                Log.d(TAG, "lru: " + feedEndpoint);
                if (listener != null) {
                    listener.deliverContent((Feed) content);
                }
                notifyContentListeners(feedEndpoint, content, null);
                return;
            }
            addToContentListeners(feedEndpoint, listener, new IContentManager.IAddListener() {
                @Override
                public void deliverResult(boolean added) {
                    try {
                        PSContentManager.accessDownloadsManager(PSContentManager.this)
                                .download(PSContentManager.this.mApplication, feedEndpoint, options, downloadListener);
                        return;
                    } catch (Throwable e2) {
                        ContentException e3 = new ContentException(ContentException.Reason.EXCEPTION,
                                PSContentManager.getTag(), e2);
                        PSContentManager.this.notifyContentListeners(feedEndpoint, e3, null);
                        ReaderManager.reportError(e3);
                        return;
                    }
                }
            });
            return;
        } catch (Throwable e) {
            ContentException e1 = new ContentException(ContentException.Reason.EXCEPTION, TAG, e);
            notifyContentListeners(feedEndpoint, e1, null);
            ReaderManager.reportError(e1);
            return;
        }
    }

    /**
     * Fetches the page list with a null listener; getPageListFromEndpoint checks for null before
     * each callback, so nothing is delivered from here.
     */
    private void runGetLivePageList(String s, ContentOptions options) {
        getPageListFromEndpoint(s, options, null);
    }

    /**
     * Reads pages for the given list from the DAO for options.pageType and delivers the result
     * even when it is null; options must not be null, or the exception fails the listener through
     * onError.
     */
    private void runGetPageListFromDb(ContentOptions options, List list,
            IContentManager.IContentListListener listener) {
        try {
            List pages = getPageDao(options.pageType).getPages(list, options.pageType);
            if (listener != null) {
                listener.deliverContent(pages);
                return;
            }
            return;
        } catch (Throwable e) {
            onError(null, e, listener);
            return;
        }
    }

    /**
     * Runs inside a database transaction. The query is chosen in order: a downloaded flag of true
     * wins; otherwise a null bookmarked flag gives all pages of the type; otherwise the bookmarked
     * filter applies. Each branch has an all-editions form for an empty guid and an edition-scoped
     * form otherwise, and an empty page type uses the reader page DAO.
     */
    private void runGetPageListFromDbForEdition(ContentOptions options, String editionGuid,
            IContentManager.IContentListListener contentListener) {
        mContentDatabase.runInTransaction(new Runnable() {
            @Override
            public void run() {
                try {
                    BaseReaderPageDao dao;
                    if (!TextUtils.isEmpty(options.pageType)) {
                        dao = PSContentManager.getPageDaoFor(PSContentManager.this, options.pageType);
                    } else {
                        dao = PSContentManager.accessReaderPageDao(PSContentManager.this);
                    }
                    Boolean downloaded = options.downloaded;
                    List pages;
                    // A downloaded flag of false is treated like null and falls through to the
                    // bookmark checks.
                    if (downloaded != null && downloaded) {
                        if (TextUtils.isEmpty(editionGuid)) {
                            pages = dao.getDownloadedPages(options.downloaded.booleanValue());
                        } else {
                            pages = dao.getDownloadedPages(editionGuid, options.downloaded.booleanValue());
                        }
                    } else if (options.bookmarked == null) {
                        if (TextUtils.isEmpty(editionGuid)) {
                            pages = dao.getPages(options.pageType);
                        } else {
                            pages = dao.getPages(editionGuid, options.pageType);
                        }
                    } else if (TextUtils.isEmpty(editionGuid)) {
                        pages = dao.getPagesOfType(options.pageType, options.bookmarked);
                    } else {
                        pages = dao.getPages(editionGuid, options.pageType, options.bookmarked.booleanValue());
                    }
                    IContentManager.IContentListListener listener = contentListener;
                    if (listener != null) {
                        if (pages != null) {
                            listener.deliverContent(pages);
                            return;
                        }
                        // A null list from the DAO is reported as MISSING_CACHE rather than
                        // delivered.
                        listener.failed(new ContentException(ContentException.Reason.MISSING_CACHE));
                    }
                    return;
                } catch (Throwable e) {
                    PSContentManager.this.onError(null, e, contentListener);
                    return;
                }
            }
        });
    }

    /**
     * A null or empty guid list fails with INVALID_EDITION; otherwise the first page of each
     * listed edition is read from the DAO for options.pageType. A null DAO result calls neither
     * listener method, and nothing runs for a null listener.
     */
    private void runGetPagesForEditions(IContentManager.IContentListListener listener, List list,
            ContentOptions options) {
        if (listener != null) {
            try {
                if (list == null || list.size() <= 0) {
                    listener.failed(new ContentException(ContentException.Reason.INVALID_EDITION, TAG));
                    return;
                }
                List firstPages = getPageDao(options.pageType).getFirstPages(list, options.pageType);
                if (firstPages != null) {
                    listener.deliverContent(firstPages);
                    return;
                }
            } catch (Throwable e) {
                onError(null, e, listener);
            }
        }
    }

    private void runGetTemplateArticlesFromDb(List list, ContentOptions options,
            IContentManager.IContentListListener listener) {
        getTemplateArticlesFromDb(list, options, listener);
    }

    /**
     * Delivers the pullouts stored for one edition guid, even when the list is empty or null; with
     * a null listener the query still runs.
     */
    private void runGetTemplatePulloutsFromDb(String s, IContentManager.IContentListListener listener) {
        try {
            List<TemplatePullout> templatePulloutsByEditionGuid = mTemplatePulloutDao.getTemplatePulloutsByEditionGuid(s);
            if (listener != null) {
                listener.deliverContent(templatePulloutsByEditionGuid);
                return;
            }
            return;
        } catch (Exception e) {
            onError(null, e, listener);
            return;
        }
    }

    private void runGetTemplateSectionsFromDb(String s, IContentManager.IContentListListener listener) {
        try {
            List<TemplateSection> templateSectionsByEditionGuid = mTemplateSectionDao.getTemplateSectionsByEditionGuid(s);
            if (listener != null) {
                listener.deliverContent(templateSectionsByEditionGuid);
                return;
            }
            return;
        } catch (Exception e) {
            onError(null, e, listener);
            return;
        }
    }

    /**
     * Reads the edition row, attaches pages from the reader page DAO by the edition's guid, and
     * delivers it; any exception on the way fails the listener through onError. Nothing runs for a
     * null listener.
     */
    private void runHasEdition(IContentManager.IContentListener listener, String s) {
        if (listener != null) {
            try {
                ReaderEdition edition = mReaderEditionDao.getEdition(s);
                edition.setPages(mReaderPageDao.getPages(edition.getEditionGuid()));
                listener.deliverContent(edition);
                return;
            } catch (Throwable e) {
                onError(null, e, listener);
                return;
            }
        }
    }

    /**
     * Same as runHasEdition for a list: every returned edition gets its pages from the reader page
     * DAO before the whole list is delivered.
     */
    private void runHasEditions(IContentManager.IContentListListener listener, List list) {
        if (listener != null) {
            try {
                List<ReaderEdition> editions = mReaderEditionDao.getEditions(list);
                for (PageCollection collection : editions) {
                    collection.setPages(mReaderPageDao.getPages(collection.getEditionGuid()));
                }
                listener.deliverContent(editions);
                return;
            } catch (Throwable e) {
                onError(null, e, listener);
                return;
            }
        }
    }

    /**
     * Writes the page with its DAO's upsert and echoes it back; unlike runUpdatePage, no
     * memory-cache entries are invalidated.
     */
    private void runInsertPage(BaseReaderPage page, IContentManager.IContentListener listener) {
        try {
            getPageDao(page.getPageType()).upsert(page);
            if (listener != null) {
                listener.deliverContent(page);
                return;
            }
            return;
        } catch (Throwable e) {
            onError(page, e, listener);
            return;
        }
    }

    /**
     * Writes the edition through the DAO for its class, then refreshes its memory-cache copy,
     * records its hash under the same id and type string that insertEditionIfNeeded checks, and
     * drops cached page lists tied to the edition. The type string is "template" or "normal", the
     * suffix used in memory-cache keys.
     */
    private void runUpdateEdition(PageCollection collection, IContentManager.IContentListener listener) {
        try {
            String s;
            if (collection instanceof TemplateEdition) {
                s = "template";
                mTemplateEditionDao.upsert((TemplateEdition) collection);
            } else {
                s = "normal";
                // Any non-template collection is cast to ReaderEdition, so another PageCollection
                // subtype throws ClassCastException and fails through onError.
                mReaderEditionDao.upsert((ReaderEdition) collection);
            }
            mLruContent.updateEditionInCache(collection, s);
            mEditionHashManager.updateHash(collection.getId(), s, collection);
            mLruContent.invalidateEditionRelatedPageCaches(collection);
            if (listener != null) {
                listener.deliverContent(collection);
            }
            return;
        } catch (Throwable e) {
            onError(collection, e, listener);
            return;
        }
    }

    /**
     * Writes the page, then invalidates the memory-cache entries tied to it, so a cached copy from
     * before the write is not served afterwards.
     */
    private void runUpdatePage(BaseReaderPage page, IContentManager.IContentListener listener) {
        try {
            getPageDao(page.getPageType()).upsert(page);
            mLruContent.invalidatePageRelatedCaches(page);
            if (listener != null) {
                listener.deliverContent(page);
                return;
            }
            return;
        } catch (Throwable e) {
            onError(page, e, listener);
            return;
        }
    }

    // Static entry points for the tasks that are run off the calling thread.
    public static void callGetPageListFromDb(PSContentManager manager, ContentOptions options, List list,
            IContentManager.IContentListListener listener) {
        manager.runGetPageListFromDb(options, list, listener);
    }

    /**
     * Two callGetConfig overloads: this one parses a string through getConfigTask, which queues
     * another task; the Uri one below runs runGetConfig directly on the current thread.
     */
    public static void callGetConfig(PSContentManager manager, IContentManager.IContentListener listener, String s) {
        manager.getConfigTask(s, listener);
    }

    public static void callUpdatePage(PSContentManager manager, BaseReaderPage page, IContentManager.IContentListener listener) {
        manager.runUpdatePage(page, listener);
    }

    public static void callGetEditionListFromDb(PSContentManager manager, ContentOptions options, List list, Boolean booleanFilter,
            IContentManager.IContentListListener listener) {
        manager.runGetEditionListFromDb(options, list, booleanFilter, listener);
    }

    public static void callGetPagesForEditions(PSContentManager manager, ContentOptions options, List list,
            IContentManager.IContentListListener listener) {
        manager.runGetPagesForEditions(listener, list, options);
    }

    public static void callGetTemplatePulloutsFromDb(PSContentManager manager, String s, IContentManager.IContentListListener listener) {
        manager.runGetTemplatePulloutsFromDb(s, listener);
    }

    public static void callGetConfig(PSContentManager manager, Uri uri, IContentManager.IContentListener listener) {
        manager.runGetConfig(uri, listener);
    }

    public static void callGetLivePageList(PSContentManager manager, String s, ContentOptions options) {
        manager.runGetLivePageList(s, options);
    }

    public static void callGetPageListFromDbForEdition(PSContentManager manager, ContentOptions options, String s,
            IContentManager.IContentListListener listener) {
        manager.runGetPageListFromDbForEdition(options, s, listener);
    }

    public static void callGetFeed(PSContentManager manager, ContentOptions options, String s,
            IContentManager.IContentListener listener) {
        manager.runGetFeed(s, options, listener);
    }

    public static void callGetEditionArticlesOnly(PSContentManager manager, PageCollection collection, ContentOptions options,
            IContentManager.IContentListener listener) {
        manager.runGetEditionArticlesOnly(collection, options, listener);
    }

    public static void callGetTemplateArticlesFromDb(PSContentManager manager, ContentOptions options, List list,
            IContentManager.IContentListListener listener) {
        manager.runGetTemplateArticlesFromDb(list, options, listener);
    }

    public static void callInsertPage(PSContentManager manager, BaseReaderPage page, IContentManager.IContentListener listener) {
        manager.runInsertPage(page, listener);
    }

    public static ICacheManager getCacheManager(PSContentManager manager) {
        return manager.mCacheManager;
    }

    /**
     * Queues the registration on the listener thread, so it returns before the listener is stored.
     * There, the listener is appended to the key's list, creating the list when absent, and
     * addListener.deliverResult is then called with true only when this call created the list. If
     * the map itself is null the listener is not stored, and deliverResult(false) still runs.
     */
    @Override
    public void addToContentListeners(String key, IContentManager.IContentListener contentListener,
            IContentManager.IAddListener addListener) {
        try {
            mListenerHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        HashMap map = PSContentManager.accessContentListeners(PSContentManager.this);
                        // true when this key had no listeners yet
                        boolean isNewKey = false;
                        if (map != null) {
                            HashMap lockMap;
                            // Locks the same map object as notifyContentListeners, cancel and
                            // getDownloadListener, so an add cannot interleave with a delivery
                            // that is clearing the list for this key.
                            lockMap = PSContentManager.accessContentListeners(PSContentManager.this);
                            synchronized (lockMap) {
                                ArrayList list = (ArrayList) PSContentManager.accessContentListeners(PSContentManager.this).get(key);
                                if (list == null) {
                                    list = new ArrayList<>();
                                    isNewKey = true;
                                }
                                list.add(contentListener);
                                PSContentManager.accessContentListeners(PSContentManager.this).put(key, list);
                                Log.d(PSContentManager.getTag(), "addToDownloadListeners: " + list.size() + "   " + key);
                                Log.d(PSContentManager.getTag(),
                                        "addToDownloadListeners: " + PSContentManager.accessContentListeners(PSContentManager.this).size());
                            }
                        }
                        // Called after the lock is released, so the caller's download start runs
                        // without holding the map.
                        addListener.deliverResult(isNewKey);
                        return;
                    } catch (Throwable e1) {
                        PSContentManager.this.onError(null, e1, contentListener);
                        return;
                    }
                }
            });
            return;
        } catch (Throwable e) {
            onError(null, e, contentListener);
            return;
        }
    }


	/**
	 * Prefetches the http(s) images a config lists and calls complete once every distinct URL has
	 * called back, whether it succeeded or failed. A null config fails at once; no images, or none
	 * starting with "http", completes at once. Duplicates are merged, e.g. [a, a, b, "local.png"]
	 * with a and b as http URLs makes two requests and completes after the second callback.
	 */
	@Override
	public void cacheConfigResources(PSConfig config, final com.sollario.utilities.Listeners.CompleteFailedListener listener)
	{
		try
		{
			if (config == null)
			{
				if (listener != null)
				{
					listener.failed();
				}
				return;
			}

			ArrayList<String> images = config.getCachableImages();

			if (images == null || images.size() <= 0)
			{
				if (listener != null)
				{
					listener.complete();
				}
				return;
			}
			else
			{
				images.trimToSize();

				int imageCount = images.size();

				// Only the keys are used; putting each url as a key removes duplicates.
				HashMap<String, Object> uniqueUrls = new HashMap<String, Object>();

				for (String url : images)
				{
					// startsWith("http") admits https as well; other strings, such as asset or
					// file paths, are not fetched.
					if (url.startsWith("http"))
					{
						uniqueUrls.put(url, null);
					}
				}

				List<String> finalUrlList = new ArrayList<>(uniqueUrls.keySet());
				final int finalImageUrlCount = finalUrlList.size();

				if (finalImageUrlCount > 0)
				{
					IContentProgressListener downloadListener = new IContentProgressListener()
					{
						// Callbacks from every URL in the batch share this counter; complete fires
						// when it reaches the distinct URL count, e.g. after the third callback
						// for three URLs, in whatever order they arrive. Failures count the same
						// as successes.
						int current = 0;

						@Override
						public void failed(ContentException e)
						{
							try
							{
								current += 1;

								if (current == finalImageUrlCount)
								{
									if (listener != null)
									{
										listener.complete();
									}
								}
							}
							catch (Throwable t)
							{
								ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, PSContentManager.getTag(), t));
							}
						}

						@Override
						public void deliverContent(IContent content)
						{
							try
							{
								current += 1;

								if (current == finalImageUrlCount)
								{
									if (listener != null)
									{
										listener.complete();
									}
								}
							}
							catch (Throwable t)
							{
								ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, PSContentManager.getTag(), t));
							}
						}

						@Override
						public void progressUpdate(String id, int progress, PSEditionManager.PSDownloadState status)
						{

						}
					};

					for (String url : finalUrlList)
					{
						// Each getImage call queues work on the thread manager, so this loop
						// returns before any image has been fetched.
						getImage(url, downloadListener);
					}
				}
				else
				{
					if(listener != null)
					{
						listener.complete();
					}
				}
			}
		}
		catch (Throwable t)
		{
			// An exception while preparing the batch is reported and fails the listener;
			// exceptions inside the per-image callbacks are only reported.
			ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));

			if (listener != null)
			{
				listener.failed();
			}
		}
	}



	@Override
	public void cancel(String url)
	{
		// With a null listener, cancel(String, IContentListener) acts only when one listener or an
		// empty list is queued under the url, and then it cancels the download itself.
		cancel(url, null);
	}




	/**
	 * Merges stored state into the pages, or popup articles, of an edition built from a feed. Each
	 * incoming page with a stored row of the same id is replaced by a copy that takes the stored
	 * content, bookmark and downloaded flags; pages without a stored row are kept as they came.
	 * The merged pages are stamped with the edition's last-modified time and set back on the
	 * edition; pageType must be non-null.
	 */
	public void checkReaderPages(PageCollection edition, String pageType)
	{
		try
		{
			ArrayList<String> pageIds = new ArrayList<>();

			List<BaseReaderPage> comparisonList = null;

			// Popup pages come from the edition's article groups, one page per group; every other
			// type uses the edition's page list when it is non-empty.
			if(pageType.equals("popup"))
			{
				ReaderEdition readerEdition = (ReaderEdition) edition;
				comparisonList = new ArrayList<BaseReaderPage>();

				for(PageGroup pageGroup : readerEdition.getArticles())
				{
					BaseReaderPage page = pageGroup.getPage();
					comparisonList.add(page);

					pageIds.add(page.getPageId());
				}
			}
			else if(edition.getPages() != null && edition.getPages().size() > 0)
			{
				comparisonList = edition.getPages();

				for(BaseReaderPage page : comparisonList)
				{
					pageIds.add(page.getPageId());
				}
			}

			// merge the stored state of matching pages into copies of the given pages
			if(pageIds.size() > 0 && comparisonList != null)
			{
				// Popup rows are fetched by page id alone; other types are fetched by edition guid
				// and page type.
				if(pageType.equals("popup"))
				{
					List<BaseReaderPage> pages = getPageDao(pageType).getPages(pageIds);

					List<BaseReaderPage> resultPages = new ArrayList<>();

					for(BaseReaderPage compareTo : comparisonList)
					{
						BaseReaderPage match = null;

						// The first stored row with an equal id wins; the comparison calls equals
						// on the stored row's id, so stored rows must have non-null ids.
						for(BaseReaderPage comparator : pages)
						{
							if(comparator.getId().equals(compareTo.getId()))
							{
								match = comparator;

								break;
							}
						}

						if(match != null)
						{
							BaseReaderPage page;

							if(pageType.equals("popup"))
							{
								page = new PopupPage((PopupPage)compareTo);
							}
							else
							{
								page = new TemplatePage((TemplatePage)compareTo);
							}

							// The copy keeps the incoming page's fields, takes content from the
							// stored row, and restores the stored bookmark and downloaded flags,
							// so a feed refresh keeps the stored flags.
							page.addContent(match);
							page.setIsBookmarked(match.isBookmarked());
							page.setIsDownloaded(match.isDownloaded());

							resultPages.add(page);
						}
						else
						{
							resultPages.add(compareTo);
						}
					}

					if(resultPages.size() == comparisonList.size())
					{
						for(BaseReaderPage page : resultPages)
						{
							page.setLastModified(edition.getLastModified());
						}

						((ReaderEdition)edition).setArticles(new PageGroups(resultPages));
					}
				}
				else
				{
					List<ReaderPage> pages = getPageDao(pageType).getPages(edition.getEditionGuid(), pageType);

					List<BaseReaderPage> resultPages = new ArrayList<>();

					for(BaseReaderPage compareTo : comparisonList)
					{
						ReaderPage match = null;

						for(ReaderPage comparator : pages)
						{
							if(comparator.getId().equals(compareTo.getId()))
							{
								match = comparator;

								break;
							}
						}

						if(match != null)
						{
							ReaderPage page;

							// "template" copies as TemplatePage and any other type as ReaderPage,
							// so incoming pages must be instances of the matching class or the
							// cast throws and the merge is abandoned with a report.
							if(pageType.equals("template"))
							{
								page = new TemplatePage((TemplatePage)compareTo);
							}
							else
							{
								page = new ReaderPage((ReaderPage) compareTo);
							}

							page.addContent(match);
							page.setIsBookmarked(match.isBookmarked());
							page.setIsDownloaded(match.isDownloaded());

							resultPages.add(page);
						}
						else
						{
							resultPages.add(compareTo);
						}
					}

					if(resultPages.size() == comparisonList.size())
					{
						for(BaseReaderPage page : resultPages)
						{
							page.setLastModified(edition.getLastModified());
						}

						edition.setPages(resultPages);
					}
				}
			}
		}
		catch(Throwable t)
		{
			ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
		}
	}


	/**
	 * Second stage of edition deletion: clears the edition's hashes, then in one transaction
	 * deletes its page rows and edition row and evicts memory entries keyed by id plus type. For a
	 * ReaderEdition with a page type, popup pages under the same id go too; with a null page type
	 * only the edition row is deleted. The listener receives the edition whether or not the
	 * transaction body threw.
	 */
	public void continueDeletion(final PageCollection edition, final IContentListener<PageCollection> contentListener)
	{
		try
		{
			if(mEditionHashManager != null)
			{
				mEditionHashManager.removeHashesForEdition(edition.getId());
			}

			mContentDatabase.runInTransaction(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						String id = edition.getId();

						if(edition instanceof TemplateEdition)
						{
							TemplateEdition templateEdition = (TemplateEdition)edition;

							// Template pages are removed by edition id with null and 0 for the
							// other filters, then the memory entry id + "template", then the
							// edition row.
							PSContentManager.getPageDaoFor(PSContentManager.this, "template").deletePages(id, null, null, 0);

							synchronized (PSContentManager.getLruContent(PSContentManager.this))
							{
								PSContentManager.getLruContent(PSContentManager.this).remove(id + "template");
							}

							PSContentManager.getTemplateEditionDao(PSContentManager.this).delete(templateEdition);
						}
						else
						{
							if(edition instanceof ReaderEdition)
							{
								String pageType = edition.getPageType();

								PSContentManager.getReaderEditionDao(PSContentManager.this).delete((ReaderEdition)edition);

								if(pageType != null)
								{
									PSContentManager.getLruContent(PSContentManager.this).remove(id+pageType);
									// The entry keyed by id plus the edition's page type is
									// evicted before its pages are deleted; popup pages and the id
									// + "popup" entry are removed the same way.
									PSContentManager.getPageDaoFor(PSContentManager.this, pageType).deletePages(id, null, null, 0);

									PSContentManager.getLruContent(PSContentManager.this).remove(id + "popup");
									PSContentManager.getPageDaoFor(PSContentManager.this, "popup").deletePages(id, null, null, 0);
								}
							}
						}
					}
					catch (Throwable t)
					{
						// An exception in the body still delivers the edition rather than failing,
						// so callers such as deleteEditions count it as finished.
						if(contentListener != null)
						{
							contentListener.deliverContent(edition);
						}

						return;
					}

					if(contentListener != null)
					{
						contentListener.deliverContent(edition);
					}
				}
			});
		}
		catch(Throwable t)
		{
			onError(edition, t, contentListener);
		}
	}


	@Override
	public void dbCleanup(final com.sollario.reader_sdk.component.listener.Listeners.SimpleResult<Boolean> resultListener)
	{
		try
		{
			// Only reader editions are checked; template editions are left as they are.
			List<ReaderEdition> editions = mReaderEditionDao.getEditions();
			final List<PageCollection> editionsToRemove = new ArrayList<>();

			for(ReaderEdition edition : editions)
			{
				// Existence is tested with java.io.File, so a directory path counts as present
				// just as a file path does.
				String issuePath = edition.getFullPath();

				if(issuePath != null)
				{
					File file = new File(issuePath);

					if(!file.exists())
					{
						editionsToRemove.add(edition);
					}
				}
				else
				{
					editionsToRemove.add(edition);
				}
			}

			// The result is true once deleteEditions delivers; an empty removal list reports true
			// straight away.
			if(!editionsToRemove.isEmpty())
			{
				deleteEditions(editionsToRemove, new IContentListListener<List<PageCollection>>()
				{
					@Override
					public void failed(ContentException e)
					{
						try
						{
							resultListener.result(false);
						}
						catch (Throwable t)
						{
							ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, PSContentManager.getTag(), t));

							resultListener.result(false);
						}
					}

					@Override
					public void deliverContent(List<PageCollection> pageCollections)
					{
						try
						{
							resultListener.result(true);
						}
						catch (Throwable t)
						{
							ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, PSContentManager.getTag(), t));

							resultListener.result(false);
						}
					}
				});
			}
			else
			{
				resultListener.result(true);
			}
		}
		catch (Throwable t)
		{
			ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));

			resultListener.result(false);
		}
	}


	/**
	 * Called by getPublicationInternal before the endpoint URL is built; here it turns null into
	 * an empty Bundle and otherwise returns its argument. The caller ignores the return value, so
	 * an override must change the passed bundle in place to take effect.
	 */
	public Bundle changePublicationEndpointOptions(Bundle bundle)
	{
		if(bundle == null)
		{
			bundle = new Bundle();
		}

		return bundle;
	}




	/**
	 * Loads the edition list for options, with no guid list or filter and the page type picking
	 * the DAO, and deletes all of it; the listener receives the same list once every deletion has
	 * called back. Load failures are passed on unchanged.
	 */
	@Override
	public void deleteAllEditions(@NonNull final IContentListListener<List<PageCollection>> listener, final ContentOptions options)
	{
		try
		{
			IContentListListener<List<PageCollection>> pubListener = new IContentListListener<List<PageCollection>>()
			{
				@Override
				public void failed(ContentException e)
				{
					try
					{
						if(listener != null)
						{
							listener.failed(e);
						}
					}
					catch (Throwable t)
					{
						onError(null, t, listener);
					}
				}

				@Override
				public void deliverContent(List<PageCollection> pageCollections)
				{
					try
					{
						deleteEditions(pageCollections, listener);
					}
					catch (Throwable t)
					{
						onError(null, t, listener);
					}
				}
			};

			getEditionListFromDb(null, null, pubListener, options);
		}
		catch (Throwable t)
		{
			onError(null, t, listener);
		}

	}

	/**
	 * Like deleteAllEditions, but lists reader editions through the Boolean filter set to false,
	 * with null options, before deleting them.
	 */
	@Override
	public void deleteCachedEditions(final IContentListListener<List<PageCollection>> listener)
	{
		try
		{
			IContentListListener<List<PageCollection>> pubListener = new IContentListListener<List<PageCollection>>()
			{
				@Override
				public void failed(ContentException e)
				{
					try
					{
						if(listener != null)
						{
							listener.failed(e);
						}
					}
					catch (Throwable t)
					{
						onError(null, t, listener);
					}
				}

				@Override
				public void deliverContent(List<PageCollection> pageCollections)
				{
					try
					{
						deleteEditions(pageCollections, listener);
					}
					catch (Throwable t)
					{
						onError(null, t, listener);
					}
				}
			};

			getEditionListFromDb(false, pubListener);
		}
		catch (Throwable t)
		{
			onError(null, t, listener);
		}

	}

	@Override
	public void deleteEdition(final PageCollection edition, final IContentListener<PageCollection> listener)
	{
		// The edition's name is read while queuing, so edition must be non-null; the call returns
		// before anything is deleted.
		PSThreadManager.getInstance().submit(new PageCollectionTask(
				this, edition, listener, 1), "deleteEdition"+edition.getName());
	}



	/**
	 * Starts a deletion for each edition inside a transaction and counts one result per callback;
	 * when the count equals the edition count the original list is delivered, so failures count
	 * toward completion like successes. deleteEdition only queues work, so the transaction spans
	 * the queuing, and the deletes run in continueDeletion's own transaction. An empty list
	 * delivers at once; a null list makes no callback.
	 */
	public void deleteEditions(final List<PageCollection> editions, final IContentListListener<List<PageCollection>> listener)
	{
		try
		{
			mContentDatabase.runInTransaction(new Runnable()
			{
				@Override
				public void run()
				{
					// Its size is the completion counter, e.g. three editions deliver after the
					// third result, whatever mix of true and false it holds.
					final List<Boolean> deleted = new ArrayList<>();

					if(editions != null)
					{
						final int editionCount = editions.size();

						if(editionCount > 0)
						{
							for(PageCollection edition : editions)
							{
								deleteEdition(edition, new IContentListener<PageCollection>()
								{
									@Override
									public void failed(ContentException e)
									{
										try
										{
											deleted.add(false);

											if(listener != null)
											{
												if(deleted.size() == editionCount)
												{
													listener.deliverContent(editions);
												}
											}
										}
										catch(Throwable t)
										{
											onError(null, t, listener);
										}
									}

									@Override
									public void deliverContent(PageCollection pageCollection)
									{
										try
										{
											deleted.add(true);

											if(listener != null)
											{
												if(deleted.size() == editionCount)
												{
													listener.deliverContent(editions);
												}
											}
										}
										catch(Throwable t)
										{
											onError(pageCollection, t, listener);
										}
									}
								});
							}
						}
						else
						{
							if(listener != null)
							{
								if(deleted.size() == editionCount)
								{
									listener.deliverContent(editions);
								}
							}
						}
					}
				}
			});
		}
		catch(Throwable t)
		{
			onError(null, t, listener);
		}
	}

	public void deleteEditionsByGuid(final List<String> editionGuids, final IContentListListener<List<PageCollection>> listener)
	{
		deleteEditionsByGuid(editionGuids, listener, null);
	}




	@Override
	public void deletePage(BaseReaderPage page, IContentListener<BaseReaderPage> listener)
	{
		// The page's name is read while queuing, so page must be non-null.
		PSThreadManager.getInstance().submit(new PageTask(
				this, page, listener, 2), "deletePage"+page.getName());
	}

	@Override
	public void deleteTempZip(long timeStamp, final IContentListener<PageCollection> listener)
	{
		// Queues deleteTempZipTask, which removes the big-download record whose id is the value
		// passed here.
		PSThreadManager.getInstance().submit(() -> deleteTempZipTask(timeStamp, listener), "deleteTempZip");
	}



	/**
	 * Fetches an edition's popup list, from the disk cache when the edition is downloaded and the
	 * cached copy qualifies, otherwise through getPageListFeed. The list is parsed into popup
	 * pages, merged with stored flags via checkReaderPages, written with options.pageType, and
	 * delivered on the stored edition together with the caller's pages.
	 */
	public void downloadEditionArticles(final String editionGuid, final ContentOptions options, final PageCollection edition, final List<BaseReaderPage> pages, final IContentListener<PageCollection> contentListener)
	{
		try
		{
			final IContentListener<Feed> popupsListener = new IContentListener<Feed>()
			{
				@Override
				public void deliverContent(Feed deliverable)
				{
					try
					{
						// The edition is re-read from the database by guid, so the popups attach
						// to the stored copy; the passed edition supplies only the last-modified
						// time and the fallback URL.
						PageCollection issue = PSContentManager.getReaderEditionDao(PSContentManager.this).getEdition(editionGuid);

						Bundle requestBundle = new Bundle();
						// The parser bundle gives each popup its publication id, edition guid,
						// cache and zip origin flags and the edition's last-modified time.
						requestBundle.putString("pub_guid", issue.getPublicationId());
						requestBundle.putString("editionguid", editionGuid);
						requestBundle.putBoolean("is_from_cache", deliverable.isFromCache());
						requestBundle.putBoolean("is_from_zip", deliverable.isFromZip());
						requestBundle.putLong("last_modified", edition.getLastModified());

						IParser parser = ReaderManagerInstance.getInstance().getParserManager().getPopupsParser(requestBundle);
						List<BaseReaderPage> popups = (List) ReaderManagerInstance.getInstance().getParserManager().parse(parser, deliverable.getContent(), null);

						ReaderEdition newEdition = null;
						List<BaseReaderPage> articles = null;

						if(popups != null && issue instanceof ReaderEdition)
						{
							newEdition = (ReaderEdition) issue;

							newEdition.setArticles(new PageGroups(popups));
							checkReaderPages(newEdition, "popup");
							articles = newEdition.getArticles().getPageList();
						}

						// Fails with INVALID_ARTICLES when the parse gave null or the stored
						// edition is not a ReaderEdition.
						if(newEdition != null && articles != null)
						{
							// Pages come from the caller's list; only the articles come from the
							// feed.
							newEdition.setPages(pages);

							// Every article takes the stored edition's from-cache flag, not the
							// feed's.
							for(BaseReaderPage popupArticle : articles)
							{
								popupArticle.setIsFromCache(newEdition.isFromCache());
							}

							// Written on this thread with no listener before the edition is
							// delivered, so the popup rows are stored by the time the caller
							// receives it.
							insertPages(articles, options.pageType, null);

							contentListener.deliverContent(newEdition);
						}
						else
						{
							contentListener.failed(new ContentException(ContentException.Reason.INVALID_ARTICLES));
						}
					}
					catch (Throwable t)
					{
						onError(deliverable, t, contentListener);
					}
				}

				@Override
				public void failed(ContentException t)
				{
					try
					{
						if(contentListener != null)
						{
							contentListener.failed(t);
						}
					}
					catch (Throwable t2)
					{
						onError(null, t2, contentListener);
					}
				}
			};

			// runGetEditionArticlesOnly always sets this URL, so the fallback here serves other
			// callers; only a ReaderEdition can supply one.
			if(TextUtils.isEmpty(options.additionalUrl))
			{
				if(edition instanceof ReaderEdition)
				{
					ReaderEdition readerEdition = (ReaderEdition) edition;
					options.additionalUrl = mEndpointManager.getPopupListEndpoint(readerEdition, readerEdition.getLastModified()).toString();
				}
			}

			final String edGuid = edition.getEditionGuid();

			if(edition.isDownloaded())
			{
				ICacheManager.CacheDaoListener cacheListener = new ICacheManager.CacheDaoListener()
				{
					@Override
					public void success(CachedObject obj)
					{
						try
						{
							// Expiry is ignored offline, and a zip-sourced object is used even
							// when expired; e.g. an expired object not from a zip, with the
							// network up, goes to getPageListFeed instead.
							boolean isExpired = false;

							if(obj != null)
							{
								isExpired = obj.isExpired();

								if(!NetworkUtils.isNetworkAvailable(mApplication))
								{
									isExpired = false;
								}

								if(!isExpired || obj.isFromZip())
								{
									obj.setIsFromCache(true);

									if(obj.data != null)
									{
										Feed feed = new Feed(obj);

										popupsListener.deliverContent(feed);

										return;
									}
									else if(!TextUtils.isEmpty(obj.getDirPath()))
									{
										// An entry with no bytes in memory but a directory is read
										// from disk; a null read falls through to the network
										// fetch.
										obj.data = PSContentManager.getCacheManager(PSContentManager.this).getCachedBytesFromDisk(obj);

										if(obj.data != null)
										{
											Feed feed = new Feed(obj);

											popupsListener.deliverContent(feed);

											return;
										}
									}
								}
							}
						}
						catch (Throwable t)
						{
							onError(null, t, contentListener);
						}

						// Reached when the cache gave nothing usable, and also after an exception
						// in the block above has been reported.
						getPageListFeed(edGuid, options, popupsListener);
					}

					@Override
					public void failure(String url, ContentException e)
					{
						try
						{
							// Offline, a miss for a url containing the text "lm" is retried with
							// the last-modified value removed by PSUtils.stripLastModified,
							// passing this same listener so a second miss comes back here;
							// otherwise the list is fetched through getPageListFeed.
							if(!NetworkUtils.isNetworkAvailable(mApplication))
							{
								if(url.contains("lm"))
								{
									url = PSUtils.stripLastModified(url, PSUtils.convertTimeStampToDate(edition.getLastModified()));

									PSContentManager.getCacheManager(PSContentManager.this).getCachedObjectByUrl(url, this);

									return;
								}
							}

							getPageListFeed(edGuid, options, popupsListener);
						}
						catch(Throwable t)
						{
							onError(null, t, contentListener);
						}
					}
				};

				// Looked up by the popup list URL, the same URL getPageListFeed requests for the
				// popup type when additionalUrl is set.
				mCacheManager.getCachedObjectByUrl(options.additionalUrl, cacheListener);

				return;
			}

			// Editions not marked downloaded skip the disk cache and go straight to the feed.
			getPageListFeed(edGuid, options, popupsListener);
		}
		catch (Throwable t)
		{
			onError(null, t, contentListener);
		}
	}

	/**
	 * Downloads the page's bytes into the path manager's current path for the page, with a 30000
	 * timeout; getBytesFromUrlTask also stores the result in the memory cache under the url it
	 * reports.
	 */
	public void downloadPageContent(@NonNull BaseReaderPage page, final IContentListener<ByteContent> listener)
	{
		try
		{
			ContentOptions options = new ContentOptions();
			options.requestedPath = mPathManager.getCurrentPathForContent(page);
			options.timeout = 30000;

			getBytesFromUrl(page.getUrl(), options, listener);
		}
		catch(Throwable t)
		{
			onError(page, t, listener);
		}
	}

	/**
	 * Makes sure the popup URL carries an "lm" query value before fetching it as a feed: when
	 * absent, the page's last-modified time is appended as a date string from
	 * PSUtils.convertTimeStampToDate; when present the URL is kept. options.lastModified is also
	 * set from the page.
	 */
	public void downloadPopupContent(@NonNull BaseReaderPage page, final IContentListener<Feed> listener)
	{
		try
		{
			final ContentOptions options = new ContentOptions();
			options.requestedPath = mPathManager.getCurrentPathForContent(page);
			options.lastModified = page.getLastModified();

			String url = page.getUrl();
			Uri uri = Uri.parse(url);
			String lm = uri.getQueryParameter("lm");

			if(TextUtils.isEmpty(lm))
			{
				url = uri.buildUpon().appendQueryParameter("lm", PSUtils.convertTimeStampToDate(page.getLastModified())).toString();
			}
			else
			{
				url = uri.toString();
			}

			getFeed(url, options, listener);
		}
		catch(Throwable e)
		{
			onError(page, e, listener);
		}
	}

	@Override
	public void getBytesFromUrl(String url, IContentListener<ByteContent> listener)
	{
		try
		{
			getBytesFromUrl(url, new ContentOptions(), listener);
		}
		catch (Throwable e)
		{
			onError(null, e, listener);
		}
	}

	@Override
	public void getConfig(IContentListener<PSConfig> listener)
    {
        try
        {
            // The cast picks the Uri overload; a null uri there means the endpoint manager's
            // default config endpoint.
            getConfig((Uri)null, listener);
        }
        catch (Throwable e)
        {
            onError(null, e, listener);
        }
    }

    /**
     * Wraps the DAO live edition in DistinctLiveData using PageCollection.equals; a null old value
     * never counts as equal. Errors are reported and null is returned.
     */
    @Override
    public LiveData<? extends PageCollection> getDistinctLiveEdition(final String editionGuid, final ContentOptions options)
	{
		try
		{
			DistinctLiveData<PageCollection> distinctLiveData = new DistinctLiveData<PageCollection>()
			{
				@Override
				public LiveData<PageCollection> load()
				{
					return (LiveData<PageCollection>) getLiveEdition(editionGuid, options);
				}

				@Override
				public boolean equals(PageCollection oldValue, PageCollection newValue)
				{
					return oldValue != null ? oldValue.equals(newValue) : false;
				}
			};

			return distinctLiveData.asLiveData();
		}
		catch (Throwable e)
		{
			onError(null, e, null);
		}

		return null;
	}

	/**
	 * Returns the first listener queued under the key, or null when none is; getZip's progress
	 * callback uses it to forward progress to the listener that queued first.
	 */
	public IContentListener getDownloadListener(String urlKey, Object payload)
    {
        try
        {
            IContentListener downloadListener = null;

            if(mContentListeners != null)
            {
                synchronized (mContentListeners)
                {
                    ArrayList<IContentListener> listeners = mContentListeners.get(urlKey);

                    if(listeners != null)
                    {
                        downloadListener = listeners.get(0);
                    }
                }
            }

            return downloadListener;
        }
        catch (Throwable e)
        {
			onError(null, e, null);
        }

        return null;
    }

	public ArrayList<IContentListener> getDownloadListeners(String urlKey)
    {
        try
        {
            // Returns the stored list itself rather than a copy, so changes made through it affect
            // later notification for the key.
            return mContentListeners.get(urlKey);
        }
        catch (Exception e)
        {
			onError(null, e, null);
        }

        return null;
    }

	@Override
	public void getEdition(String editionGuid, IContentListener<PageCollection> listener)
    {
        try
        {
            // Treats the request as the "normal" page type.
            getEdition(editionGuid, "normal", listener);
        }
        catch (Throwable e)
        {
			onError(null, e, listener);
        }
    }

	/*
	Gets the Popup content, or in case of template, sections and pullouts for a specific PageCollection
	 */
	public void getEditionAdditionalContent(final PageCollection collection,  final ContentOptions options, final IContentListListener<List<? extends BaseReaderPage>> listener)
	{
		try
		{
			// options.pageType must be set; a type other than "normal" or "template" makes no
			// callback.
			if(options.pageType.equals("normal"))
			{
				final ReaderEdition edition = (ReaderEdition)collection;

				// Missing options are filled from the edition: its popup list URL, its publication
				// id as uniqueId and the current content path. These writes change the caller's
				// options object.
				if(TextUtils.isEmpty(options.additionalUrl))
				{
					options.additionalUrl = edition.getPopupListUrl();
				}

				if(TextUtils.isEmpty(options.uniqueId))
				{
					options.uniqueId = edition.getPublicationId();
				}

				if(TextUtils.isEmpty(options.requestedPath))
				{
					options.requestedPath = mPathManager.getCurrentPathForContent(edition);
				}

				getEditionArticlesOnly(collection, options, new IContentListener<PageCollection>()
				{
					@Override
					public void failed(ContentException exception)
					{
						if(listener != null)
						{
							listener.failed(exception);
						}
					}

					@Override
					public void deliverContent(PageCollection content)
					{
						if(listener != null)
						{
							if(content instanceof ReaderEdition)
							{
								// Only the popup article pages are delivered; the edition itself
								// is not passed on.
								listener.deliverContent(((ReaderEdition)content).getArticles().getPageList());
							}
							else
							{
								listener.deliverContent(Collections.emptyList());
							}
						}
					}
				});
			}
			else if(options.pageType.equals("template"))
			{
				final TemplateEdition templateEdition = (TemplateEdition)collection;

				// Sections, then pullouts, are loaded one after the other and set on the edition
				// in place; the final delivery carries null because the data now lives on the
				// edition.
				getTemplateSectionsFromDb(templateEdition.getId(), options, new IContentListListener<List<TemplateSection>>()
				{
					@Override
					public void deliverContent(List<TemplateSection> content)
					{
						templateEdition.setTemplateSections(content);

						getTemplatePulloutsFromDb(templateEdition.getId(), options, new IContentListListener<List<TemplatePullout>>()
						{
							@Override
							public void deliverContent(List<TemplatePullout> content)
							{
								templateEdition.setTemplatePullouts(content);
								listener.deliverContent(null);
							}

							@Override
							public void failed(ContentException exception)
							{
								if(listener != null)
								{
									listener.failed(exception);
								}
							}
						});
					}

					@Override
					public void failed(ContentException exception)
					{
						if(listener != null)
						{
							listener.failed(exception);
						}
					}
				});
			}
		}
		catch (Throwable e)
		{
			onError(collection, e, listener);
		}
	}

	/*
	Only fetch the articles for a ReaderEdition
	 */
	@Override
	public void getEditionArticlesOnly(final PageCollection collection,  final ContentOptions options, final IContentListener<PageCollection> listener)
	{
		PSThreadManager psThreadManager = PSThreadManager.getInstance();
		psThreadManager.submit(() -> runGetEditionArticlesOnly(collection, options, listener), "getEditionArticlesOnly");
	}

	/**
	 * Fetches the publication feed filtered to one edition and reads that edition's last-modified
	 * time; -1 is reported on failure, when the edition is missing, or when its time is not
	 * positive.
	 */
	@Override
	public void getEditionLastModified(@NonNull String uniqueId, @NonNull String editionGuid, final com.sollario.reader_sdk.component.listener.Listeners.SimpleResult<Long> resultListener)
	{
		final Long defaultValue = -1L;

		ContentOptions options = new ContentOptions();
		options.uniqueId = uniqueId;
		// getPublicationInternal reads shouldSaveRecord from these options, so the parsed
		// publication stays out of the memory cache; its feed request is made with separate
		// options of its own.
		options.cacheStrategy = "network_only";
		options.shouldSaveRecord = false;
		options.shouldWriteFile = false;

		ArrayList<String> editionList = new ArrayList<>();
		editionList.add(editionGuid);

		// A one-element guid list makes getPublicationInternal add a fresh "lm" value to the URL
		// and keep only that edition from the parsed publication.
		getPublicationInternal(options, editionList, new IContentListener<ReaderPublication>()
		{
			@Override
			public void failed(ContentException exception)
			{
				ReaderManager.reportError(exception);
				resultListener.result(-1L);
			}

			@Override
			public void deliverContent(ReaderPublication publication)
			{
				try
				{
					if(publication != null && publication.getEditions() != null && publication.getEditions().size() > 0)
					{
						ReaderEdition edition = publication.getEditions().get(0);

						if(edition != null && edition.getLastModified() > 0)
						{
							resultListener.result(edition.getLastModified());
							return;
						}
					}

					resultListener.result(defaultValue);
				}
				catch(Throwable e)
				{
					ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, getTag(), e));
					resultListener.result(defaultValue);
				}
			}
		});
	}

    @Override
    public void getEditionListFromDb(IContentListListener<List<PageCollection>> listener)
    {
		try
		{
			getEditionListFromDb(null, null, listener, null);
		}
		catch (Exception e)
		{
			onError(null, e, listener);
		}
    }

    @Override
    public void getFeed(final String url, final IContentListener<Feed> listener) {
        try
        {
            getFeed(url, new ContentOptions(), listener);
        }
        catch (Throwable e)
        {
			onError(null, e, listener);
        }
    }

    @Override
    public void getFirstPage(String editionId, @NonNull ContentOptions options, IContentListener<BaseReaderPage> listener)
    {
		if(null != listener)
		{
			try
			{
				// pageNum is forced to 1 on the caller's options, and the page is then read from
				// the database on the current thread.
				options.pageNum = 1;

				if(TextUtils.isEmpty(editionId) == false)
				{
					getPageFromDb(editionId, options, listener);
				}
				else
				{
                    ContentException e = new ContentException(ContentException.Reason.INVALID_PAGES);
                    e.setInternalException(new Exception("edition guid is null for getFirstPage"));
					listener.failed(e);
				}
			}
			catch(Throwable e)
			{
				onError(null, e, listener);
			}
		}
    }

    @Override
    public void getFirstPageList(final List<String> editionGuids, @NonNull ContentOptions options, IContentListListener<List<? extends BaseReaderPage>> listener)
    {
        if(null != listener)
        {
            try
            {
                // pageNum is set to 1 on the caller's options before the queued first-page lookup.
                options.pageNum = 1;

                if (editionGuids != null)
                {
                    getPagesForEditions(editionGuids, options, listener);
                }
                else
                {
					listener.failed(new ContentException(ContentException.Reason.INVALID_EDITION, TAG));
                }
            }
            catch(Throwable e)
            {
				onError(null, e, listener);
            }
        }
    }

    @Override
    public void getImage(String url, IContentListener<ByteContent> listener)
    {
        try
        {
            getImage(url, new ContentOptions(), listener);
        }
        catch (Throwable e)
        {
			onError(null, e, listener);
        }
    }

    @Override
    public LiveData<? extends PageCollection> getLiveEdition(String editionGuid, ContentOptions options)
	{
		if(editionGuid != null)
		{
			try
			{
				// options must carry a page type, since getCollectionDao cannot take null; an
				// error is reported and null returned.
				return getCollectionDao(options.pageType).getLiveEdition(editionGuid);
			}
			catch (Exception e)
			{
				onError(null, e, null);
			}
		}

		return null;
	}

	@Override
	public LiveData<ReaderPage> getLivePage(@NonNull ContentOptions options)
	{
		return getLivePage(null, options);
	}

	@Override
	public LiveData<List<BaseReaderPage>> getLivePageList(final String editionGuid)
	{
		// Uses the "normal" page type, so no background endpoint refresh starts.
		return getLivePageList(editionGuid, "normal");
	}

	@Override
	public LiveData<List<BaseReaderPage>> getLivePageListFromDb(String editionId)
	{
		final ContentOptions options = new ContentOptions();

        return getLivePageListFromDb(editionId, options);
	}

    @Override
    public LiveData<List<BaseReaderPage>> getLivePageListFromDbOfType(String pageType, boolean bookMarked)
    {
        return getLivePageListFromDb(null, pageType, bookMarked);
    }

	/**
	 * Loads a page's overlay media from its PXML endpoint: from the disk cache when the page is
	 * downloaded or from a zip and the cached copy qualifies, otherwise as a feed. The first
	 * character picks the parser, "<" for PXML and "[" or "{" for media objects; empty content
	 * fails with MISSING_CACHE, and NothingToParseException yields an empty list.
	 */
	@Override
	public void getOverlays(final ReaderPage page, final IContentListListener<List<MediaObject>> overlaysListener)
	{
		try
		{
			final ContentOptions options = new ContentOptions();
			String pageContentDirPath = page.getContentDir();
			// The page's own content directory wins over the path manager's current path.
			String requestedPath = TextUtils.isEmpty(pageContentDirPath) ? ReaderManagerInstance.getInstance().getPathManager().getCurrentPathForContent(page) : pageContentDirPath;

			options.requestedPath = requestedPath;
			options.lastModified = page.getLastModified();

			final String url = ReaderManagerInstance.getInstance().getEndpointManager().getPXMLEndpoint(page, page.getLastModified()).toString();

			if(TextUtils.isEmpty(url) == false)
			{
                final IContentListener<Feed> contentListener = new IContentListener<Feed>()
				{
					@Override
					public void deliverContent(Feed feed)
					{
						try
						{
							String feedContent = feed.getContent();
							List<MediaObject> overlays = null;

							if(TextUtils.isEmpty(feedContent) == false)
							{
                                // Text that does not start like JSON or XML is re-read from the
                                // file at the feed's full path, and the disk text replaces the
                                // feed content when it is found.
                                if(!feedContent.startsWith("{") && !feedContent.startsWith("[") && !feedContent.startsWith("<"))
                                {
                                    Log.e("Dana", "Failed to obtain content by normal menas: " + url);
                                    byte[] cachedBytes = mReaderManager.getCacheManager().getCachedBytesFromDisk(feed.getFullPath(), false);

                                    if(cachedBytes != null)
                                    {
                                        feed.setContent(new String(cachedBytes));
                                        feedContent = feed.getContent();
                                    }
                                }
							}
							else
							{
								if(overlaysListener != null)
								{
									overlaysListener.failed(new ContentException(ContentException.Reason.MISSING_CACHE, getTag()));
								}

								return;
							}

                            IParser parser = null;

                            if(feedContent.startsWith("<"))
                            {
                                Bundle params = new Bundle();
                                params.putString("editionguid", page.getEditionGuid());
                                params.putLong("last_modified", page.getLastModified());
                                parser = ReaderManagerInstance.getInstance().getParserManager().getPXMLParser(params);
                            }
                            else if(feedContent.startsWith("[") || feedContent.startsWith("{"))
                            {
                                parser = ReaderManagerInstance.getInstance().getParserManager().getMediaObjectsParser(null);
                            }

                            // Any other first character leaves parser null, and no listener is
                            // called.
                            if(parser != null)
                            {
                                overlays = (List<MediaObject>)ReaderManagerInstance.getInstance().getParserManager().parse(parser, feed.getContent(), null);

                                if(overlaysListener != null)
                                {
                                    overlaysListener.deliverContent(overlays);
                                }
                            }
						}
						catch (NothingToParseException e)
						{
							if(overlaysListener != null)
							{
								overlaysListener.deliverContent(new ArrayList<MediaObject>(0));
							}
						}
						catch (Throwable e)
						{
							if(overlaysListener != null)
							{
								overlaysListener.failed(new ContentException(ContentException.Reason.EXCEPTION, getTag(), e));
							}
						}
					}

					@Override
					public void failed(ContentException e)
					{
						try
						{
							if(overlaysListener != null)
							{
								overlaysListener.failed(e);
							}
						}
						catch(Throwable e2)
						{
							ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, getTag());
							exception.setInternalException(e2);
							ReaderManagerInstance.getInstance().reportError(exception);
						}
					}
				};

				if(page.isFromZip() || page.isDownloaded())
				{
                    ICacheManager.CacheDaoListener cacheListener = new ICacheManager.CacheDaoListener()
					{
						@Override
						public void success(CachedObject cachedObject)
						{
							try
							{
								// The cached copy is used when offline, or when it is unexpired
								// and from a zip; online, an unexpired copy that is not from a zip
								// still goes to the network.
								if(cachedObject != null && (!NetworkUtils.isNetworkAvailable(ReaderManagerInstance.getInstance().getApplicationContext()) || (!cachedObject.isExpired() && cachedObject.isFromZip())))
								{
									cachedObject.setIsFromCache(true);

									if(cachedObject.data != null)
									{
										Feed feed = new Feed(cachedObject);
										contentListener.deliverContent(feed);
										return;
									}

									if(TextUtils.isEmpty(cachedObject.getDirPath()) == false)
									{
										cachedObject.data = ReaderManagerInstance.getInstance().getCacheManager().getCachedBytesFromDisk(cachedObject);

										if(cachedObject.data != null)
										{
											Feed feed = new Feed(cachedObject);
											contentListener.deliverContent(feed);
											return;
										}
									}
								}
							}
							catch(Throwable e2)
							{
								ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, getTag());
								exception.setInternalException(e2);
								ReaderManagerInstance.getInstance().reportError(exception);
							}

							// nothing usable in the cache, load from the network
							try
							{
								ReaderManagerInstance.getInstance().getContentManager().getFeed(url, options, contentListener);
							}
							catch(Throwable e3)
							{
								ContentException exception2 = new ContentException(ContentException.Reason.EXCEPTION, getTag());
								exception2.setInternalException(e3);
								ReaderManagerInstance.getInstance().reportError(exception2);
							}
						}

						@Override
						public void failure(String cachedUrl, ContentException exception)
						{
							try
							{
								// Offline misses whose url contains "lm" retry on the stripped url
								// with this same listener; online misses go straight to the
								// network.
								if(!NetworkUtils.isNetworkAvailable(ReaderManagerInstance.getInstance().getApplicationContext()) && cachedUrl.contains("lm"))
								{
									String strippedUrl = PSUtils.stripLastModified(cachedUrl, PSUtils.convertTimeStampToDate(page.getLastModified()));
									ReaderManagerInstance.getInstance().getCacheManager().getCachedObjectByUrl(strippedUrl, this);
								}
								else
								{
                                    ReaderManagerInstance.getInstance().getContentManager().getFeed(url, options, contentListener);
								}
							}
							catch(Throwable e2)
							{
								ContentException exception2 = new ContentException(ContentException.Reason.EXCEPTION, getTag());
								exception2.setInternalException(e2);
								ReaderManagerInstance.getInstance().reportError(exception2);
							}
						}
					};

                    ReaderManagerInstance.getInstance().getCacheManager().getCachedObjectByUrl(url, cacheListener);
				}
				else
				{
					// Pages that are neither downloaded nor from a zip fetch the PXML as a feed
					// without a cache lookup here.
					ReaderManagerInstance.getInstance().getContentManager().getFeed(url, options, contentListener);
				}
			}
		}
		catch(Exception e)
		{
			onError(page, e, overlaysListener);
		}
	}

    @Override
    public void getPageContent(BaseReaderPage page, final String pageType, IContentListener<SimpleContent<?>> contentListener)
    {
        try
        {
            // Popups are parsed into a content object by getPopupContent; other types deliver raw
            // bytes from the single-page overload.
            if("popup".equals(pageType))
            {
                getPopupContent(page, contentListener);
            }
            else
            {
				getPageContent(page, contentListener);
            }
        }
        catch (Throwable e)
        {
			onError(page, e, contentListener);
        }
    }

    @Override
    public void getPageFromDb(@NonNull String pageId, IContentListener<BaseReaderPage> listener)
    {
        try
        {
            ContentOptions options = new ContentOptions();
            // Reads the page by id alone, with no edition guid, on the current thread.
            options.pageId = pageId;
            getPageFromDb(options, listener);
        }
        catch (Throwable e)
        {
			onError(null, e, listener);
        }
    }

    @Override
    public void getPageList(final String editionGuid, @NonNull final ContentOptions options, final IContentListListener<List<? extends BaseReaderPage>> listener)
    {
        try
        {
            // cacheStrategy picks the source: "network_only" always uses the endpoint,
            // "prefer_network" uses it when the network is up, and any other value, or
            // prefer_network while offline, reads the database for the edition. cacheStrategy must
            // be non-null or the exception fails the listener.
            if(options.cacheStrategy.equals("network_only"))
            {
                getPageListFromEndpoint(editionGuid, options, listener);
            }
            else if(options.cacheStrategy.equals("prefer_network") && NetworkUtils.isNetworkAvailable(mApplication))
            {
                getPageListFromEndpoint(editionGuid, options, listener);
            }
            else
            {
                IContentListListener<List<? extends BaseReaderPage>> fallbackListener = new IContentListListener<List<? extends BaseReaderPage>>()
                {
                    @Override
                    public void failed(ContentException exception)
                    {
                        if(exception.getError() == ContentException.Reason.MISSING_CACHE)
                        {
                            getPageListFromEndpoint(editionGuid, options, listener);
                        }
                        else
                        {
                            if (listener != null)
                            {
                                listener.failed(exception);
                            }
                        }
                    }

                    @Override
                    public void deliverContent(List<? extends BaseReaderPage> pageList)
                    {
                        if (listener != null)
                        {
                            listener.deliverContent(pageList);
                        }
                    }
                };

                getPageListFromDb(editionGuid, options, listener);
            }
        }
        catch (Throwable e)
        {
			onError(null, e, listener);
        }
    }

    /**
     * Builds the list URL, which exists only for the popup type (additionalUrl, else the stored
     * popup list URL for the edition), and picks a requested path when none is set: the persistent
     * directory for bookmarked or downloaded requests, the temp directory otherwise. It then
     * fetches the URL as a feed, and an offline connection failure gets one retry with the
     * last-modified value stripped from the URL.
     */
    @Override
    public void getPageListFeed(final String editionGuid, @NonNull final ContentOptions options, final IContentListener<Feed> contentListener) {
        try {
            // An empty uniqueId falls back to a database lookup of the publication guid by edition
            // guid.
            final String pubGuid = TextUtils.isEmpty(options.uniqueId) ? getPubGuidForEditionGuid(editionGuid) : options.uniqueId;
            final String finalUrl;
            if (options.pageType.equals("popup")) {
                if (!TextUtils.isEmpty(options.additionalUrl)) {
                    finalUrl = options.additionalUrl;
                } else {
                    finalUrl = getPopupListUrlForEditionGuid(editionGuid);
                }
            } else {
                finalUrl = null;
            }

            if (TextUtils.isEmpty(options.requestedPath)) {
                if (options.bookmarked != null && options.bookmarked) {
                    options.requestedPath = mPathManager.getPersistentDirFor(pubGuid, editionGuid);
                } else if (options.downloaded != null && options.downloaded) {
                    options.requestedPath = mPathManager.getPersistentDirFor(pubGuid, editionGuid);
                } else {
                    options.requestedPath = mPathManager.getTempDirFor(pubGuid, editionGuid);
                }
            }
            IContentListener<Feed> listener = new IContentListener<Feed>() {
                @Override
                public void deliverContent(Feed feed) {
                    if (contentListener != null) {
                        contentListener.deliverContent(feed);
                    }
                }

                @Override
                public void failed(final ContentException error) {
                    // Offline after a connection error: retry with the last-modified value stripped from the URL
                    if ((error.getError() == ContentException.Reason.CONNECTION_ERROR || error.getError() == DownloadErrorHolder.DownloadError.CONTENT_UNAVAILABLE)
                            && !NetworkUtils.isConnected(mApplication)) {
                        // Converted with PSUtils.convertTimeStampToDate, the same conversion used
                        // where this class appends "lm" values.
                        String lastModified = PSUtils.convertTimeStampToDate(options.lastModified);
                        String url = PSUtils.stripLastModified(finalUrl, lastModified);
                        // The fallback's own failure is printed and forwarded to the caller.
                        getFeed(url, options, new IContentListener<Feed>() {
                            @Override
                            public void deliverContent(Feed feed) {
                                if (contentListener != null) {
                                    contentListener.deliverContent(feed);
                                }
                            }

                            @Override
                            public void failed(ContentException error) {
                                error.printStackTrace();
                                if (contentListener != null) {
                                    contentListener.failed(error);
                                }
                            }
                        });
                    } else if (contentListener != null) {
                        contentListener.failed(error);
                    }
                }
            };
            getFeed(finalUrl, options, listener);
        } catch (Throwable t) {
            onError(null, t, contentListener);
        }
    }

    /**
     * The two ContentListTask constructors are told apart by argument order: options before guids
     * here, listener first in getPagesForEditions.
     */
    @Override
    public void getPageListFromDb(List<String> editionGuids, ContentOptions options, final IContentListListener<List<? extends BaseReaderPage>> contentListener) {
        ContentListTask task = new ContentListTask(this, options, editionGuids, contentListener);
        PSThreadManager.getInstance().submit(task, "getPageListFromDb");
    }

    /**
     * Fetches the page-list feed and, for the popup type, parses the JSON object's "popovers"
     * array as a list of popups; any other type, or a missing array, fails with INVALID_ARTICLES.
     * Text that is not a JSON object throws and fails through onError.
     */
    @Override
    public void getPageListFromEndpoint(final String editionGuid, @NonNull final ContentOptions options, final IContentListListener<List<? extends BaseReaderPage>> contentListener) {
        try {
            final String pubGuid = TextUtils.isEmpty(options.uniqueId) ? getPubGuidForEditionGuid(editionGuid) : options.uniqueId;
            getPageListFeed(editionGuid, options, new IContentListener<Feed>() {
                @SuppressWarnings("unchecked")
                @Override
                public void deliverContent(final Feed feed) {
                    try {
                        JSONObject json = new JSONObject(feed.getContent());
                        Object object = null;
                        if (options.pageType.equals("popup")) {
                            JSONArray popovers = json.optJSONArray("popovers");
                            if (popovers != null) {
                                // Each parsed popup receives the publication guid, edition guid,
                                // cache and zip flags and the feed's last-modified time.
                                Bundle params = new Bundle();
                                params.putString("pub_guid", pubGuid);
                                params.putString("editionguid", editionGuid);
                                params.putBoolean("is_from_cache", feed.isFromCache());
                                params.putBoolean("is_from_zip", feed.isFromZip());
                                params.putLong("last_modified", feed.getLastModified());
                                object = getParserManager(PSContentManager.this).parse(new ListParser(new PopupParser(params)), popovers, null);
                            }
                        }
                        if (object instanceof List) {
                            List<BaseReaderPage> list = (List<BaseReaderPage>) object;
                            if (contentListener != null) {
                                contentListener.deliverContent(list);
                            }
                        } else {
                            if (contentListener != null) {
                                contentListener.failed(new ContentException(ContentException.Reason.INVALID_ARTICLES, getTag()));
                            }
                        }
                    } catch (Throwable t) {
                        onError(null, t, contentListener);
                    }
                }

                @Override
                public void failed(ContentException error) {
                    try {
                        if (contentListener != null) {
                            contentListener.failed(error);
                        }
                    } catch (Throwable t) {
                        onError(null, t, contentListener);
                    }
                }
            });
        } catch (Throwable t) {
            onError(null, t, contentListener);
        }
    }

    /**
     * On the thread manager, fetches the page-zero feed for the edition into its temp directory
     * and parses it, attaching the feed to the parsed object. A parse result that is not a
     * PageZero delivers null rather than a failure.
     */
    @Override
    public void getPageZero(final String editionGuid, final IContentListener<PageZero> contentListener) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    ContentOptions options = new ContentOptions();
                    // The temp directory needs the publication guid, which is looked up in the
                    // database from the edition guid.
                    options.requestedPath = getPathManager(PSContentManager.this).getTempDirFor(getPubGuidForEditionGuid(editionGuid), editionGuid);
                    Uri uri = ReaderManagerInstance.getInstance().getEndpointManager().getPageZeroEndpoint(editionGuid);
                    ReaderManagerInstance.getInstance().getContentManager().getFeed(uri.toString(), options, new IContentListener<Feed>() {
                        @Override
                        public void deliverContent(Feed feed) {
                            try {
                                BasicParser<PageZero> parser = new PageZeroParser(editionGuid);
                                parser.setOrigin(feed.getUrl());
                                Object object = ReaderManagerInstance.getInstance().getParserManager().parse(parser, feed.getContent(), null);
                                if (object instanceof PageZero) {
                                    PageZero pageZero = (PageZero)object;
                                    pageZero.addContent(feed);
                                    if (contentListener != null) {
                                        contentListener.deliverContent(pageZero);
                                    }
                                } else {
                                    if (contentListener != null) {
                                        contentListener.deliverContent(null);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void failed(ContentException error) {
                            if (contentListener != null) {
                                contentListener.failed(error);
                            }
                        }
                    });
                } catch (Exception e) {
                    onError(null, e, contentListener);
                }
            }
        };
        PSThreadManager.getInstance().submit(r, "getPageZero");
    }

    public void getPagesForEditions(List<String> editions, ContentOptions options, final IContentListListener<List<? extends BaseReaderPage>> contentListener) {
        ContentListTask task = new ContentListTask(this, contentListener, editions, options);
        PSThreadManager.getInstance().submit(task, "getPagesForEditions ");
    }

    /**
     * Returns a popup's parsed content object. Downloaded or zip pages try the disk cache first
     * and use it when offline, unexpired or zip-sourced; everything else goes through
     * downloadPopupContent. A content id that is empty or "0" is replaced by the page id, and
     * nothing runs for a null listener.
     */
    @Override
    public void getPopupContent(@NonNull final BaseReaderPage page, final IContentListener<SimpleContent<?>> contentListener) {
        if (contentListener == null) {
            return;
        }
        try {
            final IContentListener<Feed> listener = new IContentListener<Feed>() {
                @Override
                public void deliverContent(Feed feed) {
                    try {
                        Object object = getParserManager(PSContentManager.this).parse(new PopupContentParser(feed), feed.getContent(), null);
                        if (object instanceof PopupContentObject) {
                            PopupContentObject popupContent = (PopupContentObject)object;
                            final String contentId = popupContent.getId();
                            if (TextUtils.isEmpty(contentId) || contentId.equals("0")) {
                                popupContent.setId(page.getId());
                            }
                            contentListener.deliverContent(popupContent);
                        } else {
                            contentListener.failed(new ContentException(ContentException.Reason.PARSE_FAILED, getTag()));
                        }
                    } catch (Throwable t) {
                        onError(page, t, contentListener);
                    }
                }

                @Override
                public void failed(ContentException error) {
                    try {
                        contentListener.failed(error);
                    } catch (Throwable t) {
                        onError(page, t, contentListener);
                    }
                }
            };
            String url = page.getUrl();
            if (page.isFromZip() || page.isDownloaded()) {
                ICacheManager.CacheDaoListener daoListener = new ICacheManager.CacheDaoListener() {
                    @Override
                    public void success(CachedObject cached) {
                        boolean shouldDownload = true;
                        if (cached != null) {
                            try {
                                // A zip-sourced copy is used even when expired and online; e.g. an
                                // expired copy not from a zip, with the network up, is downloaded
                                // again.
                                if (!NetworkUtils.isConnected(mApplication) || !cached.isExpired() || cached.isFromZip()) {
                                    cached.setIsFromCache(true);
                                    if (cached.data != null) {
                                        Feed feed = new Feed(cached);
                                        listener.deliverContent(feed);
                                        shouldDownload = false;
                                    } else if (!TextUtils.isEmpty(cached.getDirPath())) {
                                        cached.data = getCacheManager(PSContentManager.this).getCachedBytesFromDisk(cached);
                                        // Bytes read from disk must also be non-empty to be used.
                                        if (cached.data != null && cached.data.length > 0) {
                                            Feed feed = new Feed(cached);
                                            listener.deliverContent(feed);
                                            shouldDownload = false;
                                        }
                                    }
                                }
                            } catch (Throwable t) {
                                onError(page, t, contentListener);
                            }
                        }
                        if (shouldDownload) {
                            downloadPopupContent(page, listener);
                        }
                    }

                    @Override
                    public void failure(String msg, ContentException error) {
                        try {
                            downloadPopupContent(page, listener);
                        } catch (Throwable t) {
                            onError(page, t, contentListener);
                        }
                    }
                };
                mCacheManager.getCachedObjectByUrl(url, daoListener);
            } else {
                downloadPopupContent(page, listener);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            onError(page, t, contentListener);
        }
    }

    /**
     * Same flow as getPopupContent, except that the parsed object keeps its own id and bytes read
     * from disk are accepted even when empty.
     */
    @Override
    public void getPopupContentObject(@NonNull final BaseReaderPage page, final IContentListener<PopupContentObject> contentListener) {
        if (contentListener == null) {
            return;
        }
        try {
            final IContentListener<Feed> listener = new IContentListener<Feed>() {
                @Override
                public void deliverContent(Feed feed) {
                    try {
                        Object object = getParserManager(PSContentManager.this).parse(new PopupContentParser(feed), feed.getContent(), null);
                        if (object instanceof PopupContentObject) {
                            PopupContentObject popupContent = (PopupContentObject)object;
                            contentListener.deliverContent(popupContent);
                        } else {
                            contentListener.failed(new ContentException(ContentException.Reason.PARSE_FAILED, getTag()));
                        }
                    } catch (Throwable t) {
                        onError(page, t, contentListener);
                    }
                }

                @Override
                public void failed(ContentException error) {
                    try {
                        contentListener.failed(error);
                    } catch (Throwable t) {
                        onError(page, t, contentListener);
                    }
                }
            };
            String url = page.getUrl();
            if (page.isFromZip() || page.isDownloaded()) {
                ICacheManager.CacheDaoListener daoListener = new ICacheManager.CacheDaoListener() {
                    @Override
                    public void success(CachedObject cached) {
                        boolean shouldDownload = true;
                        if (cached != null) {
                            try {
                                if (!NetworkUtils.isConnected(mApplication) || !cached.isExpired() || cached.isFromZip()) {
                                    cached.setIsFromCache(true);
                                    if (cached.data != null) {
                                        Feed feed = new Feed(cached);
                                        listener.deliverContent(feed);
                                        shouldDownload = false;
                                    } else if (!TextUtils.isEmpty(cached.getDirPath())) {
                                        cached.data = getCacheManager(PSContentManager.this).getCachedBytesFromDisk(cached);
                                        if (cached.data != null) {
                                            Feed feed = new Feed(cached);
                                            listener.deliverContent(feed);
                                            shouldDownload = false;
                                        }
                                    }
                                }
                            } catch (Throwable t) {
                                onError(page, t, contentListener);
                            }
                        }
                        if (shouldDownload) {
                            downloadPopupContent(page, listener);
                        }
                    }

                    @Override
                    public void failure(String msg, ContentException error) {
                        try {
                            downloadPopupContent(page, listener);
                        } catch (Throwable t) {
                            onError(page, t, contentListener);
                        }
                    }
                };
                mCacheManager.getCachedObjectByUrl(url, daoListener);
            } else {
                downloadPopupContent(page, listener);
            }
        } catch (Throwable t) {
            onError(page, t, contentListener);
        }
    }

    @Override
    public String getPopupListUrlForEditionGuid(@NonNull String editionGuid) {
        // Both lookups run a DAO query on the calling thread.
        return mReaderEditionDao.getPopupListUrlForEditionGuid(editionGuid);
    }

    @Override
    public String getPubGuidForEditionGuid(@NonNull String editionGuid) {
        return mReaderEditionDao.getPubGuidForEditionGuid(editionGuid);
    }

    @Override
    public void getPublication(ContentOptions options, final IContentListener<ReaderPublication> contentListener) {
        try {
            getPublicationInternal(options, null, contentListener);
        } catch (Throwable t) {
            onError(null, t, contentListener);
        }
    }



    /**
     * Builds the editions endpoint from options (all editions, a month or a year), fetches it as a
     * feed, parses a ReaderPublication and optionally narrows it to filterEditionGuids. When
     * downloads are checked, the editions go through the comparison manager and each verified one
     * is stored through insertEditionIfNeeded. An empty uniqueId fails with INVALID_PUBLICATION; a
     * cached publication is returned only for unfiltered requests.
     */
    public void getPublicationInternal(final ContentOptions options, final List<String> filterEditionGuids, final IContentListener<ReaderPublication> contentListener) {
        try {
            final String pubGuid = options.uniqueId;
            final Boolean checkDownloads = options.downloaded;
            final String date = options.date;
            final int count = options.count;


            Bundle params = new Bundle();

            // pub_guid is added to the endpoint parameters only when addToBackStack is set.
            if (options.addToBackStack) {
                params.putString("pub_guid", pubGuid);
            }
            params.putString("date", date);
            params.putInt(PSEndpointManager.EDITION_COUNT, count);
            params.putBoolean(PSEndpointManager.PREVIEW, false);
            changePublicationEndpointOptions(params);

            String url;
            // The date's length picks the endpoint: empty gives all editions, more than four
            // characters a month, four or fewer a year. A longer value containing "/" is read as
            // dd/MM/yyyy and reformatted to MM-yyyy; a longer value without "/" is passed as the
            // month unchanged.
            if (TextUtils.isEmpty(date)) {
                url = mEndpointManager.getEditionsForPublicationEndpoint(params).toString();
            } else {
                //date not empty, query by date
                if (date.length() > 4) {
                    //must be by specific month (DD/MM/YYYY)
                    if(date.contains("/")) {
                        final SimpleDateFormat inSdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                        SimpleDateFormat sdf = new SimpleDateFormat("MM-yyyy", Locale.getDefault());
                        try {
                            Date inDate = inSdf.parse(date);
                            String outDate = sdf.format(inDate);
                            params.putString(PSEndpointManager.MONTH_PARAM, outDate);
                        } catch (ParseException e) {
                            Log.e(TAG, "getPublication: could not parse date",e );
                        }
                    }else{
                      params.putString(PSEndpointManager.MONTH_PARAM, date);
                    }

                    url = mEndpointManager.getEditionsForMonthsEndpoint(params).toString();
                } else {
                    //must be by year
                    params.putString(PSEndpointManager.YEAR_PARAM, date);
                    url = mEndpointManager.getEditionsForYearEndpoint(params).toString();
                }
            }

            //Get a new url for the editions
            final String editionsUrl;
            // Filtered lookups append the current time as "lm", so the request URL changes on each
            // call.
            if (filterEditionGuids != null) {
                Uri uri = Uri.parse(url);
                Uri.Builder builder = uri.buildUpon();
                String lm = PSUtils.convertTimeStampToDate(System.currentTimeMillis());
                builder.appendQueryParameter("lm", lm);
                uri = builder.build();
                editionsUrl = uri.toString();
            } else {
                editionsUrl = url;
            }

            if (!TextUtils.isEmpty(pubGuid)) {
                // The memory cache is looked up by the plain url, while the feed below requests
                // editionsUrl.
                IContent content = mLruContent.getContent(url, options);
                if (content instanceof ReaderPublication && filterEditionGuids == null) {
                    //lru
                    Log.d(TAG, "lru: " + content.getUrl());
                    if (contentListener != null) {
                        contentListener.deliverContent((ReaderPublication) content);
                    }
                    return;
                }


                final ReaderPublication publication = new ReaderPublication();
                publication.setId(pubGuid);
                IContentListener<Feed> feedContentListener = new IContentListener<Feed>() {
                    @Override
                    public void deliverContent(final Feed feed) {
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("pub_guid", publication.getId());
                            bundle.putString("url", feed.getUrl());
                            bundle.putString("key", feed.getKey());
                            ReaderPublication feedPublication = (ReaderPublication) PSContentManager.getParserManager(PSContentManager.this).parseReaderPublication(feed.getContent(), bundle, null);
                            final ReaderPublication publication1;
                            if (feedPublication != null) {
                                publication1 = feedPublication;
                                // Updates the static guid that getEdition uses to pick temp
                                // directories.
                                sCurrentPubGuid = publication1.getId();
                                List<ReaderEdition> editions = publication1.getEditions();


                                if (filterEditionGuids != null && editions != null) {
                                    List<ReaderEdition> filteredEditions = new ArrayList<>();
                                    for (ReaderEdition edition : editions) {
                                        // Filtering keeps the parsed order and drops editions not
                                        // named in the filter; filter guids with no parsed edition
                                        // are ignored.
                                        if (filterEditionGuids.contains(edition.getEditionGuid())) {
                                            filteredEditions.add(edition);
                                        }
                                    }
                                    editions = filteredEditions;
                                }

                                if (checkDownloads == null || checkDownloads) {
                                    //If null, do the check anyway
                                    IContentListListener<List<ReaderEdition>> editionListenerWrapper = new IContentListListener<List<ReaderEdition>>() {
                                        @Override
                                        public void deliverContent(List<ReaderEdition> verifiedEditions) {
                                            try {
                                                for (ReaderEdition ed : verifiedEditions) {
                                                    insertEditionIfNeeded(ed, null, "normal", null);
                                                }
                                                // An empty verified list leaves the publication's
                                                // parsed editions in place; the count and list
                                                // change only when something came back.
                                                if (verifiedEditions.size() > 0) {
                                                    publication1.setEditionCount(verifiedEditions.size());
                                                    publication1.setEditions(verifiedEditions);

                                                    if (options.shouldSaveRecord) {

                                                        // Cached only when the caller's options ask for the
                                                        // record to be saved.
                                                        PSContentManager.getLruContent(PSContentManager.this).putSafely(publication1.getKey(), publication1);
                                                    }

                                                }
                                                if (contentListener != null) {
                                                    contentListener.deliverContent(publication1);
                                                }
                                            } catch (Throwable t) {
                                                onError(feed, t, contentListener);
                                            }
                                        }

                                        // A comparison failure still delivers the parsed
                                        // publication, not an error.
                                        @Override
                                        public void failed(final ContentException e) {
                                            try {
                                                if (contentListener != null) {
                                                    contentListener.deliverContent(publication1);
                                                }
                                            } catch (Throwable t) {
                                                onError(feed, t, contentListener);
                                            }
                                        }
                                    };

                                    PSContentManager.getComparisonManager(PSContentManager.this).compareEditions(editions, editionListenerWrapper);
                                } else {
                                    if (contentListener != null) {
                                        contentListener.deliverContent(publication1);
                                    }
                                }
                            } else {
                                //publication is null
                                if (contentListener != null) {
                                    contentListener.failed(new ContentException(ContentException.Reason.INVALID_PUBLICATION, PSContentManager.getTag()));
                                }
                            }
                        } catch (Throwable t) {
                            onError(feed, t, contentListener);
                        }
                    }

                    @Override
                    public void failed(final ContentException e) {
                        try {
                            if (contentListener != null) {
                                contentListener.failed(e);
                            }
                        } catch (Throwable t) {
                            onError(null, t, contentListener);
                        }

                    }


                };
                // The feed uses its own options, the publication's temp directory and
                // prefer_network, so cacheStrategy and requestedPath on the caller's options do
                // not affect this fetch.
                ContentOptions feedOptions = new ContentOptions();
                feedOptions.requestedPath = mPathManager.getTempDirFor(pubGuid);
                feedOptions.cacheStrategy = "prefer_network";
                getFeed(editionsUrl, feedOptions, feedContentListener);
            } else {
                if (contentListener != null) {
                    contentListener.failed(new ContentException(ContentException.Reason.INVALID_PUBLICATION, TAG));
                }
            }

        } catch (final Throwable t) {
            onError(null, t, contentListener);
        }

    }


    @Override
    public void getSearchResults(final String editionGuid, final String searchStr, final boolean isJ2Search, final IContentListListener<List<SearchResult>> contentListener) {
        try {
            // The endpoint manager builds the search URL from the edition guid, the query text and
            // the flag; the URL overload then fetches and parses it.
            String searchUrl = mEndpointManager.getSearchEndpoint(editionGuid, searchStr, isJ2Search).toString();
            getSearchResults(searchUrl, contentListener);
        } catch (final Throwable t) {
            onError(null, t, contentListener);
        }
    }

    @Override
    public void getTemplateArticlesFromDb(final List<String> ids, @NonNull @NotNull final ContentOptions options, final IContentListListener<List<TemplateArticle>> contentListener) {

        // On the UI thread the query is handed to the thread manager as a ContentListTask; on any
        // other thread it runs right here.
        if (PSThreadManager.isOnUiThread()) {
            PSThreadManager.getInstance().submit(new ContentListTask(this, ids, options, contentListener), "getTemplateArticlesFromDb");
        } else {
            try {
                List<TemplateArticle> articles = mTemplateArticleDao.getArticles(ids);
                if (contentListener != null) {
                    contentListener.deliverContent(articles);
                } else {
                    new Exception("NoListenerForArticles()").printStackTrace();
                }
            } catch (Exception e) {
                onError(null, e, contentListener);
            }
        }

    }

    @Override
    public void getTemplatePulloutsFromDb(final String editionGuid, @NonNull @NotNull final ContentOptions options, final IContentListListener<List<TemplatePullout>> contentListener) {
        // The trailing int tells this request apart from getTemplateSectionsFromDb, which passes 0
        // to the same task class.
        PSThreadManager.getInstance()
                .submit(new ContentListIdTask(this, editionGuid, contentListener, 1), "getTemplatePulloutsFromDb " + editionGuid);
    }

    @Override
    public void getTemplateSectionsFromDb(final String editionGuid, @NonNull @NotNull final ContentOptions options, final IContentListListener<List<TemplateSection>> contentListener) {
        PSThreadManager.getInstance()
                .submit(new ContentListIdTask(this, editionGuid, contentListener, 0), "getTemplateSectionsFromDb " + editionGuid);
    }

    @Override
    public void getZip(final String url, final IContentProgressListener contentListener) {
        try {
            getZip(url, null, contentListener);
        } catch (final Throwable t) {
            onError(null, t, contentListener);
        }


    }

    @Override
    public void getZones(final ContentOptions options, final IContentListListener<List<ReaderPublication>> contentListener) {
        // On the thread manager, options.date is parsed as dd/MM/yyyy, the endpoint manager builds
        // the zones URL from uniqueId and that date, and the feed is parsed as a list of
        // publications tagged with uniqueId. An unparseable date throws ParseException and fails
        // through onError.
        PSThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    Date date = null;
                    if (!TextUtils.isEmpty(options.date)) {
                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                        date = sdf.parse(options.date);
                    }
                    String url = PSContentManager.getEndpointManager(PSContentManager.this).getZonesEndpoint(options.uniqueId, date).toString();
                    getFeed(url, new IContentListener<Feed>() {
                        @Override
                        public void deliverContent(final Feed feed) {
                            try {
                                Bundle bundle = new Bundle();
                                bundle.putString("pub_guid", options.uniqueId);
                                List<ReaderPublication> publications = PSContentManager.getParserManager(PSContentManager.this).parse(new ListParser<>(new ReaderPublicationParser(bundle)), feed.getContent(), null);
                                if (contentListener != null) {
                                    contentListener.deliverContent(publications);
                                }
                            } catch (Throwable t) {
                                onError(feed, t, contentListener);
                            }
                        }

                        @Override
                        public void failed(final ContentException e) {
                            try {
                                if (contentListener != null) {
                                    contentListener.failed(e);
                                }
                            } catch (Throwable t) {
                                onError(null, t, contentListener);
                            }
                        }
                    });
                } catch (Throwable t) {
                    onError(null, t, contentListener);
                }
            }
        }, "getZones");
    }

    @Override
    public void hasEdition(final String editionGuid, final IContentListener<PageCollection> contentListener) {
        PSThreadManager.getInstance()
                .submit(new ContentIdListenerTask(this, contentListener, editionGuid), "hasEdition");
    }

    @Override
    public void hasEditions(final List<String> editionGuids, final IContentListListener<List<? extends PageCollection>> contentListener) {
        PSThreadManager.getInstance()
                .submit(() -> runHasEditionsTask(this, editionGuids, contentListener), "hasEditions");
    }

    /**
     * Synchronous upsert on the calling thread with no memory-cache or hash update; template
     * editions go to the template DAO and all others are cast to ReaderEdition.
     */
    @Override
    public void insertEdition(final PageCollection edition, final IContentListener<PageCollection> contentListener) {
        try {
            if (edition instanceof TemplateEdition) {
                mTemplateEditionDao.upsert((TemplateEdition) edition);
            } else {
                mReaderEditionDao.upsert((ReaderEdition) edition);
            }
            if (contentListener != null) {
                contentListener.deliverContent(edition);
            }
        }catch (Exception e){
            onError(edition,e,contentListener);
        }
    }

    /**
     * On the thread manager, writes an edition with its pages (and, for templates, its sections
     * and pullouts) only when EditionHashManager reports a change for its id and page type, then
     * stores the new hash. Either way the edition is cached under id + pageType and delivered once
     * to the given listener and to the listeners queued under its id.
     */
    @Override
    public void insertEditionIfNeeded(final PageCollection edition, final List<? extends BaseReaderPage> pages, final String pageType, final IContentListener<PageCollection> contentListener) {
        PSThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    EditionHashManager hashManager = PSContentManager.getEditionHashManager(PSContentManager.this);

                    if (hashManager.hasChanged(edition.getId(), pageType, edition)) {
                        ContentDatabase contentDatabase = PSContentManager.getContentDatabase(PSContentManager.this);
                        contentDatabase.runInTransaction(new Runnable() {
                            @Override
                            public void run() {
                                //insert
                                insertEdition(edition, null);
                                // A null page list is allowed; insertPages then writes nothing.
                                insertPages((List<BaseReaderPage>) pages, pageType, null);

                                if (edition instanceof TemplateEdition) {
                                    insertTemplateSections(((TemplateEdition) edition).getTemplateSections(), null);
                                    insertTemplatePullouts(((TemplateEdition) edition).getTemplatePullouts(), null);
                                }
                                //save hash.
                                hashManager.updateHash(edition.getId(), pageType, edition);
                                //add edition + full pages lru
                                PSContentManager.getLruContent(PSContentManager.this).putSafely(edition.getId() + pageType, edition);

                                // The given listener is told first, then the queue under the
                                // edition id; notifySingleListenerForEdition skips the given
                                // listener when it is already in that queue, so it is not called
                                // twice.
                                notifySingleListenerForEdition(edition, contentListener);
                                notifyContentListeners(edition.getId(), edition, null);
                            }
                        });


                    } else {
                        //no change, cache the edition
                        PSContentManager.getLruContent(PSContentManager.this).putSafely(edition.getId() + pageType, edition);
                        notifySingleListenerForEdition(edition, contentListener);
                        notifyContentListeners(edition.getId(), edition, null);
                    }
                } catch (Throwable t) {
                    onError(edition, t, contentListener);
                }
            }
        });
    }

    @Override
    public void insertPage(final BaseReaderPage page, final IContentListener<BaseReaderPage> contentListener) {
        PSThreadManager.getInstance()
                .submit(new PageTask(this, page, contentListener, 1), "insertPage " + page.getName());
    }

    /**
     * Writes a batch to the DAO for pageType, keeping the bookmark of any page whose stored row is
     * bookmarked; it also writes the full articles of template pages and invalidates every memory
     * cache for each edition touched. The listener receives the same list, and a null or empty
     * list is delivered with nothing written.
     */
    @Override
    public void insertPages(List<BaseReaderPage> pages, String pageType, IContentListListener<List<? extends BaseReaderPage>> contentListener) {
        try {
            if (pages != null && pages.size() > 0) {

                BaseReaderPageDao dao = getPageDao(pageType);

                List<String> pageNsIds = new ArrayList<>();

                //hashet for editionGuids
                Set<String> editionGuids = new LinkedHashSet<>();

                for (BaseReaderPage page : pages) {
                    pageNsIds.add(page.getId());
                    String editionGuid = page.getEditionGuid();
                    if (!TextUtils.isEmpty(editionGuid)) {
                        editionGuids.add(editionGuid);
                    }
                }
                List<BaseReaderPage> existingPages = dao.getPages(pageNsIds);
                if (existingPages != null && existingPages.size() > 0) {
                    // Matches by id in a nested loop, e.g. 50 incoming and 40 stored pages make
                    // 2000 comparisons. Only true is copied, so an existing bookmark survives and
                    // an incoming bookmark is never cleared here.
                    for (BaseReaderPage page : pages) {
                        for (BaseReaderPage dbPage : existingPages) {
                            if (page.getId().equals(dbPage.getId())) {
                                if (dbPage.isBookmarked()) {
                                    page.setIsBookmarked(true);
                                }
                            }
                        }
                    }
                }

                dao.upsert(pages);


                // The LinkedHashSet drops articles repeated across pages, using TemplateArticle's
                // equals and hashCode, and keeps first-seen order.
                Set<TemplateArticle> articles = new LinkedHashSet<>();
                for (BaseReaderPage page : pages) {
                    if (page instanceof TemplatePage) {
                        List<TemplateArticle> pageFullArticles = ((TemplatePage) page).getFullArticles();
                        if (pageFullArticles != null && pageFullArticles.size() > 0) {
                            articles.addAll(pageFullArticles);
                        }
                    }
                }

                if (articles.size() > 0) {
                    mTemplateArticleDao.upsert(new ArrayList<>(articles));
                }

                for (String editionGuid : editionGuids) {
                    // Invalidated after the writes, once for each distinct edition guid seen in
                    // the batch.
                    mLruContent.invalidateAllEditionCaches(editionGuid);
                }
            }
            if (contentListener != null) {
                contentListener.deliverContent(pages);
            }
        } catch (Throwable t) {
            onError(null, t, contentListener);
        }
    }

    /**
     * Writes pullouts and drops the template memory cache of each edition they belong to; pullouts
     * must be non-null, or the exception goes through onError.
     */
    public void insertTemplatePullouts(final List<TemplatePullout> pullouts, final IContentListListener<? extends BaseReaderPage> contentListener) {
        try {
            //hashet for editionGuids
            Set<String> editionGuids = new LinkedHashSet<>();
            mTemplatePulloutDao.upsert(pullouts);
            for (TemplatePullout pullout : pullouts) {
                String editionGuid = pullout.getEditionGuid();
                if (!TextUtils.isEmpty(editionGuid)) {
                    editionGuids.add(editionGuid);
                }
            }

            for (String editionGuid : editionGuids) {
                mLruContent.invalidateEditionCache(editionGuid, "template");
            }

        } catch (Exception e) {
            onError(null, e, contentListener);
        }
    }

    /**
     * Writes the sections, then each section's article list, then drops the template memory cache
     * of each edition they belong to.
     */
    public void insertTemplateSections(final List<TemplateSection> sections, final IContentListListener<? extends BaseReaderPage> contentListener) {
        try {
            //hashet for editionGuids
            Set<String> editionGuids = new LinkedHashSet<>();
            mTemplateSectionDao.upsert(sections);
            for (TemplateSection section : sections) {
                List<TemplateArticle> sectionArticles = section.getArticles();
                if (sectionArticles != null) {
                    mTemplateArticleDao.upsert(sectionArticles);
                }

                String editionGuid = section.getEditionGuid();
                if (!TextUtils.isEmpty(editionGuid)) {
                    editionGuids.add(editionGuid);
                }
            }

            for (String editionGuid : editionGuids) {
                mLruContent.invalidateEditionCache(editionGuid, "template");
            }


        } catch (Exception e) {
            onError(null, e, contentListener);
        }
    }

    /**
     * Passes a null page id with the page number; the pageId overload passes -1 as the number
     * instead, so the DAO receives one identifier or the other.
     */
    @Override
    public void isBookmarked(final int pageNumber, final String pageType, final String editionGuid, final com.sollario.reader_sdk.component.listener.Listeners.SimpleResult<Boolean> resultListener) {
        PSThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                if (resultListener != null) {
                    BaseContentDao dao = PSContentManager.getPageDaoFor(PSContentManager.this, pageType);
                    Boolean bookmarked = dao.isBookmarked(null, pageNumber, editionGuid);
                    resultListener.result(bookmarked);
                }
            }
        }, "isBookmarked " + pageNumber);
    }


    /**
     * Moves cached content to requestedPath. With a key, the cached object is found by key and
     * re-homed; a page or ReaderEdition whose directory changed takes the new path, has its memory
     * caches invalidated, and is written back with updatePage or insertEdition. Without a key, a
     * ReaderPage of another type is only updated and a "normal" one fails with MISSING_CACHE. A
     * "normal" ReaderPage also has its page image and PXML cache entries moved, with no callback.
     */
    @Override
    public void moveContent(IContent content, String requestedPath, IContentListener<IContent> contentListener) {
        if (content == null) {
            return;
        }

        try {
            String key = content.getKey();
            if (key != null) {
                mCacheManager.getCachedObject(key, new CacheDaoListener() {
                    @Override
                    public void success(CachedObject object) {
                        try {
                            mCacheManager.updateCache(object, requestedPath, new CacheDaoListener() {
                                @Override
                                public void success(CachedObject object) {
                                    try {
                                        if (content instanceof BaseReaderPage) {
                                            BaseReaderPage page = (BaseReaderPage) content;
                                            // content.getContentDir() must be non-null here;
                                            // comparing it with the object's new directory decides
                                            // whether the path and the caches change.
                                            boolean contentDirNotChanged = content.getContentDir().equals(object.getDirPath());
                                            if (!contentDirNotChanged) {
                                                page.setContentDir(object.getDirPath());
                                            }

                                            if (!contentDirNotChanged) {
                                                getLruContent(PSContentManager.this).invalidatePageRelatedCaches(page);
                                            }
                                            updatePage(page, new IContentListener<BaseReaderPage>() {
                                                @Override
                                                public void failed(ContentException e) {
                                                    if (contentListener != null) {
                                                        contentListener.failed(e);
                                                    }
                                                }

                                                @Override
                                                public void deliverContent(BaseReaderPage page) {
                                                    if (contentListener != null) {
                                                        contentListener.deliverContent(page);
                                                    }
                                                }
                                            });
                                        } else if (content instanceof ReaderEdition) {
                                            ReaderEdition edition = (ReaderEdition) content;
                                            boolean contentDirNotChanged = content.getContentDir().equals(object.getDirPath());
                                            if (!contentDirNotChanged) {
                                                edition.setContentDir(object.getDirPath());
                                            }
                                            if (!contentDirNotChanged) {
                                                getLruContent(PSContentManager.this).invalidateEditionCache(edition.getId(), edition.getPageType());
                                            }

                                            insertEdition(edition, new IContentListener<PageCollection>() {
                                                @Override
                                                public void failed(ContentException e) {
                                                    if (contentListener != null) {
                                                        contentListener.failed(e);
                                                    }
                                                }

                                                @Override
                                                public void deliverContent(PageCollection edition) {
                                                    // After the write, the memory copy and hash are
                                                    // refreshed so that they match the stored edition.
                                                    if (edition != null) {
                                                        getLruContent(PSContentManager.this).updateEditionInCache(edition, edition.getPageType());
                                                        getEditionHashManager(PSContentManager.this).updateHash(edition.getId(), edition.getPageType(), edition);
                                                    }
                                                    if (contentListener != null) {
                                                        contentListener.deliverContent(edition);
                                                    }
                                                }
                                            });
                                        }
                                    } catch (Exception x) {
                                        onError(content, x, contentListener);
                                    }
                                }

                                @Override
                                public void failure(String guid, ContentException ex) {
                                    try {
                                        if (contentListener != null) {
                                            contentListener.failed(new ContentException(ContentException.Reason.MISSING_CACHE, getTag()));
                                        }
                                    } catch (Throwable t) {
                                        onError(content, t, contentListener);
                                    }
                                }
                            });
                        } catch (Throwable t) {
                            onError(content, t, contentListener);
                        }
                    }

                    @Override
                    public void failure(String guid, ContentException ex) {
                        try {
                            if (contentListener != null) {
                                contentListener.failed(new ContentException(ContentException.Reason.MISSING_CACHE, getTag()));
                            }
                        } catch (Throwable t) {
                            onError(content, t, contentListener);
                        }
                    }
                });
            } else if (content instanceof ReaderPage) {
                ReaderPage page = (ReaderPage) content;

                if ("normal".equals(page.getPageType())) {
                    if (contentListener != null) {
                        contentListener.failed(new ContentException(ContentException.Reason.MISSING_CACHE, TAG));
                    }
                } else {
                    updatePage(page, new IContentListener<BaseReaderPage>() {
                        @Override
                        public void failed(ContentException e) {
                            if (contentListener != null) {
                                contentListener.failed(e);
                            }
                        }

                        @Override
                        public void deliverContent(BaseReaderPage page) {
                            if (contentListener != null) {
                                contentListener.deliverContent(page);
                            }
                        }
                    });
                }
            }

            // Runs even when the keyed branch above has already started; both lookups share one
            // listener that moves each found object and ignores misses.
            if (content instanceof ReaderPage) {
                ReaderPage page = (ReaderPage) content;
                if ("normal".equals(page.getPageType())) {
                    CacheDaoListener listener = new CacheDaoListener() {
                        @Override
                        public void success(CachedObject object) {
                            try {
                                mCacheManager.updateCache(object, requestedPath, null);
                            } catch (Throwable t) {
                                onError(page, t, contentListener);
                            }
                        }

                        @Override
                        public void failure(String guid, ContentException ex) {
                        }
                    };

                    //This will get the pages imgs
                    mCacheManager.getCachedObject(mEndpointManager.getPageJpgEndpoint(page.getIosPid(), page.isEncrypted(), content.getLastModified()).toString(), listener);

                    //Gets the cached object for the page's pxml.
                    mCacheManager.getCachedObject(mEndpointManager.getPXMLEndpoint(page, content.getLastModified()).toString(), listener);
                }
            }
        }catch(Throwable t) {
            onError(content, t, contentListener);
        }
    }


    /**
     * Delivers item to every listener queued under url, then clears and removes the key so a later
     * request starts a fresh list. It runs under the map lock, so the callbacks run while the lock
     * is held. An exception from a listener stops the loop and is reported, leaving the key in
     * place.
     */
    public void notifyContentListeners(String url, IContent item, Listeners.DownloadListener downloadListener) {
        try {
            synchronized (mContentListeners) {
                ArrayList<IContentManager.IContentListener> listeners = mContentListeners.get(url);
                if (listeners != null && listeners.size() > 0) {
                    Log.d(TAG, "notifyContentListeners success: " + listeners.size() + "   " + url);
                    for (ListIterator<IContentManager.IContentListener> iterator = listeners.listIterator(); iterator.hasNext(); ) {
                        IContentListener item1 = iterator.next();
                        item1.deliverContent(item);
                    }
                    listeners.clear();
                    mContentListeners.remove(url);
                }

                Log.d(TAG, "notifyContentListeners success: " + mContentListeners.size());
            }
        } catch (Exception ex) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, ex));
        }
    }


    /**
     * Delivers the edition to this one listener unless it is already queued under the edition's
     * id, in which case notifyContentListeners reaches it instead.
     */
    public void notifySingleListenerForEdition(PageCollection edition, IContentListener<PageCollection> contentListener) {
        if (contentListener != null) {
            try {
                synchronized (mContentListeners) {
                    ArrayList<IContentListener> contentListeners = mContentListeners.get(edition.getId());
                    if (contentListeners == null || contentListeners.size() <= 0) {
                        contentListener.deliverContent(edition);
                    } else {
                        if (!contentListeners.contains(contentListener)) {
                            contentListener.deliverContent(edition);
                        }
                    }
                }
            } catch (Throwable t) {
                onError(edition, t, contentListener);
            }
        }
    }

    /**
     * With content, the error goes to listeners queued under the content's id and under its url,
     * and the passed listener is not called directly; with null content only the passed listener
     * is failed. The error is reported in both cases.
     */
    public void onContentError(IContent content, ContentException error, BaseListener baseListener) {
        if (content != null) {
            notifyContentListeners(content.getId(), error, null);
            notifyContentListeners(content.getUrl(), error, null);
        } else if (baseListener != null) {
            baseListener.failed(error);
        }
        ReaderManager.reportError(error);
    }

    public void onError(IContent content, Throwable t, BaseListener contentListener) {
        // Wraps any throwable as an EXCEPTION-reason ContentException tagged with this class, then
        // routes it like any other content error.
        ContentException error = new ContentException(ContentException.Reason.EXCEPTION, TAG, t);
        onContentError(content, error, contentListener);
    }




    /**
     * Will remove content or edition listeners using current key for current item
     */
    public void removeContentListener(final String key, final Object contentListener) {
        // Posted to the listener thread, so it takes effect after any add posted earlier. A null
        // listener clears the key's whole list; either way, an emptied or missing list removes the
        // key.
        try {
            mListenerHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (accessContentListeners(PSContentManager.this) == null) {
                            return;
                        }
                        synchronized (accessContentListeners(PSContentManager.this)) {
                            ArrayList listeners = (ArrayList) accessContentListeners(PSContentManager.this).get(key);
                            if (listeners != null) {
                                if (contentListener == null) {
                                    listeners.clear();
                                } else {
                                    listeners.remove(contentListener);
                                }

                                Log.d(getTag(), "removeContentListener: " + listeners.size() + "   " + key);
                            }

                            if (listeners == null || listeners.isEmpty()) {
                                accessContentListeners(PSContentManager.this).remove(key);
                            }
                            Log.d(getTag(), "removeContentListener: " + accessContentListeners(PSContentManager.this).size());
                        }
                    }catch(Throwable t) {
                        onError(null, t, null);
                    }
                }
            });
        }catch(Throwable t) {
            onError(null, t, null);
        }
    }


    @Override
    public void removeEditionHashesForPageType(String pageType) {
        try {
            if (mEditionHashManager != null) {
                // Passes the page type to the same hash-manager method that continueDeletion calls
                // with an edition id.
                mEditionHashManager.removeHashesForEdition(pageType);
            }
        } catch (Exception ex) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, ex));
        }
    }


    @Override
    public void updateEdition(final PageCollection edition, final IContentListener<PageCollection> listener) {
        PSThreadManager.getInstance().submit(new PageCollectionTask(this, edition, listener, 0), "updateEdition " + edition.getName());
    }


    @Override
    public void updatePage(final BaseReaderPage page, final IContentListener<BaseReaderPage> listener) {
        PSThreadManager.getInstance().submit(new PageTask(this, page, listener, 0), "updatePage " + page.getName());
    }


    /**
     * Under the map lock: with no list, or with two or more listeners, only the given listener is
     * removed, so a shared download keeps running for the rest; with exactly one listener or an
     * empty list the download is cancelled and the key cleared. The removals are posted to the
     * listener thread and land after this lock is released.
     */
    @Override
    public void cancel(String url, final IContentListener<?> contentListener) {
        synchronized (mContentListeners) {
            ArrayList<IContentListener> contentListeners = mContentListeners.get(url);
            if (contentListeners == null || contentListeners.size() > 1) {
                if (contentListener != null) {
                    removeContentListener(url, contentListener);
                }
            } else {
                mDownloadsManager.cancelDownload(url);
                removeContentListener(url, null);
            }
        }
    }


    /**
     * Lists the editions with these guids, filtered by options.downloaded, through the DAO for the
     * page type in options, then deletes them with deleteEditions; options must be non-null.
     */
    public void deleteEditionsByGuid(final List<String> ids,
                                     final IContentListListener<List<PageCollection>> contentListener, final ContentOptions options) {
        try {
            final List<String> guidsToDelete = new ArrayList<>();

            getEditionListFromDb(ids, options.downloaded, new IContentListListener<List<PageCollection>>() {
                @Override
                public void deliverContent(List<PageCollection> item) {
                    try {
                        deleteEditions(item, contentListener);
                    } catch (Throwable t) {
                        onError(null, t, contentListener);
                    }
                }

                @Override
                public void failed(ContentException error) {
                    try {
                        if (contentListener != null) {
                            contentListener.failed(error);
                        }
                    } catch (Throwable t) {
                        onError(null, t, contentListener);
                    }
                }
            }, options);
        }catch(Exception t) {
            onError(null, t, contentListener);
        }
    }


    @Override
    public LiveData<ReaderPage> getLivePage(@NonNull String id) {
        ContentOptions options = new ContentOptions();
        options.pageId = id;
        return getLivePage(options);
    }


    @Override
    public LiveData<List<BaseReaderPage>> getLivePageList(String editionId, String pageType) {
        ContentOptions options = new ContentOptions();
        options.pageType = pageType;
        return getLivePageList(editionId, options);
    }



    @Override
    public void getPageListFromDb(final String editionId, @NonNull final ContentOptions options, final IContentListListener<List<? extends BaseReaderPage>> listener) {
        PSThreadManager.getInstance().submit(() -> runGetPageListFromDbForEdition(options, editionId, listener), "getPageListFromDb " + editionId);
    }


    @Override
    public void getZones(String url, Date date, final IContentListListener<List<ReaderPublication>> listener) {
        try {
            final String zoneDbUrl = url;
            Calendar calendar = Calendar.getInstance();
            ContentOptions options = new ContentOptions();
            // The url argument becomes options.uniqueId, which the other overload passes to the
            // endpoint manager and uses to tag the parsed publications.
            options.uniqueId = zoneDbUrl;
            if (date != null) {
                // The date string is built as day of month, month and full year. For example,
                // Wednesday 5 March 2025 gives "5/3/2025".
                calendar.setTime(date);
                // Calendar.MONTH counts from 0, hence the +1; the fields are not zero-padded,
                // which the dd/MM/yyyy parse in getZones still accepts.
                options.date = calendar.get(Calendar.DAY_OF_MONTH) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.YEAR);
            }
            getZones(options, listener);
        } catch (Throwable t) {
            onError(null, t, listener);
        }
    }


    @Override
    public void isBookmarked(final String pageId, final String pageType, final String editionId, final com.sollario.reader_sdk.component.listener.Listeners.SimpleResult<Boolean> resultListener) {
        PSThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                if (resultListener != null) {
                    BaseContentDao pageDao = getPageDaoFor(PSContentManager.this, pageType);
                    resultListener.result(pageDao.isBookmarked(pageId, -1, editionId));
                }
            }
        }, "isBookmarked " + pageId);
    }


    @Override
    public void getBytesFromUrl(final String url, final ContentOptions options, final IContentListener<ByteContent> contentListener) {
        try {
            // A failure to queue fails the listeners already waiting on the url, not the passed
            // listener, which has not been queued yet.
            PSThreadManager.getInstance().submit(new ContentIdTask(this, url, options, contentListener, 2), "getBytesFromUrl " + url);
        }catch(Throwable t) {
            ContentException error = new ContentException(ContentException.Reason.EXCEPTION, TAG, t);
            notifyContentListeners(url, error, null);
            ReaderManager.reportError(error);
        }
    }


    @Override
    public void getConfig(@NonNull String zoneId, IContentListener<PSConfig> listener) {
        PSThreadManager.getInstance().submit(new ContentIdListenerTask(this, zoneId, listener), "getConfig" );
    }


    @Override
    public void getEdition(String uniqueId, String pageType, final IContentListener<PageCollection> listener) {
        try {
            ContentOptions options = new ContentOptions();
            // The temp directory uses the static sCurrentPubGuid, the publication most recently
            // parsed by getPublicationInternal.
            String tempDir = mPathManager.getTempDirFor(sCurrentPubGuid, uniqueId);
            options.requestedPath = tempDir;
            options.pageType = pageType;
            getEdition(uniqueId, options, listener);
        }catch(Throwable t) {
            onError(null, t, listener);
        }
    }


    @Override
    public void getEditionListFromDb(Boolean downloaded, final IContentListListener<List<PageCollection>> listener) {
        try {
            getEditionListFromDb(null, downloaded, listener, null);
        }catch(Exception x) {
            onError(null, x, listener);
        }
    }


    @Override
    public void getImage(String url, ContentOptions options, final IContentListener<ByteContent> contentListener) {
        try {
            // Wraps the listener so that a null ByteContent produces no callback at all.
            final IContentListener<ByteContent> imageListener = new IContentListener<ByteContent>() {
                @Override
                public void failed(ContentException error) {
                    try {
                        if (contentListener != null) {
                            contentListener.failed(error);
                        }
                    } catch (Throwable t) {
                        onError(null, t, contentListener);
                    }
                }

                @Override
                public void deliverContent(ByteContent item) {
                    if (item != null) {
                        try {
                            contentListener.deliverContent(item);
                        }catch(Throwable t) {
                            onError(item, t, contentListener);
                        }
                    }
                }
            };

            boolean vaidUrl = PSUtils.isValidUrl(url);
            getBytesFromUrl(url, options, imageListener);
        }catch(Throwable t) {
            onError(null, t, contentListener);
        }
    }


    @Override
    public LiveData<List<BaseReaderPage>> getLivePageListFromDb(String editionId,  Boolean downloaded) {
        return getLivePageListFromDb(editionId, "normal", downloaded);
    }


    /**
     * Downloads a zip with progress into a temp "zip" directory unless a path is given, forcing
     * network_only and progress mode on the options. A positive lastModified adds an "lm" value to
     * the url, and that final url keys the listeners, the progress and the results. Progress goes
     * to the first listener queued under the key when it is a progress listener.
     */
    @Override
    public void getZip(final String url, ContentOptions options, final IContentProgressListener contentListener) {
        try {
            final String finalUrl;
            // Null options are replaced by new ones, and the url is then used unchanged.
            if (options == null) {
                options = new ContentOptions();
                finalUrl = url;
            } else if (options.lastModified > 0) {
                finalUrl = Uri.parse(url).buildUpon().appendQueryParameter("lm", PSUtils.convertTimeStampToDate(options.lastModified)).build().toString();
            } else {
                finalUrl = url;
            }

            options.progressDownload = true;
            options.cacheStrategy = "network_only";
            if (TextUtils.isEmpty(options.requestedPath)) {
                options.requestedPath = mPathManager.getTempDirFor("zip");
            }
            final Listeners.ManagedDownloadListener listener = new Listeners.ManagedDownloadListener() {
                @Override
                public void downloadComplete(long totalBytes, String location, ZipDownloadStub stub) {
                    try {
                        ZipContent zipContent = new ZipContent(stub);
                        zipContent.setZipLocation(location);
                        notifyContentListeners(finalUrl, zipContent, null);
                    }catch(Throwable t) {
                        ContentException error = new ContentException(ContentException.Reason.EXCEPTION, getTag(), t);
                        notifyContentListeners(finalUrl, error, null);
                        ReaderManager.reportError(error);
                    }
                }

                @Override
                public void downloadFailed(ZipDownloadStub stub, DownloaderException ex) {
                    try {
                        ContentException error = new ContentException(getTag(), ex);
                        notifyContentListeners(finalUrl, error, null);
                    }catch(Throwable t) {
                        ContentException error = new ContentException(ContentException.Reason.EXCEPTION, getTag(), t);
                        notifyContentListeners(finalUrl, error, null);
                        ReaderManager.reportError(error);
                    }
                }

                @Override
                public void progressUpdate(int progress, ZipDownloadStub item) {
                    try {
                        IContentListener downloadListener = getDownloadListener(finalUrl, this);
                        if (downloadListener instanceof IContentProgressListener) {
                            ((IContentProgressListener) downloadListener).progressUpdate(finalUrl, progress, PSEditionManager.PSDownloadState.DOWNLOADING);
                        }
                    }catch(Throwable t) {
                        onError(null, t, contentListener);
                    }
                }
            };

            final ContentOptions finalOptions = options;
            addToContentListeners(finalUrl, contentListener, new IContentManager.IAddListener() {
                @Override
                public void deliverResult(boolean alreadyInQueue) {
                    // The download starts for every caller, whether or not the key was already
                    // queued.
                    accessDownloadsManager(PSContentManager.this).downloadWithProgress(finalUrl, finalOptions, listener);
                }
            });

        } catch (Throwable t) {
            ContentException error = new ContentException(ContentException.Reason.EXCEPTION, TAG, t);
            notifyContentListeners(url, error, null);
            ReaderManager.reportError(error);
        }
    }


    @Override
    public void getConfig(Uri uri, final IContentListener<PSConfig> listener) {
        PSThreadManager.getInstance().submit(() -> callGetConfig(this, uri, listener), "getConfig" );
    }


    @Override
    public void getFeed(String url, ContentOptions options, final IContentListener<Feed> listener) {
        // Queues a ContentIdTask with code 0; the same task class with code 2 serves
        // getBytesFromUrl.
        PSThreadManager.getInstance().submit(new ContentIdTask(this, url, options, listener, 0), "getFeed " + url);
    }
    
    @Override
    public LiveData<List<BaseReaderPage>> getLivePageListFromDb(final String pEditionGuid, final String pPageType) {
        return getLivePageListFromDb(pEditionGuid, pPageType, null);
    }

    /**
     * Fetches the query URL as a feed into a temp "search" directory, preferring the network, and
     * parses it as SearchResults; empty content or a different parse result fails with
     * PARSE_FAILED.
     */
    @Override
    public void getSearchResults(final String pQuery, final IContentManager.IContentListListener<List<SearchResult>> pContentListener) {
        try {
            Log.w(TAG, "Search: " + pQuery);
            ContentOptions options = new ContentOptions();
            options.requestedPath = ReaderManagerInstance.getInstance().getPathManager().getTempDirFor("search");
            options.cacheStrategy = "prefer_network";
            getFeed(pQuery, options, new IContentManager.IContentListener<Feed>() {
                @Override
                public void failed(ContentException pCex) {
                    try {
                        if (pContentListener != null) {
                            pContentListener.failed(pCex);
                        }
                    } catch (Throwable pThrowable) {
                        onError(null, pThrowable, pContentListener);
                    }
                }

                @Override
                public void deliverContent(Feed pContent) {
                    try {
                        if (pContent != null && !TextUtils.isEmpty(pContent.getContent())) {
                            Object pSearchResultsObject = PSContentManager.getParserManager(PSContentManager.this).parse(new SearchResultsParser(), pContent.getContent(), null);
                            if (pSearchResultsObject instanceof SearchResults) {
                                if (pContentListener != null) {
                                    pContentListener.deliverContent(((SearchResults) pSearchResultsObject).results);
                                }
                            } else {
                                if (pContentListener != null) {
                                    pContentListener.failed(new ContentException(ContentException.Reason.PARSE_FAILED, PSContentManager.getTag()));
                                }
                            }
                        } else {
                            if (pContentListener != null) {
                                pContentListener.failed(new ContentException(ContentException.Reason.PARSE_FAILED, PSContentManager.getTag()));
                            }
                        }
                    } catch(Throwable pThrowable) {
                        onError(null, pThrowable, pContentListener);
                    }
                }
            });
        } catch (Throwable pThrowable) {
            onError(null, pThrowable, pContentListener);
        }
    }

    @Override
    public void getEditionListFromDb(List<String> pEditionGuids, IContentListListener<List<PageCollection>> pIEditionListListener) {
        try {
            getEditionListFromDb(pEditionGuids, (Boolean) null, pIEditionListListener, (ContentOptions) null);
        } catch (Exception pEx) {
            onError(null, pEx, pIEditionListListener);
        }
    }

    @Override
    public LiveData<ReaderPage> getLivePage(final String pEditionGuid, @NonNull final String pPageId) {
        ContentOptions options = new ContentOptions();
        options.pageId = pPageId;
        return getLivePage(pEditionGuid, options);
    }

    @Override
    public LiveData<List<BaseReaderPage>> getLivePageList(final String pEditionGuid, @NonNull final ContentOptions pOptions) {
        // An empty type counts as normal and starts no refresh; either way the database LiveData
        // is returned at once.
        if (!TextUtils.isEmpty(pOptions.pageType) && !pOptions.pageType.equals("normal")) {
            // other page types are loaded in the background while the database data is returned
            PSThreadManager.getInstance().submit(() -> callGetLivePageList(this, pEditionGuid, pOptions), "getLivePageList"+pEditionGuid);
        }
        return getLivePageListFromDb(pEditionGuid, pOptions);
    }

    @Override
    public LiveData<List<BaseReaderPage>> getLivePageListFromDb(final String pEditionGuid, final String pPageType, final Boolean pBookmarked) {
        ContentOptions options = new ContentOptions();
        options.pageType = pPageType;
        options.bookmarked = pBookmarked;
        return getLivePageListFromDb(pEditionGuid, options);
    }

    /**
     * Serves a page's raw bytes: the memory cache by url first, then for downloaded or zip pages
     * the disk cache when offline, unexpired or zip-sourced, else a download. Downloaded bytes
     * take the page's id when theirs is empty or "0" and its last-modified time when theirs is 0,
     * and are cached in memory under the page url.
     */
    @Override
    public void getPageContent(@NonNull final BaseReaderPage pPage, final IContentManager.IContentListener<SimpleContent<?>> pContentListener) {
        try {
            final String url = pPage.getUrl();
            IContent pContent = mLruContent.get(url);
            if (pContent instanceof ByteContent) {
                Log.d(TAG, "lru: " + pContent.getUrl());
                if (pContentListener != null) {
                    pContentListener.deliverContent((ByteContent) pContent);
                }
            } else {
                final IContentListener<ByteContent> internalContentListener = new IContentListener<ByteContent>() {
                    @Override
                    public void deliverContent(ByteContent pContent) {
                        try {
                            if (pContent != null) {
                                String contentId = pContent.getId();
                                if (TextUtils.isEmpty(contentId) || contentId.equals("0")) {
                                    pContent.setId(pPage.getId());
                                }
                                if (pContent.getLastModified() == 0) {
                                    pContent.setLastModified(pPage.getLastModified());
                                }
                                PSContentManager.getLruContent(PSContentManager.this).putSafely(url, pContent);
                                if (pContentListener != null) {
                                    pContentListener.deliverContent(pContent);
                                }
                            }
                        } catch (Throwable pThrowable) {
                            onError(pPage, pThrowable, pContentListener);
                        }
                    }

                    @Override
                    public void failed(ContentException pCex) {
                        try {
                            pCex.printStackTrace();
                            if (pContentListener != null) {
                                pContentListener.failed(pCex);
                            }
                        } catch (Throwable pThrowable) {
                            onError(pPage, pThrowable, pContentListener);
                        }
                    }
                };

                // Only downloaded or zip pages look in the disk cache; all others download
                // straight away.
                if (pPage.isFromZip() || pPage.isDownloaded()) {
                    ICacheManager.CacheDaoListener cacheDaoListener = new ICacheManager.CacheDaoListener() {
                        @Override
                        public void failure(String pString, ContentException pEx) {
                            try {
                                downloadPageContent(pPage, internalContentListener);
                            } catch (Throwable pThrowable) {
                                onError(pPage, pThrowable, pContentListener);
                            }
                        }

                        @Override
                        public void success(CachedObject pCachedObject) {
                            if (pCachedObject != null) {
                                try {
                                    // For example, an expired copy that is not from a zip, with
                                    // the network up, is downloaded again instead of being served.
                                    if (!NetworkUtils.isNetworkAvailable(mApplication) || !pCachedObject.isExpired() || pCachedObject.isFromZip()) {
                                        pCachedObject.setIsFromCache(true);
                                        if (pCachedObject.data != null) {
                                            ByteContent bytes = new ByteContent(pCachedObject);
                                            internalContentListener.deliverContent(bytes);
                                            return;
                                        } else {
                                            if (!TextUtils.isEmpty(pCachedObject.getDirPath())) {
                                                byte[] data = PSContentManager.getCacheManager(PSContentManager.this).getCachedBytesFromDisk(pCachedObject);
                                                if (data != null) {
                                                    pCachedObject.data = data;
                                                    ByteContent byteContent = new ByteContent(pCachedObject);
                                                    internalContentListener.deliverContent(byteContent);
                                                    return;
                                                }
                                            }
                                        }
                                    } else {
                                        downloadPageContent(pPage, internalContentListener);
                                        return;
                                    }
                                } catch (Throwable t) {
                                    onError(null, t, pContentListener);
                                }
                            }
                            // Reached when the cached object is null, has no usable bytes, or an
                            // exception was reported above.
                            downloadPageContent(pPage, internalContentListener);
                        }
                    };
                    mCacheManager.getCachedObjectByUrl(pPage.getUrl(), cacheDaoListener);
                } else {
                    downloadPageContent(pPage, internalContentListener);
                }
            }
        } catch (Throwable pThrowable) {
            onError(pPage, pThrowable, pContentListener);
        }
    }

    @Override
    public void getPageFromDb(String pEditionGuid, @NonNull final String pPageId, final IContentListener<BaseReaderPage> pContentListener) {
        try {
            ContentOptions options = new ContentOptions();
            options.pageId = pPageId;
            getPageFromDb(pEditionGuid, options, pContentListener);
        } catch (Throwable pThrowable) {
            onError(null, pThrowable, pContentListener);
        }
    }

    @Override
    public void getPageListFromEndpoint(final String pUrlOrAssetName, final String pPageType, final IContentListListener<List<? extends BaseReaderPage>> pContentListener) {
        try {
            ContentOptions options = new ContentOptions();
            options.pageType = pPageType;
            getPageListFromEndpoint(pUrlOrAssetName, options, pContentListener);
        } catch (Throwable pThrowable) {
            onError(null, pThrowable, pContentListener);
        }
    }

    /**
     * Downloads with progress but starts only when the key is new, so duplicates wait in the
     * queue. On completion the key is cleared, the file at the returned path is copied to the
     * stub's file name plus the url's extension, the temporary download is removed, and this
     * listener receives a ZipContent; other queued listeners are cleared without a callback.
     */
    @Override
    public void getBytesFromUrl(String pUrl, ContentOptions pOptions, final IContentProgressListener<ZipContent> pContentListener) {
        try {
            final ContentOptions finalOptions = pOptions;
            final String url = pUrl;
            final Listeners.ManagedDownloadListener downloadListener = new Listeners.ManagedDownloadListener() {
                @Override
                public void downloadComplete(long pDownloadId, String pZipFilePath, ZipDownloadStub pZipDownloadStub) {
                    // Cleared before the copy, so a request queued after this removal creates a
                    // new list and starts its own download.
                    removeContentListener(url, null);
                    try (InputStream is = mApplication.getContentResolver().openInputStream(Uri.parse(pZipFilePath))) {
                        MimeTypeMap map = MimeTypeMap.getSingleton();
                        // getFileExtensionFromUrl returns the extension without a leading dot, and
                        // it is appended to mFileName as is.
                        String ext = map.getFileExtensionFromUrl(pZipDownloadStub.mZipUrl);
                        File savedFile = new File(pZipDownloadStub.mFileName + ext);
                        if (savedFile.exists()) {
                            FileUtils.forceDelete(savedFile);
                        }
                        FileUtils.copyInputStreamToFile(is, savedFile);
                        try {
                            deleteTempZip(pDownloadId, null);
                        } catch (Throwable t) {
                            Log.e(PSContentManager.getTag(), "download id was null when attempting to delete the temporary zip", t);
                        }
                        ZipContent zipContent = new ZipContent(pZipDownloadStub);
                        pContentListener.deliverContent(zipContent);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void downloadFailed(ZipDownloadStub pZipDownloadStub, DownloaderException pDex) {
                    Log.d(PSContentManager.getTag(), "Failed " + pZipDownloadStub.mZipUrl);
                    // Queued listeners are cleared, and only this listener receives the failure.
                    removeContentListener(url, null);
                    pContentListener.failed(new ContentException(PSContentManager.getTag(), pDex));
                }

                @Override
                public void progressUpdate(int pProgress, ZipDownloadStub pZipDownloadStub) {
                    Log.d(PSContentManager.getTag(), "Progress " + pProgress + "% " + pZipDownloadStub.mZipUrl);
                    // Progress is reported under the stub's zip url rather than the request url.
                    pContentListener.progressUpdate(pZipDownloadStub.mZipUrl, pProgress, PSEditionManager.PSDownloadState.DOWNLOADING);
                }
            };

            addToContentListeners(pUrl, pContentListener, new IContentManager.IAddListener() {
                @Override
                public void deliverResult(boolean success) {
                    // success is true only when this call created the key's list.
                    if (success) {
                        PSContentManager.accessDownloadsManager(PSContentManager.this).downloadWithProgress(url, finalOptions, downloadListener);
                    } else {
                        Log.i(PSContentManager.getTag(), "duplicate download with progress: " + url);
                    }
                }
            });
        } catch (Exception pEx) {
            onError(null, pEx, pContentListener);
        }
    }

    @Override
    public <T extends IContent> void  getEditionListFromDb(List<String> pEditionGuids, final Boolean pOrderByIssueDate, IContentListListener<List<T>> pIEditionListListener, final ContentOptions pContentOptions) {
        // Every edition-list query ends here and runs runGetEditionListFromDb on the thread
        // manager.
        PSThreadManager.getInstance().submit(() -> callGetEditionListFromDb(this, pContentOptions, pEditionGuids, pOrderByIssueDate, pIEditionListListener), "getEditionListFromDb");
    }

    @Override
    public void getEdition(String pEditionIdOrGuid, ContentOptions pOptions, IContentListener<PageCollection> pContentListener) {
        PSThreadManager.getInstance().submit(new ContentIdTask(this, pOptions, pEditionIdOrGuid, pContentListener), "getEdition "+pEditionIdOrGuid);
    }

    @Override
    public LiveData<ReaderPage> getLivePage(final String pEditionGuid, final String pPageType, @NonNull final String pPageId) {
        ContentOptions options = new ContentOptions();
        options.pageType = pPageType;
        options.pageId = pPageId;
        return getLivePage(pEditionGuid, options);
    }

    @Override
    public LiveData<List<BaseReaderPage>> getLivePageListFromDb(final Boolean pBookmarked) {
        return getLivePageListFromDb(null, pBookmarked);
    }

    @Override
    public void getPageFromDb(String pEditionGuid, @NonNull final String pPageId, final String pPageType, IContentListener<BaseReaderPage> pContentListener) {
        try {
            ContentOptions options = new ContentOptions();
            options.pageId = pPageId;
            options.pageType = pPageType;
            getPageFromDb(pEditionGuid, options, pContentListener);
        } catch (Throwable pThrowable) {
            onError(null, pThrowable, pContentListener);
        }
    }

    @Override
    public void getPageList(final String pEditionGuid, final IContentListListener<List<? extends BaseReaderPage>> pContentListener) {
        try {
            getPageList(pEditionGuid, new ContentOptions(), pContentListener);
        } catch (Throwable pThrowable) {
            onError(null, pThrowable, pContentListener);
        }
    }

    /**
     * Wraps the DAO LiveData in a MediatorLiveData that copies each value through. A set
     * bookmarked flag picks the filtered query, for all editions or for one; otherwise the
     * edition's pages of the type are used. The DAO is chosen before the try, so a null page type
     * throws to the caller instead of returning null.
     */
    @Override
    public LiveData<List<BaseReaderPage>> getLivePageListFromDb(final String pEditionGuid, @NonNull final ContentOptions pContentOptions) {
        BaseReaderPageDao pageDao = getPageDao(pContentOptions.pageType);
        MediatorLiveData<List<BaseReaderPage>> liveData = null;
        try {
            liveData = new MediatorLiveData<>();
            LiveData<List<BaseReaderPage>> innerLiveData = null;
            if (pContentOptions.bookmarked != null) {
                if (TextUtils.isEmpty(pEditionGuid)) {
                    innerLiveData = pageDao.getLivePagesOfType(pContentOptions.pageType, pContentOptions.bookmarked);
                } else {
                    innerLiveData = pageDao.getLivePages(pEditionGuid, pContentOptions.pageType, pContentOptions.bookmarked);
                }
            } else {
                innerLiveData = pageDao.getLivePages(pEditionGuid, pContentOptions.pageType);
            }
            liveData.addSource(innerLiveData, liveData::setValue);
        } catch (Throwable pThrowable) {
            onError(null, pThrowable, null);
        }

        return liveData;
    }

    @Override
    public void getPageList(final String pEditionGuid, final String pPageType, final IContentListListener<List<? extends BaseReaderPage>> pContentListener) {
        try {
            ContentOptions options = new ContentOptions();
            options.pageType = pPageType;
            getPageList(pEditionGuid, options, pContentListener);
        } catch (Throwable pThrowable) {
            onError(null, pThrowable, pContentListener);
        }
    }

    @Override
    public LiveData<ReaderPage> getLivePage(final String pEditionGuid, final int pPageNum) {
        ContentOptions options = new ContentOptions();
        options.pageNum = pPageNum;
        return getLivePage(pEditionGuid, options);
    }

    /**
     * Failure counterpart of the IContent overload: calls failed on every queued listener, then
     * clears and removes the key. Java picks this overload whenever the second argument's static
     * type is ContentException.
     */
    public void notifyContentListeners(String pUrl, ContentException pContentException, final Listeners.DownloadListener pDownloadListener) {
        try {
            synchronized (mContentListeners) {
                ArrayList<IContentManager.IContentListener> listeners = mContentListeners.get(pUrl);
                if (listeners != null && listeners.size() > 0) {
                    Log.d(TAG, "notifyContentListeners failed: " + listeners.size() + "   " + pUrl);
                    for (IContentManager.IContentListener listener : listeners) {
                        listener.failed(pContentException);
                    }
                    listeners.clear();
                    mContentListeners.remove(pUrl);
                }
                Log.d(TAG, "notifyContentListeners failed: " + mContentListeners.size());
            }
        } catch (Exception e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    @Override
    public void getPageFromDb(String pEditionGuid, final int pPageNum, IContentListener<BaseReaderPage> pContentListener) {
        try {
            ContentOptions options = new ContentOptions();
            options.pageNum = pPageNum;
            getPageFromDb(pEditionGuid, options, pContentListener);
        } catch (Throwable pThrowable) {
            onError(null, pThrowable, pContentListener);
        }
    }

    @Override
    public void getPageListFeed(final String pUrlOrAssetName, IContentListener<Feed> pContentListener) {
        try {
            getPageListFeed(pUrlOrAssetName, "normal", pContentListener);
        } catch (Throwable pThrowable) {
            onError(null, pThrowable, pContentListener);
        }
    }

    @Override
    public LiveData<ReaderPage> getLivePage(final String pEditionGuid, final String pPageType, final int pPageNum) {
        ContentOptions options = new ContentOptions();
        options.pageType = pPageType;
        options.pageNum = pPageNum;
        return getLivePage(pEditionGuid, options);
    }

    @Override
    public void getPageListFeed(final String pUrlOrAssetName, final String pPageType, IContentListener<Feed> pContentListener) {
        try {
            ContentOptions options = new ContentOptions();
            options.pageType = pPageType;
            getPageListFeed(pUrlOrAssetName, options, pContentListener);
        } catch (Throwable pThrowable) {
            onError(null, pThrowable, pContentListener);
        }
    }

    @Override
    public void getPageFromDb(String pEditionGuid, final int pPageNum, final String pPageType, IContentListener<BaseReaderPage> pContentListener) {
        try {
            ContentOptions options = new ContentOptions();
            options.pageNum = pPageNum;
            options.pageType = pPageType;
            getPageFromDb(pEditionGuid, options, pContentListener);
        } catch (Throwable pThrowable) {
            onError(null, pThrowable, pContentListener);
        }
    }

    /**
     * With an edition guid, a non-empty pageId takes priority over pageNum; without one, only a
     * pageId works, and null is returned otherwise, as it is on error.
     */
    @Override
    public LiveData<ReaderPage> getLivePage(final String pEditionGuid, @NonNull final ContentOptions pContentOptions) {
        try {
            BaseReaderPageDao pageDao = getPageDao(pContentOptions.pageType);
            if (pageDao != null) {
                if (pEditionGuid != null) {
                    if (!TextUtils.isEmpty(pContentOptions.pageId)) {
                        return pageDao.getLivePage(pEditionGuid, pContentOptions.pageType, pContentOptions.pageId);
                    } else {
                        return pageDao.getLivePage(pEditionGuid, pContentOptions.pageType, pContentOptions.pageNum);
                    }
                } else if (!TextUtils.isEmpty(pContentOptions.pageId)) {
                    return pageDao.getLivePage(pContentOptions.pageId);
                }
            }
        } catch (Throwable pThrowable) {
            onError(null, pThrowable, null);
        }

        return null;
    }

    @Override
    public void getPageFromDb(@NonNull ContentOptions pContentOptions, IContentListener<BaseReaderPage> pContentListener) {
        try {
            getPageFromDb(null, pContentOptions, pContentListener);
        } catch (Throwable pThrowable) {
            onError(null, pThrowable, pContentListener);
        }
    }

    /**
     * Runs on the calling thread with the same selection rules as getLivePage. With neither an
     * edition guid nor a page id, the listener is failed with CANT_RECOVER.
     */
    @Override
    public void getPageFromDb(final String pEditionGuid, @NonNull final ContentOptions pContentOptions, final IContentListener<BaseReaderPage> pContentListener) {
        try {
            BaseReaderPageDao pageDao = getPageDao(pContentOptions.pageType);
            BaseReaderPage page = null;
            if (pEditionGuid != null) {
                if (!TextUtils.isEmpty(pContentOptions.pageId)) {
                    page = pageDao.getPage(pEditionGuid, pContentOptions.pageType, pContentOptions.pageId);
                } else {
                    page = pageDao.getPage(pEditionGuid, pContentOptions.pageType, pContentOptions.pageNum);
                }
            } else {
                if (!TextUtils.isEmpty(pContentOptions.pageId)) {
                    page = pageDao.getPage(pContentOptions.pageId);
                } else {
                    if (pContentListener != null) {
                        pContentListener.failed(new ContentException(ContentException.Reason.CANT_RECOVER, TAG));
                    }
                }
            }
            if (pContentListener != null) {
                pContentListener.deliverContent(page);
            }
        } catch (Throwable pThrowable) {
            onError(null, pThrowable, pContentListener);
        }
    }
}
