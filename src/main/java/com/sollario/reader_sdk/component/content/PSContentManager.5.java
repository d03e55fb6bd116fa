package com.sollario.reader_sdk.component.content;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import com.sollario.downloads.components.DownloadErrorHolder;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.downloads2.cache.CachedObject;
import com.sollario.reader_sdk.component.downloads2.cache.ICacheManager;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.Feed;
import com.sollario.reader_sdk.component.object.content.PageZero;
import com.sollario.reader_sdk.component.object.content.PopupContentObject;
import com.sollario.reader_sdk.component.object.content.ReaderPublication;
import com.sollario.reader_sdk.component.object.content.SimpleContent;
import com.sollario.reader_sdk.component.object.db.dao.ReaderEditionDao;
import com.sollario.reader_sdk.component.parser.BasicParser;
import com.sollario.reader_sdk.component.parser.ListParser;
import com.sollario.reader_sdk.component.parser.content.PageZeroParser;
import com.sollario.reader_sdk.component.parser.content.PopupContentParser;
import com.sollario.reader_sdk.component.parser.content.PopupParser;
import com.sollario.reader_sdk.component.threading.PSThreadManager;
import com.sollario.reader_sdk.util.PSUtils;
import com.sollario.utilities.NetworkUtils;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

// This file holds one section of the PSContentManager class. It covers page list, page zero,
// and popup content retrieval. The members it relies on from other sections are:
//   public static IParserManager getParserManager2(PSContentManager manager)
//   public static IPathManager getPathManager2(PSContentManager manager)
//   public static String getTag()
//   public static ICacheManager getCacheManager2(PSContentManager manager)
//   public void downloadPopupContent(@NonNull BaseReaderPage page, IContentManager.IContentListener<Feed> listener)
//   public void getFeed(String s, IContentManager.IContentListener<Feed> listener)
//   public void getFeed(String s, ContentOptions options1, IContentManager.IContentListener<Feed> listener)
//   public void getPageListFeed(String s, IContentManager.IContentListener<Feed> listener)
//   public void getPageListFeed(String s, String pageType, IContentManager.IContentListener<Feed> listener)
//   public void getPublicationInternal(ContentOptions options, List<String> filterEditionGuids, IContentManager.IContentListener<ReaderPublication> contentListener)
//   public void onError(IContent content, Throwable e, BaseListener listener)
public class PSContentManager extends BaseManager implements IContentManager {
    private ReaderEditionDao mReaderEditionDao;
    private IPathManager mPathManager;
    private ICacheManager mCacheManager;

    @Override
    public void getPageListFeed(final String editionGuid, @NonNull final ContentOptions options, final IContentListener<Feed> contentListener) {
        try {
            // An explicit uniqueId wins over the database lookup, so callers can skip the edition
            // table when they already know the publication.
            final String pubGuid = TextUtils.isEmpty(options.uniqueId) ? getPubGuidForEditionGuid(editionGuid) : options.uniqueId;
            final String finalUrl;
            // Only the "popup" page type gets a URL; every other type passes a null URL to
            // getFeed. pageType must be non-null or this throws, which the outer catch routes to
            // onError.
            if (options.pageType.equals("popup")) {
                if (!TextUtils.isEmpty(options.additionalUrl)) {
                    finalUrl = options.additionalUrl;
                } else {
                    finalUrl = getPopupListUrlForEditionGuid(editionGuid);
                }
            } else {
                finalUrl = null;
            }

            // A caller-supplied requestedPath is kept as is. Otherwise bookmarked and downloaded
            // editions both resolve to the persistent directory, and anything else goes to the
            // temp directory. Null flags count as false.
            if (TextUtils.isEmpty(options.requestedPath)) {
                // The null check before unboxing is needed because bookmarked is a boxed Boolean;
                // unboxing a null would throw.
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
                        // The retry reuses the same options, so the requested path chosen above
                        // also applies to the offline attempt.
                        String lastModified = PSUtils.convertTimeStampToDate(options.lastModified);
                        String url = PSUtils.stripLastModified(finalUrl, lastModified);
                        // The fallback's own failure is only printed and never forwarded. A caller
                        // whose offline retry also fails gets no callback at all.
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
                            }
                        });
                    } else if (contentListener != null) {
                        // Errors other than connection or unavailable, or any error while a
                        // network connection exists, go straight to the caller without a retry.
                        contentListener.failed(error);
                    }
                }
            };
            getFeed(finalUrl, options, listener);
        } catch (Throwable t) {
            // Covers failures in the guid lookup, the path manager or the synchronous part of
            // getFeed. It passes a null content, since no page exists yet.
            onError(null, t, contentListener);
        }
    }

    @Override
    public void getPageListFromDb(List<String> editionGuids, ContentOptions options, final IContentListListener<List<? extends BaseReaderPage>> contentListener) {
        // Runs on the shared thread pool because it reads the database. The listener is called
        // from that worker thread.
        ContentListTask task = new ContentListTask(this, options, editionGuids, contentListener);
        PSThreadManager.getInstance().submit(task, "getPageListFromDb");
    }

    @Override
    public void getPageListFromEndpoint(final String editionGuid, @NonNull final ContentOptions options, final IContentListListener<List<? extends BaseReaderPage>> contentListener) {
        try {
            // The publication guid is resolved here, as well as inside getPageListFeed, so the
            // parser parameters below carry the same value the path was built from.
            final String pubGuid = TextUtils.isEmpty(options.uniqueId) ? getPubGuidForEditionGuid(editionGuid) : options.uniqueId;
            getPageListFeed(editionGuid, options, new IContentListener<Feed>() {
                @SuppressWarnings("unchecked")
                @Override
                public void deliverContent(final Feed feed) {
                    try {
                        JSONObject json = new JSONObject(feed.getContent());
                        Object object = null;
                        // Only the popup type is parsed. For any other page type, object stays
                        // null and the caller gets INVALID_ARTICLES.
                        if (options.pageType.equals("popup")) {
                            JSONArray popovers = json.optJSONArray("popovers");
                            // A feed with no "popovers" array is also reported as INVALID_ARTICLES
                            // rather than an empty list.
                            if (popovers != null) {
                                Bundle params = new Bundle();
                                // These keys are read by PopupParser. The cache and zip flags plus
                                // lastModified let each parsed page record where its data came
                                // from.
                                params.putString("pub_guid", pubGuid);
                                params.putString("editionguid", editionGuid);
                                params.putBoolean("is_from_cache", feed.isFromCache());
                                params.putBoolean("is_from_zip", feed.isFromZip());
                                params.putLong("last_modified", feed.getLastModified());
                                object = getParserManager2(PSContentManager.this).parse(new ListParser(new PopupParser(params)), popovers, null);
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
                        // Malformed JSON from feed.getContent() lands here and is reported through
                        // onError instead of escaping the callback.
                        onError(null, t, contentListener);
                    }
                }

                @Override
                public void failed(ContentException error) {
                    // The try guards against an exception thrown by the caller's own failed
                    // handler.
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

    @Override
    public void getPageZero(final String editionGuid, final IContentListener<PageZero> contentListener) {
        // The whole lookup runs off the calling thread because getPubGuidForEditionGuid and
        // getTempDirFor may hit the database or disk.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    ContentOptions options = new ContentOptions();
                    options.requestedPath = getPathManager2(PSContentManager.this).getTempDirFor(getPubGuidForEditionGuid(editionGuid), editionGuid);
                    Uri uri = ReaderManagerInstance.getInstance().getEndpointManager().getPageZeroEndpoint(editionGuid);
                    // This goes through the shared ReaderManagerInstance content manager rather
                    // than this object, so any replacement manager registered there handles the
                    // fetch.
                    ReaderManagerInstance.getInstance().getContentManager().getFeed(uri.toString(), options, new IContentListener<Feed>() {
                        @Override
                        public void deliverContent(Feed feed) {
                            try {
                                BasicParser<PageZero> parser = new PageZeroParser(editionGuid);
                                // The origin is set to the feed's URL before parsing so the parser
                                // can resolve relative references against it.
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
        // This uses a different ContentListTask constructor argument order from getPageListFromDb,
        // so the two tasks are distinct request kinds.
        ContentListTask task = new ContentListTask(this, contentListener, editions, options);
        PSThreadManager.getInstance().submit(task, "getPagesForEditions ");
    }

    @Override
    public void getPopupContent(@NonNull final BaseReaderPage page, final IContentListener<SimpleContent<?>> contentListener) {
        // With no listener there is nothing to report to, so no cache lookup or download is
        // started.
        if (contentListener == null) {
            return;
        }
        try {
            final IContentListener<Feed> listener = new IContentListener<Feed>() {
                @Override
                public void deliverContent(Feed feed) {
                    try {
                        Object object = getParserManager2(PSContentManager.this).parse(new PopupContentParser(feed), feed.getContent(), null);
                        if (object instanceof PopupContentObject) {
                            PopupContentObject popupContent = (PopupContentObject)object;
                            final String contentId = popupContent.getId();
                            // Popup content with a missing id or an id of "0" takes the page's id,
                            // so callers can match the content back to the page it belongs to.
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
            // Only zipped or downloaded pages try the cache first. All other pages always
            // download.
            if (page.isFromZip() || page.isDownloaded()) {
                ICacheManager.CacheDaoListener daoListener = new ICacheManager.CacheDaoListener() {
                    @Override
                    public void success(CachedObject cached) {
                        boolean shouldDownload = true;
                        if (cached != null) {
                            try {
                                // A cached copy is used when the device is offline, when it has
                                // not expired, or when it came from a zip. Expiry only forces a
                                // download while online.
                                if (!NetworkUtils.isConnected(mApplication) || !cached.isExpired() || cached.isFromZip()) {
                                    cached.setIsFromCache(true);
                                    // In-memory data is used first. Otherwise the bytes are read
                                    // back from the cached directory.
                                    if (cached.data != null) {
                                        Feed feed = new Feed(cached);
                                        listener.deliverContent(feed);
                                        shouldDownload = false;
                                    } else if (!TextUtils.isEmpty(cached.getDirPath())) {
                                        cached.data = getCacheManager2(PSContentManager.this).getCachedBytesFromDisk(cached);
                                        // An empty byte array from disk is treated as a miss and
                                        // falls through to downloading.
                                        if (cached.data != null && cached.data.length > 0) {
                                            Feed feed = new Feed(cached);
                                            listener.deliverContent(feed);
                                            shouldDownload = false;
                                        }
                                    }
                                }
                            } catch (Throwable t) {
                                // A failure while reading the cache is reported, but
                                // shouldDownload may still be true, so a download can also start
                                // and the listener can be called twice.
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

    @Override
    public void getPopupContentObject(@NonNull final BaseReaderPage page, final IContentListener<PopupContentObject> contentListener) {
        if (contentListener == null) {
            return;
        }
        try {
            // Same flow as getPopupContent, except the parsed id is left untouched.
            final IContentListener<Feed> listener = new IContentListener<Feed>() {
                @Override
                public void deliverContent(Feed feed) {
                    try {
                        Object object = getParserManager2(PSContentManager.this).parse(new PopupContentParser(feed), feed.getContent(), null);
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
                                        cached.data = getCacheManager2(PSContentManager.this).getCachedBytesFromDisk(cached);
                                        // Unlike getPopupContent, a zero-length byte array read
                                        // from disk here is still delivered as cached content
                                        // instead of triggering a download.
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

}
