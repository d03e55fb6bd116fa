package com.sollario.reader_sdk.component.content;

import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import com.sollario.downloads.interfaces.Listeners;
import com.sollario.downloads.objects.ZipDownloadStub;
import com.sollario.httputils.DownloaderException;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.downloads2.IDownloadsManager;
import com.sollario.reader_sdk.component.downloads2.IEndpointManager;
import com.sollario.reader_sdk.component.downloads2.cache.CachedObject;
import com.sollario.reader_sdk.component.downloads2.cache.ICacheManager;
import com.sollario.reader_sdk.component.downloads2.cache.ICacheManager.CacheDaoListener;
import com.sollario.reader_sdk.component.downloads2.edition.PSEditionManager;
import com.sollario.reader_sdk.component.listener.BaseListener;
import com.sollario.reader_sdk.component.object.config.PSConfig;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ByteContent;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.Feed;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.ReaderPage;
import com.sollario.reader_sdk.component.object.content.ReaderPublication;
import com.sollario.reader_sdk.component.object.content.ZipContent;
import com.sollario.reader_sdk.component.object.db.dao.BaseContentDao;
import com.sollario.reader_sdk.component.threading.PSThreadManager;
import com.sollario.reader_sdk.util.PSUtils;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

public class PSContentManager extends BaseManager implements IContentManager {

    protected Handler mListenerHandler;
    private static final String TAG;


    public static String sCurrentPubGuid;

    private IDownloadsManager mDownloadsManager;
    private IPathManager mPathManager;
    private ICacheManager mCacheManager;

    private EditionHashManager mEditionHashManager;
    private HashMap<String, ArrayList<IContentManager.IContentListener>> mContentListeners;
    private IEndpointManager mEndpointManager;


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
                                            // The new directory comes from the cache entry after
                                            // updateCache, so the comparison shows whether the
                                            // move changed the location. The LRU caches are
                                            // invalidated only when it did, so unchanged content
                                            // keeps its cached data.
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
                                                    // The hash and LRU entry are refreshed with the
                                                    // collection returned by insertEdition, not the
                                                    // edition passed in, so they match what was stored.
                                                    // A null result skips the refresh but is still
                                                    // delivered.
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
                                    // The ContentException from the cache layer is dropped. The
                                    // caller always gets a fresh MISSING_CACHE error instead.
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

                // A keyless "normal" page has no cache entry of its own to move, so the listener
                // is failed with MISSING_CACHE. Other page types go straight to updatePage.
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

            // This block runs whether or not the key branch above ran, so a keyed "normal"
            // ReaderPage gets its own cache entry moved and also the image and pxml entries below.
            if (content instanceof ReaderPage) {
                ReaderPage page = (ReaderPage) content;
                if ("normal".equals(page.getPageType())) {
                    // One listener serves both lookups below. Each found entry is moved to
                    // requestedPath with no callback, and a missing entry is ignored, so the
                    // caller is never told how these moves turn out.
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
     * Every listener waiting on url receives item, which may be a content object or a
     * ContentException, and then the entry is removed. A later request for the same url therefore
     * starts with no waiters. A url with no waiters only logs.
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
                    // The list is cleared and unmapped while the lock is still held, so a listener
                    // added concurrently either gets this delivery or starts a new list.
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
     * Delivers straight to a listener that is not already queued under the edition id. A queued
     * listener is skipped because the bulk notify will reach it, which keeps it from receiving the
     * edition twice.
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
     * With content present, the error goes to every listener queued under both its id and its url,
     * and baseListener is not called. baseListener is used only when content is null. The error is
     * reported either way.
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
        ContentException error = new ContentException(ContentException.Reason.EXCEPTION, TAG, t);
        onContentError(content, error, contentListener);
    }




    /**
     * Will remove content or edition listeners using current key for current item
     */
    public void removeContentListener(final String key, final Object contentListener) {
        try {
            mListenerHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (getContentListeners(PSContentManager.this) == null) {
                            return;
                        }
                        synchronized (getContentListeners(PSContentManager.this)) {
                            ArrayList listeners = (ArrayList) getContentListeners(PSContentManager.this).get(key);
                            if (listeners != null) {
                                if (contentListener == null) {
                                    listeners.clear();
                                } else {
                                    listeners.remove(contentListener);
                                }

                                Log.d(getTag(), "removeContentListener: " + listeners.size() + "   " + key);
                            }

                            if (listeners == null || listeners.isEmpty()) {
                                getContentListeners(PSContentManager.this).remove(key);
                            }
                            Log.d(getTag(), "removeContentListener: " + getContentListeners(PSContentManager.this).size());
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
                mEditionHashManager.removeHashesForEdition(pageType);
            }
        } catch (Exception ex) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, ex));
        }
    }


    @Override
    public void updateEdition(final PageCollection edition, final IContentListener<PageCollection> listener) {
        // This runs on the PSThreadManager pool, so the listener is called off the caller's
        // thread. The name string is only a task label.
        PSThreadManager.getInstance().submit(new EditionTask(this, edition, listener, 0), "updateEdition " + edition.getName());
    }


    @Override
    public void updatePage(final BaseReaderPage page, final IContentListener<BaseReaderPage> listener) {
        PSThreadManager.getInstance().submit(new PageTask(this, page, listener, 0), "updatePage " + page.getName());
    }


    @Override
    public void cancel(String url, final IContentListener<?> contentListener) {
        // With no queued listeners, or with more than one, only this caller's listener is removed
        // and the download keeps going for the others. With exactly one listener, which is taken
        // to be the caller, the download is cancelled and the whole key is cleared.
        synchronized (mContentListeners) {
            ArrayList<IContentListener> contentListeners = mContentListeners.get(url);
            // A null list also takes this branch, so cancelling an unknown url never reaches
            // cancelDownload.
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


    public void deleteEditionsByGuid(final List<String> ids,
                                     final IContentListListener<List<PageCollection>> contentListener, final ContentOptions options) {
        try {
            final List<String> guidsToDelete = new ArrayList<>();

            // Lookup and deletion are chained: only the editions that the database returns for ids
            // and options.downloaded are passed to deleteEditions. options must not be null here.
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
        PSThreadManager.getInstance().submit(new androidx.work.impl.c_2(this, options, editionId, listener, 3), "getPageListFromDb " + editionId);
    }


    @Override
    public void getZones(String url, Date date, final IContentListListener<List<ReaderPublication>> listener) {
        try {
            final String zoneDbUrl = url;
            Calendar calendar = Calendar.getInstance();
            ContentOptions options = new ContentOptions();
            options.uniqueId = zoneDbUrl;
            if (date != null) {
                // The date string is built from getDay(), which is the day of the week (0 to 6),
                // and from getYear(), which is the year minus 1900. For example, Wednesday 5 March
                // 2025 gives "3/3/125".
                options.date = date.getDay() + "/" + (date.getMonth() + 1) + "/" + date.getYear();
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
                    // The -1 argument is passed to the DAO as is. The result listener is called on
                    // the worker thread, and nothing is called when it is null.
                    resultListener.result(pageDao.isBookmarked(pageId, -1, editionId));
                }
            }
        }, "isBookmarked " + pageId);
    }


    @Override
    public void getBytesFromUrl(final String url, final ContentOptions options, final IContentListener<ByteContent> contentListener) {
        try {
            PSThreadManager.getInstance().submit(new ContentIdTask(this, url, options, contentListener, 0), "getBytesFromUrl " + url);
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
                    // A null item is dropped silently, so contentListener receives neither content
                    // nor failure.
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
        // This overload always queries "normal" pages.
        return getLivePageListFromDb(editionId, "normal", downloaded);
    }


    @Override
    public void getZip(final String url, ContentOptions options, final IContentProgressListener contentListener) {
        try {
            final String finalUrl;
            // With null options the url is used as given. A positive lastModified appends it as an
            // "lm" query parameter, and that changed url becomes the key that listeners are queued
            // and notified under.
            if (options == null) {
                options = new ContentOptions();
                finalUrl = url;
            } else if (options.lastModified > 0) {
                finalUrl = Uri.parse(url).buildUpon().appendQueryParameter("lm", PSUtils.convertTimeStampToDate(options.lastModified)).build().toString();
            } else {
                finalUrl = url;
            }

            // These settings are forced on every zip request and overwrite anything the caller
            // set. The download always goes to the network and reports progress.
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
                        // Progress goes to the listener registered for finalUrl, not directly to
                        // contentListener. It is forwarded only when that listener also implements
                        // IContentProgressListener.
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
            // The download starts in the callback, whether or not the url was already queued. A
            // repeated request can therefore trigger downloadWithProgress again for the same url.
            addToContentListeners(finalUrl, contentListener, new IContentManager.IAddListener() {
                @Override
                public void deliverResult(boolean alreadyInQueue) {
                    getDownloadsManager(PSContentManager.this).downloadWithProgress(finalUrl, finalOptions, listener);
                }
            });

        } catch (Throwable t) {
            // The error is sent to waiters on the raw url. If the failure happened after the "lm"
            // parameter was added, listeners queued under finalUrl are not reached.
            ContentException error = new ContentException(ContentException.Reason.EXCEPTION, TAG, t);
            notifyContentListeners(url, error, null);
            ReaderManager.reportError(error);
        }
    }


    @Override
    public void getConfig(Uri uri, final IContentListener<PSConfig> listener) {
        PSThreadManager.getInstance().submit(new ai.galvenor.sdk.tts.b(15, this, uri, listener), "getConfig" );
    }


    @Override
    public void getFeed(String url, ContentOptions options, final IContentListener<Feed> listener) {
        PSThreadManager.getInstance().submit(new ContentIdTask(this, url, options, listener, 2), "getFeed " + url);
    }


}
