package com.sollario.reader_sdk.component.content;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import com.dorbeza.fragments.ObserverDispatcher;
import com.sollario.downloads.interfaces.Listeners;
import com.sollario.downloads.objects.ZipDownloadStub;
import com.sollario.httputils.DownloaderException;
import com.sollario.reader_sdk.DeferredTask;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.downloads2.cache.CachedObject;
import com.sollario.reader_sdk.component.downloads2.cache.ICacheManager;
import com.sollario.reader_sdk.component.downloads2.edition.PSEditionManager;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ByteContent;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.Feed;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.ReaderPage;
import com.sollario.reader_sdk.component.object.content.SearchResult;
import com.sollario.reader_sdk.component.object.content.SearchResults;
import com.sollario.reader_sdk.component.object.content.SimpleContent;
import com.sollario.reader_sdk.component.object.content.ZipContent;
import com.sollario.reader_sdk.component.object.db.dao.BaseReaderPageDao;
import com.sollario.reader_sdk.component.parser.content.SearchResultsParser;
import com.sollario.reader_sdk.component.threading.PSThreadManager;
import com.sollario.utilities.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.apache.commons.io.FileUtils;

/**
 * Resolves reader pages and related content from memory, the on-disk cache, the network or the
 * page database, and reports every outcome through the listener that was passed in. Public entry
 * points catch any Throwable and route it to onError, so a caller sees either a listener callback
 * or nothing, never a thrown exception.
 */
public class PSContentManager extends BaseManager implements IContentManager {
    private static final String TAG;
    
    /**
     * In-memory cache of page content keyed by page URL. getPageContent consults it first and
     * refills it after every successful load.
     */
    private final LruContent mLruContent;
    
    private ICacheManager mCacheManager;

    /**
     * Pending listeners per URL, so concurrent requests for the same URL share one download. Every
     * read and write of this map is done inside a synchronized block on the map itself.
     */
    private HashMap<String, ArrayList<IContentListener>> mContentListeners;
    
    @Override
    public LiveData<List<BaseReaderPage>> getLivePageListFromDb(final String pEditionGuid, final String pPageType) {
        return getLivePageListFromDb(pEditionGuid, pPageType, null);
    }

    @Override
    public void getSearchResults(final String pQuery, final IContentManager.IContentListListener<List<SearchResult>> pContentListener) {
        // Runs the query as a feed request into a temporary "search" directory. The
        // "prefer_network" strategy is used so that results come from the server whenever one is
        // reachable, rather than from an older cached response.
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
                        // Both a null feed and an empty body are reported as PARSE_FAILED, the
                        // same reason used when the parser returns something that is not
                        // SearchResults.
                        if (pContent != null && !TextUtils.isEmpty(pContent.getContent())) {
                            Object pSearchResultsObject = PSContentManager.getParserManager2(PSContentManager.this).parse(new SearchResultsParser(), pContent.getContent(), null);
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
        // Any page type other than "normal" (when one is set) also starts a background refresh
        // from the endpoint. The database LiveData is returned right away in every case, and later
        // emits the refreshed rows. The task name includes the edition GUID so that refreshes for
        // different editions stay distinguishable.
        if (!TextUtils.isEmpty(pOptions.pageType) && !pOptions.pageType.equals("normal")) {
            // other page types are loaded in the background while the database data is returned
            PSThreadManager.getInstance().submit(() -> loadPageListInBackground(this, pEditionGuid, pOptions), "getLivePageList"+pEditionGuid);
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

    @Override
    public void getPageContent(@NonNull final BaseReaderPage pPage, final IContentManager.IContentListener<SimpleContent<?>> pContentListener) {
        try {
            final String url = pPage.getUrl();
            // Only a ByteContent hit is served from memory. A miss, or a cached entry of any other
            // IContent type, falls through to the disk cache and then the network.
            IContent pContent = mLruContent.get(url);
            if (pContent instanceof ByteContent) {
                Log.d(TAG, "lru: " + pContent.getUrl());
                if (pContentListener != null) {
                    pContentListener.deliverContent((ByteContent) pContent);
                }
            } else {
                // Every load path below delivers through this wrapper, so the page-level defaults
                // and the in-memory cache insert apply whichever source produced the bytes. A null
                // delivery is dropped without calling the caller's listener.
                final IContentListener<ByteContent> internalContentListener = new IContentListener<ByteContent>() {
                    @Override
                    public void deliverContent(ByteContent pContent) {
                        try {
                            if (pContent != null) {
                                String contentId = pContent.getId();
                                // An empty or "0" content id counts as unset and is replaced by
                                // the page id. For example, content carrying id "0" for page "p12"
                                // is stored and delivered with id "p12".
                                if (TextUtils.isEmpty(contentId) || contentId.equals("0")) {
                                    pContent.setId(pPage.getId());
                                }
                                // A lastModified of 0 counts as unknown, so the page's own
                                // timestamp is used instead.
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

                // The disk cache is consulted only for pages that came from a zip or are marked as
                // downloaded. Every other page always goes straight to the network.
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
                                    // Cached data is used when any one of these holds: there is no
                                    // network, the entry has not expired, or the entry came from a
                                    // zip. Zip content is therefore never refreshed online, and
                                    // expired entries are still served while offline.
                                    if (!NetworkUtils.isNetworkAvailable(mApplication) || !pCachedObject.isExpired() || pCachedObject.isFromZip()) {
                                        pCachedObject.setIsFromCache(true);
                                        if (pCachedObject.data != null) {
                                            ByteContent bytes = new ByteContent(pCachedObject);
                                            internalContentListener.deliverContent(bytes);
                                            return;
                                        } else {
                                            // If the cached object holds no bytes in memory, they
                                            // are read from its directory on disk. When that
                                            // yields nothing, execution falls through to the
                                            // download below.
                                            if (!TextUtils.isEmpty(pCachedObject.getDirPath())) {
                                                byte[] data = PSContentManager.getCacheManager2(PSContentManager.this).getCachedBytesFromDisk(pCachedObject);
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
                                    // After a failure here the error is reported and execution
                                    // still reaches the download below. The caller can therefore
                                    // receive onError followed by the downloaded content.
                                    onError(null, t, pContentListener);
                                }
                            }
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

    @Override
    public void getBytesFromUrl(String pUrl, ContentOptions pOptions, final IContentProgressListener<ZipContent> pContentListener) {
        try {
            final ContentOptions finalOptions = pOptions;
            final String url = pUrl;
            final Listeners.ManagedDownloadListener downloadListener = new Listeners.ManagedDownloadListener() {
                @Override
                public void downloadComplete(long pDownloadId, String pZipFilePath, ZipDownloadStub pZipDownloadStub) {
                    // pZipFilePath is parsed as a content-resolver Uri, not as a plain file path.
                    // try-with-resources closes the stream even when the copy fails.
                    try (InputStream is = mApplication.getContentResolver().openInputStream(Uri.parse(pZipFilePath))) {
                        MimeTypeMap map = MimeTypeMap.getSingleton();
                        String ext = map.getFileExtensionFromUrl(pZipDownloadStub.mZipUrl);
                        File savedFile = new File(pZipDownloadStub.mFileName + ext);
                        if (savedFile.exists()) {
                            FileUtils.e(savedFile);
                        }
                        FileUtils.d(savedFile, is);
                        // A failure to delete the temporary download is only logged, so the copied
                        // file is still delivered.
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
                    pContentListener.failed(new ContentException(PSContentManager.getTag(), pDex));
                }

                @Override
                public void progressUpdate(int pProgress, ZipDownloadStub pZipDownloadStub) {
                    Log.d(PSContentManager.getTag(), "Progress " + pProgress + "% " + pZipDownloadStub.mZipUrl);
                    pContentListener.progressUpdate(pZipDownloadStub.mZipUrl, pProgress, PSEditionManager.PSDownloadState.DOWNLOADING);
                }
            };

            // Only the first registration for a URL starts a download. A duplicate request is
            // added to the pending listeners and is not downloaded again.
            addToContentListeners(pUrl, pContentListener, new IContentManager.IAddListener() {
                @Override
                public void deliverResult(boolean success) {
                    if (success) {
                        PSContentManager.getDownloadsManager(PSContentManager.this).downloadWithProgress(url, finalOptions, downloadListener);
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
        // The DB query runs on the thread pool. The results reach the listener from that task, not
        // from this call.
        PSThreadManager.getInstance().submit(new DeferredTask(this, pContentOptions, pEditionGuids, pOrderByIssueDate, pIEditionListListener, 1), "getEditionListFromDb");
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

    @Override
    public LiveData<List<BaseReaderPage>> getLivePageListFromDb(final String pEditionGuid, @NonNull final ContentOptions pContentOptions) {
        // The DAO is chosen by page type before the try block, so an exception at this point is
        // not routed to onError.
        BaseReaderPageDao pageDao = getPageDao(pContentOptions.pageType);
        MediatorLiveData<List<BaseReaderPage>> liveData = null;
        try {
            liveData = new MediatorLiveData<>();
            LiveData<List<BaseReaderPage>> innerLiveData = null;
            // A bookmark filter with no edition GUID queries across all editions. Without a
            // bookmark filter, the edition-scoped query is used whatever the GUID is.
            if (pContentOptions.bookmarked != null) {
                if (TextUtils.isEmpty(pEditionGuid)) {
                    innerLiveData = pageDao.getLivePages2(pContentOptions.pageType, pContentOptions.bookmarked);
                } else {
                    innerLiveData = pageDao.getLivePages(pEditionGuid, pContentOptions.pageType, pContentOptions.bookmarked);
                }
            } else {
                innerLiveData = pageDao.getLivePages(pEditionGuid, pContentOptions.pageType);
            }
            // The DAO LiveData is wrapped in a MediatorLiveData. If the query setup throws, the
            // returned mediator has no source and never emits.
            liveData.addSource(innerLiveData, new ObserverDispatcher(liveData, 2));
        } catch (Throwable pThrowable) {
            onError(null, pThrowable, null);
        }

        // Returns null only when creating the mediator itself failed.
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
     * Fails every listener waiting on pUrl and then forgets them, so a later request for that URL
     * starts a fresh download. Listener callbacks run while the map lock is held.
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
                    // Clearing the list and removing the key together ensure that no listener is
                    // notified twice for the same failure.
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

    @Override
    public LiveData<ReaderPage> getLivePage(final String pEditionGuid, @NonNull final ContentOptions pContentOptions) {
        try {
            BaseReaderPageDao pageDao = getPageDao(pContentOptions.pageType);
            if (pageDao != null) {
                // With an edition GUID, a page id takes precedence over the page number. Without a
                // GUID, only a lookup by page id is possible.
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

        // Returns null when the DAO is missing, when there is neither an edition GUID nor a page
        // id, or after an error.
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

    @Override
    public void getPageFromDb(final String pEditionGuid, @NonNull final ContentOptions pContentOptions, final IContentListener<BaseReaderPage> pContentListener) {
        try {
            BaseReaderPageDao pageDao = getPageDao(pContentOptions.pageType);
            BaseReaderPage page = null;
            // Lookup rules match getLivePage: within an edition, a page id is preferred over the
            // page number. Without an edition, a page id is required.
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
                    // With neither an edition nor a page id, the listener is failed with
                    // CANT_RECOVER. Execution then still reaches deliverContent(null) below, so
                    // the listener receives both callbacks.
                    if (pContentListener != null) {
                        pContentListener.failed(new ContentException(ContentException.Reason.CANT_RECOVER, TAG));
                    }
                }
            }
            // A page that is not found is delivered as null rather than reported through failed.
            if (pContentListener != null) {
                pContentListener.deliverContent(page);
            }
        } catch (Throwable pThrowable) {
            onError(null, pThrowable, pContentListener);
        }
    }
}
