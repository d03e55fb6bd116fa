package com.sollario.reader_sdk.component.content;

import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Cache;
import com.sollario.downloads.components.BaseError;
import com.sollario.downloads.interfaces.Listeners;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.config.IConfigManager;
import com.sollario.reader_sdk.component.downloads2.IEndpointManager;
import com.sollario.reader_sdk.component.downloads2.cache.ICacheManager;
import com.sollario.reader_sdk.component.object.config.PSConfig;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState;
import com.sollario.reader_sdk.component.object.content.BaseContent;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.Feed;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.SimpleContent;
import com.sollario.reader_sdk.component.object.content.template.TemplateEdition;
import com.sollario.reader_sdk.component.object.content.template.TemplatePullout;
import com.sollario.reader_sdk.component.object.content.template.TemplateSection;
import com.sollario.reader_sdk.component.object.db.ContentDatabase;
import com.sollario.reader_sdk.component.object.db.dao.BaseReaderPageDao;
import com.sollario.reader_sdk.component.object.db.dao.PageCollectionDao;
import com.sollario.reader_sdk.component.object.db.dao.ReaderEditionDao;
import com.sollario.reader_sdk.component.object.db.dao.ReaderPageDao;
import com.sollario.reader_sdk.component.object.db.dao.TemplateEditionDao;
import com.sollario.reader_sdk.component.object.db.dao.TemplatePulloutDao;
import com.sollario.reader_sdk.component.object.db.dao.TemplateSectionDao;
import com.sollario.reader_sdk.component.parser.IParserManager;
import com.sollario.reader_sdk.component.parser.config.ConfigItemStateParser;
import com.sollario.reader_sdk.component.parser.config.ConfigParser;
import com.sollario.utilities.FileManipUtils;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class PSContentManager extends BaseManager implements IContentManager {
    private static final String TAG;
    protected Handler mListenerHandler;
    private final LruContent mLruContent;
    private final ContentDatabase mContentDatabase;
    private ReaderPageDao mReaderPageDao;
    private ReaderEditionDao mReaderEditionDao;
    private TemplateEditionDao mTemplateEditionDao;
    private TemplateSectionDao mTemplateSectionDao;
    private TemplatePulloutDao mTemplatePulloutDao;
    private IEndpointManager mEndpointManager;
    private IParserManager mParserManager;
    private IPathManager mPathManager;
    private ICacheManager mCacheManager;
    private IConfigManager mConfigManager;
    private EditionHashManager mEditionHashManager;

    // Loads the config from the lru cache, the network, a content uri or the bundled assets.
    private void runGetConfig(Uri uri, IContentManager.IContentListener contentListener) {
        String uriScheme = "/";
        try {
            if (uri == null) {
                uri = mEndpointManager.getConfigEndpoint();
            }
            if (uri != null) {
                IContent content = mLruContent.get(uri.toString());
                if (!(content instanceof PSConfig)) {
                    // The default item state is read from the bundled asset before every
                    // non-cached load, so it is set even when the config itself later fails to
                    // load.
                    String defaultStateJson = FileManipUtils.readAssetFile(mApplication, "defaultState.json");
                    if (!TextUtils.isEmpty(defaultStateJson)) {
                        Object parsedState = mParserManager.parse(new ConfigItemStateParser(), defaultStateJson, null);
                        if (parsedState instanceof PSConfigItemState) {
                            mConfigManager.setDefaultConfigItemState((PSConfigItemState) parsedState);
                        }
                    }
                    String configEndpointString = uri.toString();
                    // The guard passes for every non-empty string, so a non-empty endpoint always
                    // takes its scheme from the uri; only an empty string that does not start with
                    // "/" also reaches getScheme. A scheme-less path such as "/data/config.json"
                    // therefore yields a null scheme and falls through to the asset branch below.
                    if (!TextUtils.isEmpty(configEndpointString) || !configEndpointString.startsWith("/")) {
                        uriScheme = uri.getScheme();
                    }
                    String scheme = uriScheme;
                    IContentManager.IContentListener feedListener = new IContentManager.IContentListener<Feed>() {
                        @Override
                        public void deliverContent(Feed feed) {
                            try {
                                Object parsedConfig = PSContentManager.accessParserManager(PSContentManager.this)
                                        .parse(new ConfigParser(), feed.getContent(), null);
                                if (parsedConfig instanceof PSConfig) {
                                    BaseContent config = (PSConfig) parsedConfig;
                                    // A url carried by the feed takes priority; otherwise an http
                                    // endpoint becomes the url and any other endpoint is kept as
                                    // the content directory, so relative resources resolve against
                                    // the place the config was read from.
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
                                // Parsed output that is not a PSConfig is reported as a cache
                                // error rather than delivered.
                                contentListener.failed(new ContentException(ContentException.Reason.CACHE_ERROR,
                                        PSContentManager.accessTag()));
                                return;
                            } catch (Throwable e1) {
                                // The feed is passed to onError so the failure is tied to the
                                // content that could not be parsed.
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
                    if (!TextUtils.isEmpty(uriScheme) && !configEndpointString.startsWith("file:///android_asset/")) {
                        if (uriScheme.startsWith("http")) {
                            ContentOptions options = new ContentOptions();
                            // The config is fetched with prefer_network so a fresh copy wins over
                            // a cached feed when the network answers.
                            options.cacheStrategy = "prefer_network";
                            getFeed(configEndpointString, options, feedListener);
                            return;
                        }
                        // openInputStream handles content and file uris; a null stream is reported
                        // as an unknown failure.
                        InputStream stream = mApplication.getContentResolver().openInputStream(uri);
                        if (stream != null) {
                            // The charset name is a constant, so the default-charset branch is
                            // never taken and the config is always decoded as UTF-8.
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
                    String assetJson = FileManipUtils.readAssetFile(mApplication,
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
                // A PSConfig already in the lru cache is delivered without touching assets,
                // network or parser; with no listener nothing happens.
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

    private void runGetEdition(IContentManager.IContentListener listener, String s, ContentOptions options) {
        if (listener != null) {
            try {
                // The lru key is the edition key with the page type appended, so the same edition
                // cached as different page types is kept apart.
                IContent content = mLruContent.getContent(s + options.pageType, options);
                // An edition found in the cache but without content is treated as a miss and
                // reloaded.
                if (content instanceof PageCollection && content.hasContent()) {
                    Log.d(TAG, "lru: " + content.getUrl());
                    listener.deliverContent((PageCollection) content);
                    // Other listeners waiting on this url are served from the cached edition as
                    // well.
                    notifyContentListeners(content.getUrl(), content, null);
                    return;
                }
                // The load is queued under the edition key; EditionAddListener starts it once the
                // listener is registered on the handler thread.
                addToContentListeners(s, listener, new EditionAddListener(this, options, s, listener));
                return;
            } catch (Throwable e) {
                onError(null, e, listener);
                return;
            }
        }
    }

    private void runGetEditionArticlesOnly(PageCollection collection, ContentOptions options,
            IContentManager.IContentListener listener) {
        try {
            if (collection instanceof ReaderEdition) {
                ReaderEdition edition = (ReaderEdition) collection;
                String editionGuid = edition.getEditionGuid();
                List<BaseReaderPage> pages = edition.getPages();
                String requestedPath = options.requestedPath;
                if (TextUtils.isEmpty(requestedPath)) {
                    requestedPath = mPathManager.getCurrentPathForContent(collection);
                }
                // The options object is changed in place, so a caller reusing it afterwards sees
                // the popup page type, the popup-list url and the 10 second timeout.
                options.requestedPath = requestedPath;
                options.pageType = "popup";
                // The popup-list endpoint includes the edition's last-modified value, so a changed
                // edition gets a different url.
                options.additionalUrl = mEndpointManager.getPopupListEndpoint(edition, edition.getLastModified())
                        .toString();
                options.timeout = 10000;
                downloadEditionArticles(editionGuid, options, collection, pages, listener);
                return;
            }
            // Collections that are not ReaderEdition are ignored and the listener is never called.
            return;
        } catch (Throwable e) {
            onError(collection, e, listener);
            return;
        }
    }

    private void runGetEditionListFromDb(ContentOptions options, List list, Boolean booleanFilter,
            IContentManager.IContentListListener listener) {
        try {
            PageCollectionDao collectionDao;
            if (options != null) {
                // Without options the normal reader edition table is queried and no edition type
                // is inferred.
                collectionDao = getCollectionDao(options.pageType);
            } else {
                collectionDao = mReaderEditionDao;
            }
            List editions;
            // Four query forms: all editions, filtered by the boolean, limited to the given list,
            // or both limits together.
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
                // A null result from the dao is reported as CANT_RECOVER; an empty list is still
                // delivered as content.
                listener.failed(new ContentException(ContentException.Reason.CANT_RECOVER, TAG));
            }
            return;
        } catch (Throwable e) {
            onError(null, e, listener);
            return;
        }
    }

    private void runGetFeed(String feedEndpoint, ContentOptions options,
            IContentManager.IContentListener listener) {
        try {
            Listeners.DownloadListener downloadListener = new Listeners.DownloadListener() {
                @Override
                public void onAddedToDownloadQueue() {}

                @Override
                public void onFailure(String s, BaseError e) {
                    try {
                        PSContentManager.accessDownloadsManager(PSContentManager.this).cancelDownload(s);
                        PSContentManager.this.notifyContentListeners(s,
                                new ContentException(e, PSContentManager.accessTag()), this);
                        return;
                    } catch (Throwable e1) {
                        ContentException e2 = new ContentException(ContentException.Reason.EXCEPTION,
                                PSContentManager.accessTag(), e1);
                        PSContentManager.this.notifyContentListeners(s, e2, this);
                        ReaderManager.reportError(e2);
                        return;
                    }
                }

                @Override
                public void onSuccess(String s, boolean result, Cache.Entry entry) {
                    try {
                        // The response cache entry is wrapped as a Feed and given to all listeners
                        // waiting on the url; a failure while wrapping reaches them as an
                        // exception instead.
                        Feed feed = new Feed(entry);
                        PSContentManager.this.notifyContentListeners(s, feed, this);
                        return;
                    } catch (Throwable e) {
                        ContentException e1 = new ContentException(ContentException.Reason.EXCEPTION,
                                PSContentManager.accessTag(), e);
                        PSContentManager.this.notifyContentListeners(s, e1, this);
                        ReaderManager.reportError(e1);
                        return;
                    }
                }
            };
            IContent content = mLruContent.getContent(feedEndpoint, options);
            // A cached Feed is delivered straight away and also sent to any listeners already
            // waiting on the same endpoint.
            if (content instanceof Feed) {
                Log.d(TAG, "lru: " + feedEndpoint);
                if (listener != null) {
                    listener.deliverContent((Feed) content);
                }
                notifyContentListeners(feedEndpoint, content, null);
                return;
            }
            // Each request is registered before the download starts, so the download listener can
            // reach it through notifyContentListeners; the download is started whether or not the
            // key was new, and de-duplication is left to the downloads manager.
            addToContentListeners(feedEndpoint, listener, new IContentManager.IAddListener() {
                @Override
                public void deliverResult(boolean added) {
                    try {
                        PSContentManager.accessDownloadsManager(PSContentManager.this)
                                .download(PSContentManager.this.mApplication, feedEndpoint, options, downloadListener);
                        return;
                    } catch (Throwable e2) {
                        ContentException e3 = new ContentException(ContentException.Reason.EXCEPTION,
                                PSContentManager.accessTag(), e2);
                        PSContentManager.this.notifyContentListeners(feedEndpoint, e3, null);
                        ReaderManager.reportError(e3);
                        return;
                    }
                }
            });
            return;
        } catch (Throwable e) {
            // Failures before the download starts go to every listener on the endpoint and are
            // also reported through ReaderManager.
            ContentException e1 = new ContentException(ContentException.Reason.EXCEPTION, TAG, e);
            notifyContentListeners(feedEndpoint, e1, null);
            ReaderManager.reportError(e1);
            return;
        }
    }

    private void runGetLivePageList(String s, ContentOptions options) {
        // No listener is passed, so results reach callers only through listeners registered on the
        // url.
        getPageListFromEndpoint(s, options, null);
    }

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

    private void runGetPageListFromDbForEdition(ContentOptions options, String editionGuid,
            IContentManager.IContentListListener contentListener) {
        // All page reads for one request run in one database transaction, so they see a consistent
        // snapshot.
        mContentDatabase.runInTransaction(new Runnable() {
            @Override
            public void run() {
                try {
                    BaseReaderPageDao dao;
                    // An empty page type falls back to the reader page dao.
                    if (!TextUtils.isEmpty(options.pageType)) {
                        dao = PSContentManager.accessPageDao(PSContentManager.this, options.pageType);
                    } else {
                        dao = PSContentManager.accessReaderPageDao(PSContentManager.this);
                    }
                    Boolean downloaded = options.downloaded;
                    List pages;
                    // The downloaded filter wins over bookmarked; downloaded set to false is
                    // treated the same as not set, so bookmarked can decide the query.
                    if (downloaded != null && downloaded) {
                        // An empty edition guid means the query covers pages of every edition.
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
                        pages = dao.getPages2(options.pageType, options.bookmarked);
                    } else {
                        pages = dao.getPages(editionGuid, options.pageType, options.bookmarked.booleanValue());
                    }
                    IContentManager.IContentListListener listener = contentListener;
                    if (listener != null) {
                        if (pages != null) {
                            listener.deliverContent(pages);
                            return;
                        }
                        // A null result is reported as MISSING_CACHE; an empty list is delivered.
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

    private void runGetPagesForEditions(IContentManager.IContentListListener listener, List list,
            ContentOptions options) {
        if (listener != null) {
            try {
                // A null or empty list of editions fails with INVALID_EDITION and queries nothing.
                if (list == null || list.size() <= 0) {
                    listener.failed(new ContentException(ContentException.Reason.INVALID_EDITION, TAG));
                    return;
                }
                List firstPages = getPageDao(options.pageType).getFirstPages(list, options.pageType);
                // When the dao returns null the listener is never called.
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

    private void runHasEdition(IContentManager.IContentListener listener, String s) {
        if (listener != null) {
            try {
                // A missing edition makes getEdition return null, and the resulting exception goes
                // to onError as the failure.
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

    private void runUpdateEdition(PageCollection collection, IContentManager.IContentListener listener) {
        try {
            String s;
            // Anything that is not a TemplateEdition is cast to ReaderEdition, so another
            // PageCollection type fails here and reaches onError.
            if (collection instanceof TemplateEdition) {
                s = "template";
                mTemplateEditionDao.upsert((TemplateEdition) collection);
            } else {
                s = "normal";
                mReaderEditionDao.upsert((ReaderEdition) collection);
            }
            // The database write comes first, then the lru entry, the stored hash and the page
            // caches that depend on the edition are brought up to date, so later reads do not see
            // the old copy.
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

    private void runUpdatePage(BaseReaderPage page, IContentManager.IContentListener listener) {
        try {
            getPageDao(page.getPageType()).upsert(page);
            // Cached content that holds this page is invalidated after the write so the next read
            // picks up the saved page.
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

    public static void callGetConfig(PSContentManager manager, IContentManager.IContentListener listener, String s) {
        manager.runGetConfig(s, listener);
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

    public static ICacheManager accessCacheManager(PSContentManager manager) {
        return manager.mCacheManager;
    }

    @Override
    public void addToContentListeners(String key, IContentManager.IContentListener contentListener,
            IContentManager.IAddListener addListener) {
        try {
            // All listener-map changes run on the listener handler, one at a time; the lock also
            // guards readers on other threads.
            mListenerHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        HashMap map = PSContentManager.accessContentListeners(PSContentManager.this);
                        // true when this key had no listeners yet
                        boolean isNewKey = false;
                        if (map != null) {
                            HashMap lockMap;
                            lockMap = PSContentManager.accessContentListeners(PSContentManager.this);
                            synchronized (lockMap) {
                                ArrayList list = (ArrayList) PSContentManager.accessContentListeners(PSContentManager.this).get(key);
                                if (list == null) {
                                    list = new ArrayList<>();
                                    // Only the first listener for a key marks it new; later ones
                                    // join the list that the pending load will notify.
                                    isNewKey = true;
                                }
                                list.add(contentListener);
                                PSContentManager.accessContentListeners(PSContentManager.this).put(key, list);
                                Log.d(PSContentManager.accessTag(), "addToDownloadListeners: " + list.size() + "   " + key);
                                Log.d(PSContentManager.accessTag(),
                                        "addToDownloadListeners: " + PSContentManager.accessContentListeners(PSContentManager.this).size());
                            }
                        }
                        // deliverResult is called even when the map is missing, with false, so the
                        // caller is always answered.
                        addListener.deliverResult(isNewKey);
                        return;
                    } catch (Throwable e1) {
                        // Errors while registering are reported to the listener being added, not
                        // to the ones already waiting.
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
}
