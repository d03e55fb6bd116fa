package com.sollario.reader_sdk.component.content;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.downloads2.cache.CachedObject;
import com.sollario.reader_sdk.component.downloads2.cache.ICacheManager;
import com.sollario.reader_sdk.component.listener.Listeners;
import com.sollario.reader_sdk.component.livedata.DistinctLiveData;
import com.sollario.reader_sdk.component.object.config.PSConfig;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ByteContent;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.Feed;
import com.sollario.reader_sdk.component.object.content.MediaObject;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.ReaderPage;
import com.sollario.reader_sdk.component.object.content.ReaderPublication;
import com.sollario.reader_sdk.component.object.content.SimpleContent;
import com.sollario.reader_sdk.component.object.content.template.TemplateEdition;
import com.sollario.reader_sdk.component.object.content.template.TemplatePullout;
import com.sollario.reader_sdk.component.object.content.template.TemplateSection;
import com.sollario.reader_sdk.component.parser.IParser;
import com.sollario.reader_sdk.component.parser.NothingToParseException;
import com.sollario.reader_sdk.component.threading.PSThreadManager;
import com.sollario.reader_sdk.util.PSUtils;
import com.sollario.utilities.NetworkUtils;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class PSContentManager extends BaseManager implements IContentManager {
    private static final String TAG;

    private HashMap<String, ArrayList<IContentListener>> mContentListeners;
	private IPathManager mPathManager;

	public void downloadPopupContent(@NonNull BaseReaderPage page, final IContentListener<Feed> listener)
	{
		try
		{
			final ContentOptions options = new ContentOptions();
			options.requestedPath = mPathManager.getCurrentPathForContent(page);
			options.lastModified = page.getLastModified();

			String url = page.getUrl();
			Uri uri = Uri.parse(url);
			// An existing "lm" query value is kept as is. Only a URL without one gets the page's
			// last-modified date appended, so the same page revision maps to the same URL.
			String lm = uri.getQueryParameter("lm");

			if(TextUtils.isEmpty(lm))
			{
				// The timestamp is converted to a date string before being used as the "lm" value.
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
            // A null Uri is passed to the overload that takes one.
            getConfig((Uri)null, listener);
        }
        catch (Throwable e)
        {
            onError(null, e, listener);
        }
    }

    @Override
    public LiveData<? extends PageCollection> getDistinctLiveEdition(final String editionGuid, final ContentOptions options)
	{
		try
		{
			// The wrapper suppresses updates from the database LiveData when the new collection
			// equals the previous one.
			DistinctLiveData<PageCollection> distinctLiveData = new DistinctLiveData<PageCollection>()
			{
				@Override
				public LiveData<PageCollection> load()
				{
					LiveData<PageCollection> liveData = (LiveData<PageCollection>) getLiveEdition(editionGuid, options);
					return liveData;
				}

				@Override
				public boolean equals(PageCollection oldValue, PageCollection newValue)
				{
					// A null old value never counts as equal, so the first non-null edition is
					// always emitted.
					return oldValue != null ? oldValue.equals(newValue) : false;
				}
			};

			LiveData<PageCollection> distinctLiveEdition = distinctLiveData.asLiveData();
			return distinctLiveEdition;
		}
		catch (Throwable e)
		{
			onError(null, e, null);
		}

		// Null is returned when building the LiveData throws, after the error is reported.
		return null;
	}

	public IContentListener getDownloadListener(String urlKey, Object payload)
    {
        try
        {
            IContentListener downloadListener = null;

            if(mContentListeners != null)
            {
                // Reads of the listener map are synchronized on the map itself, so writers must
                // lock the same object.
                synchronized (mContentListeners)
                {
                    ArrayList<IContentListener> listeners = mContentListeners.get(urlKey);

                    if(listeners != null)
                    {
                        // Only the first listener registered for the URL key is returned.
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
            // This overload always asks for a "normal" edition.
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
			// pageType selects the branch. "normal" expects a ReaderEdition and "template" expects
			// a TemplateEdition, and the cast fails for any other collection type. Any other
			// pageType does nothing and the listener is never called.
			if(options.pageType.equals("normal"))
			{
				final ReaderEdition edition = (ReaderEdition)collection;

				// Options the caller did not fill in are taken from the edition: the popup list
				// URL, the publication id as unique id, and the current content path.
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
								// Only the article pages are delivered. A collection that is not a
								// ReaderEdition yields an empty list rather than a failure.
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

				getTemplateSectionsFromDb(templateEdition.getId(), options, new IContentListListener<List<TemplateSection>>()
				{
					@Override
					public void deliverContent(List<TemplateSection> content)
					{
						// Sections are stored on the edition before the pullouts are requested, so
						// the two database reads run in sequence.
						templateEdition.setTemplateSections(content);

						getTemplatePulloutsFromDb(templateEdition.getId(), options, new IContentListListener<List<TemplatePullout>>()
						{
							@Override
							public void deliverContent(List<TemplatePullout> content)
							{
								templateEdition.setTemplatePullouts(content);
								// Template content is attached to the edition itself. The listener
								// receives null only as a completion signal.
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
		// The work is submitted to the shared thread manager under the name
		// "getEditionArticlesOnly", so this call returns before any content is delivered.
		psThreadManager.submit(new androidx.work.impl.c_2(this, collection, options, listener, 2), "getEditionArticlesOnly");
	}

	@Override
	public void getEditionLastModified(@NonNull String uniqueId, @NonNull String editionGuid, final Listeners.SimpleResult<Long> resultListener)
	{
		// -1 means "unknown". It is returned on failure, on an empty result, and when the first
		// edition reports a last-modified of zero or less.
		final Long defaultValue = -1L;

		ContentOptions options = new ContentOptions();
		options.uniqueId = uniqueId;
		// This is a lookup only. It forces a network fetch and keeps the result out of the
		// database and off disk, so checking freshness does not replace stored content.
		options.cacheStrategy = "network_only";
		options.shouldSaveRecord = false;
		options.shouldWriteFile = false;

		ArrayList<String> editionList = new ArrayList<>();
		editionList.add(editionGuid);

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
						// Only one guid is requested, so the first edition is the one asked for.
						ReaderEdition edition = (ReaderEdition) publication.getEditions().getFirst();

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
		// Without a listener nothing is loaded, since no one could receive the result.
		if(null != listener)
		{
			try
			{
				// This overwrites the caller's pageNum, so the options object always asks for page
				// 1 afterwards.
				options.pageNum = 1;

				if(TextUtils.isEmpty(editionId) == false)
				{
					getPageFromDb(editionId, options, listener);
				}
				else
				{
                    // An empty or null guid is reported as INVALID_PAGES through the listener and
                    // is not thrown.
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
                // As in getFirstPage, the shared options are changed to page 1 for every edition
                // in the list.
                options.pageNum = 1;

                if (editionGuids != null)
                {
                    getPagesForEditions(editionGuids, options, listener);
                }
                else
                {
					// A null list fails with INVALID_EDITION. An empty list is still passed on.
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
				// The DAO is chosen by options.pageType. A null guid returns null without touching
				// the database.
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
		return getLivePageList(editionGuid, "normal");
	}

	@Override
	public LiveData<List<BaseReaderPage>> getLivePageListFromDb(String editionId)
	{
		final ContentOptions options = new ContentOptions();

        return getLivePageListFromDb(editionId, options);
	}

    @Override
    public LiveData<List<BaseReaderPage>> getLivePageListFromDb2(String pageType, boolean bookMarked)
    {
        return getLivePageListFromDb(null, pageType, bookMarked);
    }

	@Override
	public void getOverlays(final ReaderPage page, final IContentListListener<List<MediaObject>> overlaysListener)
	{
		try
		{
			final ContentOptions options = new ContentOptions();
			String pageContentDirPath = page.getContentDir();
			// The page's own content directory wins. The path manager's current path is only used
			// when the page has none.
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
                                // Anything that does not begin like JSON ('{' or '[') or XML ('<')
                                // is treated as unusable. The copy cached on disk at the feed's
                                // full path is tried in its place.
                                if(!feedContent.startsWith("{") && !feedContent.startsWith("[") && !feedContent.startsWith("<"))
                                {
                                    Log.e("Dana", "Failed to obtain content by normal menas: " + url);
                                    byte[] cachedBytes = mReaderManager.getCacheManager().getCachedBytesFromDisk(feed.getFullPath(), false);

                                    if(cachedBytes != null)
                                    {
                                        // Bytes are decoded with the platform default charset. If
                                        // the disk copy is also unreadable, no parser matches
                                        // below and nothing is delivered.
                                        feed.setContent(new String(cachedBytes));
                                        feedContent = feed.getContent();
                                    }
                                }
							}
							else
							{
								// An empty feed is reported as MISSING_CACHE and nothing is
								// parsed.
								if(overlaysListener != null)
								{
									overlaysListener.failed(new ContentException(ContentException.Reason.MISSING_CACHE, getTag()));
								}

								return;
							}

                            IParser parser = null;

                            // The first character picks the parser: '<' means the PXML parser,
                            // which needs the edition guid and last-modified time, and '[' or '{'
                            // means the media objects parser.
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

                            if(parser != null)
                            {
                                // The feed's content is parsed here, not the local copy, so a
                                // replacement read from disk must first be stored back on the
                                // feed.
                                overlays = (List<MediaObject>)ReaderManagerInstance.getInstance().getParserManager().parse(parser, feed.getContent(), null);

                                if(overlaysListener != null)
                                {
                                    overlaysListener.deliverContent(overlays);
                                }
                            }
						}
						catch (NothingToParseException e)
						{
							// NothingToParseException is not treated as a failure. The listener
							// receives an empty list, so callers can tell "no overlays" from an
							// error.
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

				// Pages that came from a zip or were already downloaded are looked up in the cache
				// first. Other pages always go straight to the network feed.
				if(page.isFromZip() || page.isDownloaded())
				{
                    ICacheManager.CacheDaoListener cacheListener = new ICacheManager.CacheDaoListener()
					{
						@Override
						public void success(CachedObject cachedObject)
						{
							try
							{
								// Cached bytes are used whenever the device is offline. When
								// online, they are used only if the entry came from a zip and has
								// not expired, so stale or non-zip entries fall through to a
								// network load.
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
										// The object may hold a directory path but no bytes in
										// memory. In that case the bytes are read from disk before
										// giving up on the cache.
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
								// When offline, a cache miss on a URL carrying the "lm" parameter
								// is retried once under the URL with that parameter stripped.
								// Passing this same listener lets the retry reach success or the
								// network path like the first lookup did.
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
            // Only "popup" is routed differently. Every other page type, including null, loads
            // normal page content.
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
            // "network_only" always hits the endpoint. "prefer_network" hits it only while the
            // network is available. Any other strategy reads from the database first.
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
                        // Only MISSING_CACHE falls back to the endpoint. Every other database
                        // error is passed through to the caller unchanged.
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
}
