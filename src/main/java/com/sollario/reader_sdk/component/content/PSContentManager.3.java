package com.sollario.reader_sdk.component.content;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.downloads2.IEndpointManager;
import com.sollario.reader_sdk.component.downloads2.cache.CachedObject;
import com.sollario.reader_sdk.component.downloads2.cache.ICacheManager;
import com.sollario.reader_sdk.component.downloads2.edition.PSEditionManager;
import com.sollario.reader_sdk.component.object.config.PSConfig;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ByteContent;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.Feed;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.PageGroup;
import com.sollario.reader_sdk.component.object.content.PageGroups;
import com.sollario.reader_sdk.component.object.content.PopupPage;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.ReaderPage;
import com.sollario.reader_sdk.component.object.content.template.TemplateEdition;
import com.sollario.reader_sdk.component.object.content.template.TemplatePage;
import com.sollario.reader_sdk.component.object.db.ContentDatabase;
import com.sollario.reader_sdk.component.object.db.dao.ReaderEditionDao;
import com.sollario.reader_sdk.component.parser.IParser;
import com.sollario.reader_sdk.component.threading.PSThreadManager;
import com.sollario.reader_sdk.util.PSUtils;
import com.sollario.utilities.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PSContentManager extends BaseManager implements IContentManager
{
	private final static String TAG;

	private IEndpointManager mEndpointManager;
	private ICacheManager mCacheManager;

	private final ContentDatabase mContentDatabase;

	private ReaderEditionDao mReaderEditionDao;
	private IPathManager mPathManager;
	private EditionHashManager mEditionHashManager;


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

			// An empty or missing image list counts as success; only a null config is reported as
			// failed().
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

				// A map key set removes duplicate URLs, and only entries starting with "http" are
				// kept. For example, three entries of which two are the same web URL and one is a
				// local path give one download.
				HashMap<String, Object> uniqueUrls = new HashMap<String, Object>();

				for (String url : images)
				{
					// A null entry in the list would throw here and reach the outer catch, which
					// reports the error and calls failed().
					if (url.startsWith("http"))
					{
						uniqueUrls.put(url, null);
					}
				}

				List<String> finalUrlList = new ArrayList<>(uniqueUrls.keySet());
				final int finalImageUrlCount = finalUrlList.size();

				if (finalImageUrlCount > 0)
				{
					// One listener is shared by every download and counts both outcomes, so the
					// caller's listener gets complete() once, after the last URL finishes, even if
					// some or all failed. The counter is not synchronized, so callbacks are
					// assumed to arrive on one thread.
					IContentProgressListener downloadListener = new IContentProgressListener()
					{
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
						getImage(url, downloadListener);
					}
				}
				else
				{
					// Every entry was a duplicate or a non-http value, so nothing is downloaded
					// and the caller still gets complete().
					if(listener != null)
					{
						listener.complete();
					}
				}
			}
		}
		catch (Throwable t)
		{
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
		cancel(url, null);
	}




	/**
	 * Replaces the pages of the edition (or the articles, for "popup") with copies that carry the
	 * stored content, bookmark flag and downloaded flag of the database row with the same id.
	 * Pages with no stored row are kept as given. Any error is reported and leaves the edition
	 * unchanged.
	 */
	public void checkReaderPages(PageCollection edition, String pageType)
	{
		try
		{
			ArrayList<String> pageIds = new ArrayList<>();

			List<BaseReaderPage> comparisonList = null;

			// "popup" pages are taken from the article groups of a ReaderEdition, so in this case
			// the edition must be a ReaderEdition or the cast throws.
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
				if(pageType.equals("popup"))
				{
					// Popup rows are looked up by page id, while other page types below are looked
					// up by edition guid and type.
					List<BaseReaderPage> pages = getPageDao(pageType).getPages(pageIds);

					List<BaseReaderPage> resultPages = new ArrayList<>();

					// Nested search, so the cost is the number of given pages times the number of
					// stored pages.
					for(BaseReaderPage compareTo : comparisonList)
					{
						BaseReaderPage match = null;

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

							// This branch only runs for "popup", so the TemplatePage copy is never
							// reached here.
							if(pageType.equals("popup"))
							{
								page = new PopupPage((PopupPage)compareTo);
							}
							else
							{
								page = new TemplatePage((TemplatePage)compareTo);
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

					// Every given page adds exactly one entry, so the sizes always match and the
					// edition is always updated when this block runs.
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

							// Pages of any type other than "template" must be ReaderPage
							// instances, or the cast throws and the whole merge is dropped.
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
	 * Removes the hashes, the database rows and the in-memory cache entries of one edition inside
	 * a single database transaction. The listener gets deliverContent() whether or not the
	 * deletion succeeded, so callers cannot tell a failure from this callback.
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

							PSContentManager.getPageDaoFor(PSContentManager.this, "template").deletePages(id, null, null, 0);

							// Cache keys are the edition id followed by the page type, for example
							// "abc" + "template" gives "abctemplate".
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

								// Pages and popups are only removed when the edition has a page
								// type; with a null type only the edition row is deleted.
								if(pageType != null)
								{
									// The ReaderEdition branch removes cache entries without the
									// lock that the template branch takes around the same cache.
									PSContentManager.getLruContent(PSContentManager.this).remove(id+pageType);
									PSContentManager.getPageDaoFor(PSContentManager.this, pageType).deletePages(id, null, null, 0);

									PSContentManager.getLruContent(PSContentManager.this).remove(id + "popup");
									PSContentManager.getPageDaoFor(PSContentManager.this, "popup").deletePages(id, null, null, 0);
								}
							}
						}
					}
					catch (Throwable t)
					{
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


	/**
	 * Removes every stored edition whose folder is missing on disk or that has no path at all. The
	 * listener gets true when nothing needs removing or the removal finishes, and false on any
	 * error.
	 */
	@Override
	public void dbCleanup(final com.sollario.reader_sdk.component.listener.Listeners.SimpleResult<Boolean> resultListener)
	{
		try
		{
			List<ReaderEdition> editions = mReaderEditionDao.getEditions();
			final List<PageCollection> editionsToRemove = new ArrayList<>();

			for(ReaderEdition edition : editions)
			{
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


	public Bundle changePublicationEndpointOptions(Bundle bundle)
	{
		if(bundle == null)
		{
			bundle = new Bundle();
		}

		return bundle;
	}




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
		PSThreadManager.getInstance().submit(new PageCollectionTask(
				this, edition, listener, 1), "deleteEdition"+edition.getName());
	}



	/**
	 * The listener is called once, after every edition has reported back, and always receives the
	 * full input list, including editions that failed to delete. For a null list it is never
	 * called.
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
					final List<Boolean> deleted = new ArrayList<>();

					if(editions != null)
					{
						final int editionCount = editions.size();

						if(editionCount > 0)
						{
							for(PageCollection edition : editions)
							{
								// deleteEdition queues work on the thread manager, so these
								// deletions run outside the transaction opened here.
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
							// With an empty list the count is zero and matches at once, so the
							// listener gets the empty list straight away.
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
		PSThreadManager.getInstance().submit(new PageTask(
				this, page, listener, 2), "deletePage"+page.getName());
	}

	@Override
	public void deleteTempZip(long timeStamp, final IContentListener<PageCollection> listener)
	{
		PSThreadManager.getInstance().submit(new com.google.android.exoplayer2.video.c_2(this, timeStamp, listener), "deleteTempZip");
	}



	/**
	 * Loads the popup article list for the edition, merges it with stored popup state, saves the
	 * articles and delivers the edition with the given pages attached. A downloaded edition tries
	 * the cache first and falls back to the network feed.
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
						PageCollection issue = PSContentManager.getReaderEditionDao(PSContentManager.this).getEdition(editionGuid);

						Bundle requestBundle = new Bundle();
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

						if(newEdition != null && articles != null)
						{
							newEdition.setPages(pages);

							for(BaseReaderPage popupArticle : articles)
							{
								popupArticle.setIsFromCache(newEdition.isFromCache());
							}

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

			// If no popup endpoint was given, one is built from the edition and its last-modified
			// time; this writes into the caller's options object.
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
							boolean isExpired = false;

							if(obj != null)
							{
								isExpired = obj.isExpired();

								// With no network, an expired cache entry is still used, since the
								// feed cannot be fetched anyway.
								if(!NetworkUtils.isNetworkAvailable(mApplication))
								{
									isExpired = false;
								}

								// Content that came from a zip is used even when expired.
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
										// Cached data that is not in memory is loaded from the
										// entry's folder on disk before giving up on the cache.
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

						// Reached when the cache entry is missing, expired with a network
						// available, has no readable data, or an error occurred; the feed is then
						// requested through getPageListFeed.
						getPageListFeed(edGuid, options, popupsListener);
					}

					@Override
					public void failure(String url, ContentException e)
					{
						try
						{
							if(!NetworkUtils.isNetworkAvailable(mApplication))
							{
								// Offline, a URL carrying a last-modified marker is retried once
								// without it, using the same listener, so a cached copy saved
								// under the plain URL can still be found.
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

				mCacheManager.getCachedObjectByUrl(options.additionalUrl, cacheListener);

				return;
			}

			getPageListFeed(edGuid, options, popupsListener);
		}
		catch (Throwable t)
		{
			onError(null, t, contentListener);
		}
	}

	public void downloadPageContent(@NonNull BaseReaderPage page, final IContentListener<ByteContent> listener)
	{
		try
		{
			ContentOptions options = new ContentOptions();
			options.requestedPath = mPathManager.getCurrentPathForContent(page);
			// The page content request waits at most 30000 milliseconds.
			options.timeout = 30000;

			getBytesFromUrl(page.getUrl(), options, listener);
		}
		catch(Throwable t)
		{
			onError(page, t, listener);
		}
	}


}
