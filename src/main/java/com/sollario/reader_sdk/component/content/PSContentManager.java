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

public class PSContentManager extends BaseManager implements IContentManager {
    private static final String TAG = "PS_PSContentManager";
    private static final String ASSETS_PATH = "file:///android_asset/";
    public static String sCurrentPubGuid;

    protected int total = 0;
    protected HandlerThread mListenerHandlerThread;
    protected Handler mListenerHandler;

    //cache for frequent usage
    private final LruContent mLruContent;

    //persistent storage
    private final ContentDatabase mContentDatabase;
    private ReaderPageDao mReaderPageDao;
    private PopupPageDao mPopupDao;
    /**
     * mPageZeroDao is never assigned in this constructor, so getPageDao("advert") returns whatever
     * this field holds.
     */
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

    private HashMap<String/*key*/, ArrayList<IContentListener>> mContentListeners;

    public PSContentManager(IReaderManager readerManager) {
        super(readerManager);

        // If the listener thread fails to start, mListenerHandler stays null and anything that
        // posts to it must handle that.
        try {
            mListenerHandlerThread = new HandlerThread(TAG + "_listenerHandler");
            mListenerHandlerThread.start();
            mListenerHandler = new Handler(mListenerHandlerThread.getLooper());
        } catch (Throwable t) {
            t.printStackTrace();
        }

        //the cache gets 1/16th of the app's maximum memory.
        final int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 16);
        // Sizes are whatever LruContent's sizeOf units are, measured against a budget of
        // maxMemory/16; for example a 256 MB heap gives a limit of 16777216.
        mLruContent = new LruContent(cacheSize) {
            @Override
            public int sizeOf(String key, IContent value) {
                try {
                    final int contentSize = value.getSizeOfContent();
                    // A zero size is counted as 1 so that every entry still takes up room and
                    // empty items cannot pile up without limit.
                    return contentSize == 0 ? 1 : contentSize;
                } catch (Throwable t) {
                    ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                }

                // If getSizeOfContent throws, the error is reported and the entry falls back to
                // the superclass size.
                return super.sizeOf(key, value);
            }
        };

        // Every DAO below comes from this database. If any step in the try throws, the later
        // fields stay null, including mContentListeners, and the error is only reported.
        mContentDatabase = ContentDatabase.create(mApplication);
        try {
            mReaderPageDao = mContentDatabase.getReaderPageDao();
            mPopupDao = mContentDatabase.getPopupDao();
            mReaderEditionDao = mContentDatabase.getReaderEditionDao();
            mTemplateEditionDao = mContentDatabase.getTemplateEditionDao();
            mTemplateArticleDao = mContentDatabase.getTemplateArticleDao();
            mTemplatePageDao = mContentDatabase.getTemplatePageDao();
            // The template page DAO has to be given the article DAO before it is used, so this
            // call must stay after getTemplateArticleDao.
            mTemplatePageDao.setArticleDao(mTemplateArticleDao);
            mTemplateSectionDao = mContentDatabase.getTemplateSectionDao();
            mTemplatePulloutDao = mContentDatabase.getTemplatePulloutDao();

            mDownloadsManager = mReaderManager.getDownloadsManager();
            mEndpointManager = mReaderManager.getEndpointManager();
            mParserManager = mReaderManager.getParserManager();
            mPathManager = mReaderManager.getPathManager();
            mCacheManager = mReaderManager.getCacheManager();
            mConfigManager = mReaderManager.getConfigManager();
            mComparisonManager = new PSComparisonManager(this);
            mEditionHashManager = new EditionHashManager();
            mContentListeners = new HashMap<>();

        } catch (Throwable t) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(t);
            ReaderManager.reportError(exception);
        }
    }

    // static accessors to the manager's state and background tasks
    public static IComparisonManager accessComparisonManager(PSContentManager manager) {
        return manager.mComparisonManager;
    }

    public static ContentDatabase accessContentDatabase(PSContentManager manager) {
        return manager.mContentDatabase;
    }

    public static HashMap accessContentListeners(PSContentManager manager) {
        return manager.mContentListeners;
    }

    public static IDownloadsManager accessDownloadsManager(PSContentManager manager) {
        return manager.mDownloadsManager;
    }

    public static EditionHashManager accessEditionHashManager(PSContentManager manager) {
        return manager.mEditionHashManager;
    }

    public static IEndpointManager accessEndpointManager(PSContentManager manager) {
        return manager.mEndpointManager;
    }

    public static LruContent accessLruContent(PSContentManager manager) {
        return manager.mLruContent;
    }

    public static IParserManager accessParserManager(PSContentManager manager) {
        return manager.mParserManager;
    }

    public static IPathManager accessPathManager(PSContentManager manager) {
        return manager.mPathManager;
    }

    public static ReaderEditionDao accessReaderEditionDao(PSContentManager manager) {
        return manager.mReaderEditionDao;
    }

    public static ReaderPageDao accessReaderPageDao(PSContentManager manager) {
        return manager.mReaderPageDao;
    }

    public static TemplateEditionDao accessTemplateEditionDao(PSContentManager manager) {
        return manager.mTemplateEditionDao;
    }

    public static PageCollectionDao accessCollectionDao(PSContentManager manager, String pageType) {
        return manager.getCollectionDao(pageType);
    }

    public static BaseReaderPageDao accessPageDao(PSContentManager manager, String pageType) {
        return manager.getPageDao(pageType);
    }

    public static String accessTag() {
        return TAG;
    }

    public static void runDeleteTempZipTask(PSContentManager manager, long downloadId, IContentListener listener) {
        manager.deleteTempZipTask(downloadId, listener);
    }

    public static void runDeletePageTask(PSContentManager manager, BaseReaderPage page, IContentListener listener) {
        manager.deletePageTask(page, listener);
    }

    public static void runGetEditionTask(PSContentManager manager, ContentOptions options, String editionGuid,
            IContentListener listener) {
        manager.getEditionTask(listener, editionGuid, options);
    }

    public static void runDeleteEditionTask(PSContentManager manager, PageCollection collection, IContentListener listener) {
        manager.deleteEditionTask(collection, listener);
    }

    public static void runHasEditionTask(PSContentManager manager, IContentListener listener, String editionGuid) {
        manager.hasEditionTask(listener, editionGuid);
    }

    public static void runGetBytesFromUrlTask(PSContentManager manager, ContentOptions options, String url,
            IContentListener listener) {
        manager.getBytesFromUrlTask(url, options, listener);
    }

    public static void runHasEditionsTask(PSContentManager manager, List list, IContentListListener listener) {
        manager.hasEditionsTask(listener, list);
    }

    public static void runGetTemplateSectionsFromDbTask(PSContentManager manager, String editionGuid, IContentListListener listener) {
        manager.getTemplateSectionsFromDbTask(editionGuid, listener);
    }

    public static void runUpdateEditionTask(PSContentManager manager, PageCollection collection, IContentListener listener) {
        manager.updateEditionTask(collection, listener);
    }

    /**
     * Only "template" maps to the template edition DAO; every other page type, known or unknown,
     * uses the reader edition DAO. A null type throws NullPointerException at the switch.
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
     * Unknown page types fall back to the reader page DAO, the same as "article" and "image". A
     * null type throws at the switch.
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
     * Only TemplateEditions that already have a page type are looked up. REPLICA_PDF is chosen
     * only when the original template name is "replica_pdf_page", ignoring case, and TEMPLATE
     * otherwise. An edition with no matching info keeps its current type. The pageType argument is
     * not read.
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
                List<TemplatePageDao.PageTypeInfo> pageTypeInfos = mTemplatePageDao.getPageTypeInfoForEditions(templateCastEditionguids);

                if ((pageTypeInfos != null) && !pageTypeInfos.isEmpty()) {
                    for (ReaderEdition edition : readerEditions) {
                        if (edition instanceof TemplateEdition) {
                            TemplateEdition templateEdition = (TemplateEdition) edition;
                            TemplatePageDao.PageTypeInfo pageTypeInfo = null;

                            // This is a linear scan for each edition, and only the first info with
                            // the same edition guid is used.
                            for (TemplatePageDao.PageTypeInfo info : pageTypeInfos) {
                                if (edition.getEditionGuid().equals(info.editionGuid)) {
                                    pageTypeInfo = info;
                                    break;
                                }
                            }

                            if (pageTypeInfo != null) {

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

            // TemplateEditions are skipped here because inferEditionTypes decides their type from
            // the template page data.
            for (ReaderEdition edition : editions) {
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
        // The cache directory is deleted first, and continueDeletion runs whether that deletion
        // succeeds or fails, so a leftover directory never blocks removing the edition.
        try {
            if (!TextUtils.isEmpty(edition.getContentDir())) {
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
                // Return here so continueDeletion runs only once, from the callback.
                return;
            }
            continueDeletion(edition, contentListener);
        } catch (Throwable t) {
            onError(edition, t, contentListener);
        }
    }

    // removes the page from the database and memory cache, then deletes its cached file
    private void deletePageTask(BaseReaderPage page, IContentListener contentListener) {
        // The database row is removed before the memory cache and the file, so a cache failure
        // reported below leaves the row already deleted.
        try {
            getPageDao(page.getPageType()).delete(page);
            // A failure to remove the page from the memory cache is ignored so the file deletion
            // still runs.
            try {
                mLruContent.remove(page.getKey());
            } catch (Throwable ignored) {}
            // Both branches currently make the same call, deleting the cached file by the page key
            // whatever getFullPath returns.
            if (TextUtils.isEmpty(page.getFullPath())) {
                mCacheManager.deleteCachedFile(page.getKey(), new ICacheManager.CacheDaoListener() {
                    @Override
                    public void failure(String key, ContentException e) {
                        try {
                            BaseListener listener = contentListener;
                            if (listener != null) {
                                // The listener gets a CACHE_ERROR carrying the key rather than the
                                // cache manager's own exception.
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

    private void deleteTempZipTask(long downloadId, IContentListener listener) {
        try {
            // Errors go to onError with no content, because there is no page or collection tied to
            // a download id.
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

        // A memory cache hit is answered at once and also passed to any other listeners waiting on
        // the same url. Only ByteContent counts as a hit here.
        final IContent content = mLruContent.getContent(url, options);
        if(content instanceof ByteContent){
            androidx.datastore.preferences.protobuf.a_2.w("lru: ", url, TAG);
            // The direct listener is called and then notifyContentListeners as well, so a listener
            // that was also registered under this url would hear the result twice.
            if(contentListener != null) { contentListener.deliverContent((ByteContent) content); }
            notifyContentListeners(url, content, null);
            return;
        }

        final Listeners.DownloadListener downloadListener = new Listeners.DownloadListener() {

            @Override
            public void onFailure(String url, BaseError error) {
                try{
                    // The url is attached to the exception as "arg_url", and any Volley error is
                    // attached as "arg_error", so listeners can tell which request failed and why.
                    ContentException contentException = new ContentException(error, TAG);
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("arg_url", url);

                    //transfer any volley errors
                    if(error instanceof DownloadErrorHolder.DownloadError) {
                        VolleyError volleyError = ((DownloadErrorHolder.DownloadError)error).volleyError;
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

                    // The download listener itself is passed here, unlike the memory-cache and
                    // enqueue-failure paths, which pass null.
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


                    ByteContent byteContent = new ByteContent(entry);

                    // The disk cache is written only for CachedObject entries that are neither
                    // compressed nor from a zip, and only when options.requestedPath and entry
                    // data are both present.
                    if(entry instanceof CachedObject){

                        CachedObject cachedObject = (CachedObject) entry;

                        //only add to cache when not compressed, not part of a zip and a requested path has been given.
                        if(!compressed && !cachedObject.isFromZip()) {

                            // options is read only inside this branch, so a null options fails
                            // only on this path, and that failure is caught below.
                            String requestedPath = options.requestedPath;

                            if(!TextUtils.isEmpty(requestedPath) && entry.data != null){

                                mCacheManager.addToCache(requestedPath, urlOrPath, null);
                            }
                        }
                    }

                    // The result always goes into the memory cache under urlOrPath, which may not
                    // be the url that was requested, so a later lookup by the original url could
                    // miss it.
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

        // Listeners are grouped by url. The download starts once the add step reports back,
        // whatever the success flag says, so several callers asking for the same url may each
        // start a download.
        addToContentListeners(url, contentListener, new IAddListener() {
            @Override
            public void deliverResult(boolean success) {
                try {
                    // If enqueueing throws, every listener waiting on this url is told with an
                    // EXCEPTION error.
                    mDownloadsManager.download(mApplication, url, options, downloadListener);
                } catch (Throwable t) {
                    ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG, t);
                    notifyContentListeners(url, contentException, null);
                    ReaderManager.reportError(contentException);
                }
            }
        });
    }

    private void getConfigTask(String url, IContentListener listener) {
        try {
            // Uri.parse fails on a null url and that failure goes to onError, but it does not
            // check that the string is a well-formed url.
            getConfig(Uri.parse(url), listener);
        } catch (Throwable t) {
            onError(null, t, listener);
        }
    }
}
