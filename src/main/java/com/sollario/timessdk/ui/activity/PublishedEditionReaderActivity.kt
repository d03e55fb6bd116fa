/*
 * Opens published editions in the template reader. It finds the requested edition in the published
 * editions model, loads a held template straight away, and otherwise shows a loading screen while
 * the edition is fetched or downloaded. Download callbacks drive the footer progress bar. When a
 * template is delivered it replaces mCurrentEdition and reloadEdition is called, which applies one
 * pending section, page number or article guid. loadingScreenVisible is shared state:
 * showLoadingScreen and hideLoadingScreen set it, and the nav bar overrides read it to keep the
 * bars hidden behind the loading screen. onDestroy detaches the reader and passes the stored
 * listeners to removeEdition.
 */
package com.sollario.timessdk.ui.activity

import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ProgressBar

import androidx.fragment.app.Fragment

import com.dorbeza.R
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.activity.popups.PopupContainerActivity
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.content.ContentOptions
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.listener.IBrowsable
import com.sollario.reader_sdk.component.listener.ReaderLoadListener
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.IContent
import com.sollario.reader_sdk.component.`object`.content.PageCollection
import com.sollario.reader_sdk.component.`object`.content.template.TemplateEdition
import com.sollario.reader_sdk.component.`object`.content.template.TemplatePullout
import com.sollario.reader_sdk.component.preferences.ReaderPreferences
import com.sollario.reader_sdk.component.styling.ViewActionRunnable
import com.sollario.reader_sdk.fragment.reader.IReader
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.data.model.PublishedEdition
import com.sollario.timessdk.data.model.PublishedEditionContentModel
import com.sollario.timessdk.data.model.PublishedEditionsModel
import com.sollario.timessdk.ui.fragment.published.PublishedEditionLoadingScreen
import com.sollario.timessdk.ui.fragment.reader.TemplateReader
import com.sollario.timessdk.ui.fragment.reader.contentbrowser.EditionsBrowserFragment
import com.sollario.timessdk.ui.fragment.reader.contentbrowser.MyContentBrowserFragment
import com.sollario.timessdk.ui.fragment.reader.contentbrowser.PublishedEditionsBrowserFragment
import com.sollario.timessdk.ui.fragment.reader.contentbrowser.PublishedMyContentBrowserFragment
import com.sollario.timessdk.ui.widget.TemplateNavigationBar
import com.sollario.timessdk.util.IPublishedEditionListener
import com.sollario.timessdk.util.ITemplateEditionListener
import com.sollario.timessdk.util.PublishedEditionsListener
import com.sollario.utilities.Listeners
import com.sollario.utilities.NetworkUtils

import androidx.transition.EditionsResultCallback

/**
 * Open for further subclasses, while most lifecycle and browser overrides below are final so those
 * paths stay as written here.
 */
open class PublishedEditionReaderActivity : TemplateReaderActivity()
{
	companion object
	{
		const val DEFAULT_STATE = 0
	}

	/**
	 * The published edition being opened. onPageBrowsed and loadContent set it;
	 * updateToolbarProgress matches progress events against its publishedGuid, and onDestroy and
	 * handleAction pass it to removeEdition.
	 */
	var selectedEdition: PublishedEdition? = null
	/**
	 * Fragment laid over the reader during a download; hideLoadingScreen always resets it to null.
	 */
	var loadingScreen: PublishedEditionLoadingScreen? = null
	/**
	 * Set true by showLoadingScreen even when loadingScreen is null, and read by showNavBar and
	 * showFooterNavBar to keep the bars hidden while it holds.
	 */
	var loadingScreenVisible: Boolean = false
	/**
	 * Both listeners are kept in fields so that onDestroy and handleAction can hand the same
	 * instances back to removeEdition.
	 */
	var downloadListener: IPublishedEditionListener? = null
	var downloadEditionListener: ITemplateEditionListener? = null

	/**
	 * Reload the current edition
	 */
	fun reloadEdition()
	{
		try
		{
			// Starts as the shared initial options and is copied only when a reader fragment
			// exists, so pending targets are never written into mInitialContentOptions itself.
			var options = mInitialContentOptions
			// If ReaderFragment is already on the stack, set specific instructions for the article/pnum etc
			if (mReaderFragment != null)
			{
				mReaderFragment!!.resetFirstLoad()
				options = ContentOptions(mInitialContentOptions)
                // Only one pending target is applied, in the order section id, page number,
                // article guid. For example, with pendingSectionId "s1" and pendingPageNum 4, only
                // the section id reaches the TemplateReader and the page number is dropped.
                if (!pendingSectionId.isNullOrEmpty())
                    (mReaderFragment as TemplateReader).requestedSectionId = pendingSectionId
                else if (pendingPageNum > -1)
                    options.pageNum = pendingPageNum
                else if (!pendingArticleGuid.isNullOrEmpty() && pendingArticleGuid!!.isNotEmpty())
                    options.pageId = pendingArticleGuid

				// Pending targets are cleared after one use; when mReaderFragment is null they are
				// neither applied nor cleared, so they wait for a later reload.
				pendingSectionId = null
				pendingPageNum = -1
				pendingArticleGuid = null
			}
			// The reader is made visible before loading, because onPageBrowsed and loadContent
			// hide it while a download runs.
			this.setReaderVisibility(View.VISIBLE);

			// A successful load is reported as loaded(true) to mContentLoadCallback; a failure
			// triggers no callback from here.
			loadContent(mCurrentEdition, options, object : ReaderLoadListener
			{
				override fun loaded()
				{
					mContentLoadCallback.loaded(true)
				}

				override fun failed(e: ContentException?)
				{

				}
			})
		}
		catch (t: Throwable)
		{
			// Throwables are reported through ReaderManager.reportError instead of propagating,
			// the pattern used by each method in this class.
			ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
		}
	}

	/**
	 * Download the selected edition (from gallery)
	 */
	fun downloadPublishedEdition(selectedEdition: PublishedEdition)
	{
		try
		{
			// Nothing is started once the activity is destroyed.
			if (!isDestroyed)
			{
				Log.d("PublishedEditionReader", "downloadPublishedEdition called for ${selectedEdition.editionGuidValue}, mSelectedEdition=${this.selectedEdition?.editionGuidValue}")
				// Forwards percent and completed counts to updateToolbarProgress, which ignores
				// events for other editions.
				downloadListener = object : IPublishedEditionListener
				{
					override fun onDownloadProgress(editionGuid: String?, percentComplete: Int, complete: Int, total: Int, processed: Int)
					{
						updateToolbarProgress(percentComplete, complete, editionGuid)
					}

					// Completion removes the loading screen only if it is still up, then hides the
					// toolbar progress bar.
					override fun onDownloadComplete(aClass: Class<*>?)
					{
						//Is the loading screen still visible?
						if (loadingScreenVisible)
							hideLoadingScreen()
						hideToolbarProgress()
					}

					override fun onContentModelLoaded(publishedEditionContentModel: PublishedEditionContentModel?)
					{
					}

					override fun onContentModelUpdated(model: PublishedEditionContentModel?)
					{
					}

					override fun failed(e: ContentException?)
					{
						e?.printStackTrace()
					}
				}

				downloadEditionListener = object : ITemplateEditionListener
				{
					// An edition with the same id as the current one is merged with it before it
					// replaces mCurrentEdition; either way the reader is then reopened through
					// reloadEdition.
					override fun onEditionLoaded(edition: TemplateEdition?)
					{
						try
						{
							if (edition?.id == mCurrentEdition?.id)
							{
								edition?.mergeWith(mCurrentEdition)
							}
							mCurrentEdition = edition
							reloadEdition()
							// A streamed edition (the sync download) reports no completion: its pages are
							// fetched as they are shown, so the loading screen goes once it is loaded.
							if (loadingScreenVisible)
								hideLoadingScreen()
						}
						catch (t: Throwable)
						{
							ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
						}
					}
				}

				// The listeners are assigned just above, so the non-null assertions hold here.
				SdkManagerInstance.sdkManager?.published?.downloadEdition(selectedEdition, downloadListener!!, downloadEditionListener!!, true)
			}
		}
		catch (t: Throwable)
		{
			ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
		}
	}

	override fun onDestroy()
	{
		try
		{
			// Clears the reader manager's load listener and reader so that they no longer refer to
			// this activity.
			SdkManagerInstance.sdkManager?.readerManager?.sReaderLoadListener = null
			SdkManagerInstance.sdkManager?.readerManager?.setReader(null)
			hideLoadingScreen()
			// Unregisters the listeners stored by downloadPublishedEdition for the selected
			// edition, then drops the references.
			SdkManagerInstance.sdkManager?.published?.removeEdition(selectedEdition, downloadListener, downloadEditionListener)
			downloadListener = null
			downloadEditionListener = null
		}
		catch (t: Throwable)
		{
			ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
		}
		// super.onDestroy runs even when the cleanup above threw.
		super.onDestroy()

	}

	final override fun onContentLoaded()
	{
		super.onContentLoaded()
		try
		{
			// Posted with runOnUiThread so the view change runs on the UI thread, whichever thread
			// delivers the callback.
			runOnUiThread { setVisibilityOfProgressView(View.GONE) }
		}
		catch (t: Throwable)
		{
			ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
		}
	}

	/**
	 * Callback for another page requested from the page browser within TemplateReader.
	 *
	 * @param pageBrowsed The page browsed to.
	 * @param pulloutBrowsed The pullout that was browsed to. Will be null if no pullout at this time.
	 * @param articlePnum The page number requested.
	 * @param async When true, the edition is fetched again even if it is already held.
	 */
	final override fun onPageBrowsed(pageBrowsed: IBrowsable?, pulloutBrowsed: TemplatePullout?, articlePnum: Int, async: Boolean)
	{
		try
		{
			// Only PublishedEdition pages are handled here; any other browsable is ignored and the
			// parent is not called.
			if (pageBrowsed is PublishedEdition)
			{
				// Use pullout browsed to check if loading to the right section of the edition
				if (pulloutBrowsed != null)
				{
					// The pullout's section id becomes pendingSectionId, which reloadEdition later
					// hands to the TemplateReader.
					pendingSectionId = pulloutBrowsed.sectionid
				}
				mUiHandler.post { setVisibilityOfProgressView(View.VISIBLE) }

				// When the page is the edition already held and async is false, the parent handles
				// it; async true always forces a fresh fetch.
				if (mCurrentEdition != null && pageBrowsed.id == mCurrentEdition!!.id && !async)
				{
					//Already holding this page, let the parent handle it
					super.onPageBrowsed(pageBrowsed, pulloutBrowsed, articlePnum, async)
				}
				else
				{
					// Stops listening for this edition's download status before switching to it.
					SdkManagerInstance.sdkManager?.published?.downloadManager?.unListenForDownloadStatus(pageBrowsed, false, false)
					//Convert the page browsed into an Edition
					val template = SdkManagerInstance.sdkManager?.published?.getTemplateEdition(pageBrowsed.publishedGuid)

					//Are we holding this template already?
					if (template != null && !async)
					{
						mCurrentEdition = template
						reloadEdition()
					}
					else
					{
						// Test for network connectivity
						if (NetworkUtils.isConnected(SdkManagerInstance.sdkManager?.readerManager?.applicationContext))
						{
							// Set up the loading screen
							loadingScreen = PublishedEditionLoadingScreen()
							loadingScreen!!.publishedEdition = pageBrowsed
							loadingScreen!!.pullout = pulloutBrowsed
							loadingScreen!!.currentEdition = mCurrentEdition
							showLoadingScreen()

							// Wi-Fi only setting without a Wi-Fi connection
							if (SdkManagerInstance.sdkManager?.isOffline != false && !NetworkUtils.isWifiConnected(SdkManagerInstance.sdkManager?.readerManager?.applicationContext))
							{
								// Pop up an alert with a friendly message
								showToast(getString(R.string.error_opening_titleWifiOnly), getString(R.string.error_opening_wifiOnly))
								hideLoadingScreen()
								return
							}

							//Tear down existing fragment
							if (mReaderFragment is Fragment)
							{
								supportFragmentManager.beginTransaction().remove(mReaderFragment as Fragment).commit()
								supportFragmentManager.popBackStackImmediate()
							}
							//Hide reader container
							mReaderFragment = null
							// Each bar hide is passed true when there is no config or the config
							// uses overlay mode.
							hideNavBar(configSettings == null || configSettings!!.navbarOverlayMode)
							hideFooterNavBar(configSettings == null || configSettings!!.navbarOverlayMode)
							this.setReaderVisibility(View.GONE);

							// Pass down the page browsable object to the loading screen
							loadingScreen?.updateEdition(pageBrowsed)

							// Set before the download starts so that progress events for this
							// edition pass the publishedGuid check in updateToolbarProgress.
							selectedEdition = pageBrowsed

                            // Process request
							downloadPublishedEdition(pageBrowsed)
						}
						else
						{
							// Pop up an alert with a friendly message
							showToast(getString(R.string.error_opening_titleOffline), getString(R.string.error_opening_offline))
						}
					}
				}
			}
		}
		catch (t: Throwable)
		{
			ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
		}

	}

	/**
	 * Reacts only to OPEN_CUSTOM_VIEW with a non-empty string CUSTOM_VIEW of
	 * "downloadWhileReading". The action is always passed on to super, so the result comes from
	 * the parent.
	 */
	override fun handleAction(action: Action?): Boolean
	{
		val params = action?.params
		if (action?.name == Action.ActionName.OPEN_CUSTOM_VIEW &&
				params != null &&
				params.containsKey(Action.ActionParam.CUSTOM_VIEW) &&
				params[Action.ActionParam.CUSTOM_VIEW] is String &&
				!TextUtils.isEmpty(params[Action.ActionParam.CUSTOM_VIEW] as String))
		{
			try
			{
				when (params[Action.ActionParam.CUSTOM_VIEW] as String)
				{
					"downloadWhileReading" ->
					{
						// value holds the EDITION_GUID parameter first and is later reused for the
						// template lookup.
						var value = params[Action.ActionParam.EDITION_GUID]
						var hash = ""
						var hasHash = false

						if (params.containsKey(Action.ActionParam.EDITION_GUID) && !TextUtils.isEmpty(value.toString()))
						{
							hash = value.toString()
							hasHash = true
						}

						// Continues only when VALUE is exactly Boolean.TRUE and an edition guid
						// was given.
						if (params.containsKey(Action.ActionParam.VALUE) && params[Action.ActionParam.VALUE] == java.lang.Boolean.TRUE && hasHash)
						{
							// When the setting requires it, only continue on a Wi-Fi connection
							if (SdkManagerInstance.sdkManager?.isOffline == false || NetworkUtils.isWifiConnected(SdkManagerInstance.sdkManager?.readerManager?.applicationContext))
							{
								val pubEdition = selectedEdition
								if (pubEdition != null)
								{
									value = SdkManagerInstance.sdkManager?.published?.getTemplateEdition(pubEdition.publishedGuid)
									// The edition is downloaded again only when no template is
									// held and the selected edition's guid contains the given
									// hash. Its edition hashes are cleared and its listeners
									// unregistered first.
									if (value == null && pubEdition.editionGuid?.contains(hash) == true)
									{
										//One more check to make sure the hash matches.
										SdkManagerInstance.sdkManager?.readerManager?.contentManager?.removeEditionHashesForPageType(pubEdition.editionGuid)
										SdkManagerInstance.sdkManager?.published?.removeEdition(pubEdition, downloadListener, downloadEditionListener)
										downloadPublishedEdition(pubEdition)
									}
								}
							}
						}
					}
				}
			}
			catch (e: ContentException)
			{
				// Only ContentException is caught here; any other throwable propagates to the
				// caller.
				e.printStackTrace()
			}
		}
		return super.handleAction(action)
	}


	/**
	 * Update the toolbar progress on the reader to represent the downloaded portions of the selected edition.
	 */
	fun updateToolbarProgress(percent: Int, incrementPager: Int, editionGuid: String?)
	{
		try
		{
			Log.d("PublishedEditionReader", "updateToolbarProgress called: editionGuid=$editionGuid, mCurrentEdition=${mCurrentEdition?.editionGuid}, mSelectedEdition=${selectedEdition?.editionGuidValue}/${selectedEdition?.publishedGuid}")
			// Progress counts when the guid matches the current edition's editionGuid or the
			// selected edition's publishedGuid. Events for any other edition are dropped.
			if ((mCurrentEdition != null && mCurrentEdition?.editionGuid == editionGuid) || (selectedEdition != null && selectedEdition?.publishedGuid == editionGuid))
			{
				// Nothing is drawn unless the footer bar is a TemplateNavigationBar.
				val progressBar = (mFooterNavBar as? TemplateNavigationBar)?.progressBar
				progressBar?.post {
					// Progress only moves forward. For example, at 40 an event of 30 leaves it at
					// 40. At 100 the bar resets to 0 and is hidden in a further post.
					if (progressBar?.progress!! < percent) {
						progressBar.progress = percent
					}
					if (percent == 100) {
						progressBar.progress = 0
						progressBar.post { progressBar.visibility = View.GONE }
					} else {
						progressBar.visibility = View.VISIBLE
					}
				}

			}
		}
		catch (t: Throwable)
		{
			ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
		}

	}

	/**
	 * Remove the toolbar progress on the reader
	 */
	fun hideToolbarProgress()
	{
		try
		{
			val progressBar: ProgressBar? = (mFooterNavBar as? TemplateNavigationBar)?.progressBar
			// Posted to the bar's own queue, so it runs after any progress update already posted.
			progressBar?.post { progressBar?.visibility = View.GONE }
		}
		catch (t: Throwable)
		{
			ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
		}

	}

	/**
	 * Hides the extra loading screen on top of the reader if it exists
	 */
	fun hideLoadingScreen()
	{
		try
		{
			// After destruction no fragment transaction runs and the visibility flag is left as it
			// was; only the reference is dropped.
			if (!isDestroyed)
			{
				loadingScreenVisible = false
				if (loadingScreen != null)
				{
					val transaction = supportFragmentManager.beginTransaction()
					transaction.remove(loadingScreen!!)
					transaction.commit()
				}
			}
			loadingScreen = null
		}
		catch (t: Throwable)
		{
			ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
		}
	}

	/**
	 * Shows the extra loading screen on top of the reader if it exists
	 */
	fun showLoadingScreen()
	{
		try
		{
			if (!isDestroyed)
			{
				// The flag is set even without a loading screen, which still keeps the nav bars
				// hidden.
				loadingScreenVisible = true
				if (loadingScreen != null)
				{
					val transaction = supportFragmentManager.beginTransaction()
					// The screen is added over the reader in the inlay container. A SHOWN_VIEW
					// action naming its class is then announced after default parameters are
					// added.
					transaction.add(R.id.reader_fragment_inlayTarget, loadingScreen!!, null)
					transaction.commit()

					val action = Action(Action.ActionName.SHOWN_VIEW, javaClass.simpleName)
					action.addParam(Action.ActionParam.CUSTOM_VIEW, loadingScreen!!.javaClass.simpleName)
					SdkManagerInstance.sdkManager?.readerManager?.actionManager?.addDefaultParams(action)
					SdkManagerInstance.sdkManager?.readerManager?.actionManager?.notify(action)
				}
			}
		}
		catch (t: Throwable)
		{
			ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
		}
	}

	override fun loadContent()
	{
		try
		{
			// Fall back to the current edition if none was requested
			val reqEdGuid = if (!TextUtils.isEmpty(mRequestedEditionGuid)) mRequestedEditionGuid else mCurrentEdition.editionGuid

			val pubEditions = SdkManagerInstance.sdkManager?.published?.getEditionsModel(null, reqEdGuid)

			if (pubEditions != null)
			{
				// Initial targets become pending ones, in the order page id (used as a section
				// id), page number, article guid.
				if (!mInitialContentOptions.pageId.isNullOrEmpty())
					pendingSectionId = mInitialContentOptions.pageId
				else if (mRequestedPnum > -1)
					pendingPageNum = mRequestedPnum
				else if (!mRequestedArticleGuid.isNullOrEmpty() && mRequestedArticleGuid!!.isNotEmpty())
					pendingArticleGuid = mRequestedArticleGuid
				// An explicitly requested edition is opened immediately when it is found in the
				// model.
				if (!mRequestedEditionGuid.isNullOrEmpty())
				{
					selectedEdition = SdkManagerInstance.sdkManager?.published?.findPublishedEdition(mRequestedEditionGuid, pubEditions)
					if (selectedEdition != null)
						openEdition(selectedEdition!!, null, pendingPageNum)
				}
				// Falls back to the published entry for the current edition.
				if (selectedEdition == null)
					selectedEdition = SdkManagerInstance.sdkManager?.published?.findPublishedEdition(mCurrentEdition.editionGuid, pubEditions)
			}

			val pubEdition = selectedEdition
			if (pubEdition != null)
			{
				// When the reader already shows the current edition, it is reopened at the pending
				// page number instead of being reloaded.
				if (mReaderFragment != null && mReaderFragment!!.pageCollection.id == mCurrentEdition.id)
				{
					// Going to a different section in the current edition, refresh it
					openEdition(pubEdition, null, pendingPageNum)
				}
				else
				{
					// Check for the locally held edition in the cache
					val cachedEdition = SdkManagerInstance.sdkManager?.published?.getTemplateEdition(pubEdition.publishedGuid)

					// A held template is loaded and reopened without showing any loading screen.
					if (cachedEdition != null)
						SdkManagerInstance.sdkManager?.published?.loadTemplate(pubEdition, object : ITemplateEditionListener
						{
							override fun onEditionLoaded(edition: TemplateEdition?)
							{
								mCurrentEdition = edition
								reloadEdition()
							}
						})
					else // otherwise, load edition from the downloaded source
					{
						loadingScreen = PublishedEditionLoadingScreen()
						loadingScreen!!.publishedEdition = pubEdition
						// Picks the pullout whose section id equals pendingSectionId; this is null
						// when no section is pending or none matches.
						loadingScreen!!.pullout = pubEdition.pullouts?.firstOrNull { it?.sectionid == pendingSectionId }
						showLoadingScreen()

						// Requests the edition from its persistent download directory, keyed by
						// publication, edition and published guids.
						val options = ContentOptions()
						options.pageType = "template"
						options.uniqueId = pubEdition.publicationGuid
						options.requestedPath = ReaderManagerInstance.getInstance().pathManager.getPersistentDirFor(pubEdition.publicationGuid, pubEdition.editionGuidValue, pubEdition.publishedGuid)

						SdkManagerInstance.sdkManager?.readerManager?.contentManager?.getEdition(pubEdition.editionGuidValue, options, object : IContentManager.IContentListener<PageCollection>
						{
							override fun deliverContent(content: PageCollection?)
							{
								val collection = content as PageCollection?
								try
								{
									var versionChanged = false

									// Only for a template edition not marked downloaded. If a
									// cached published entry under editionGuid plus epochPubDate
									// has a different publishedGuid, the version counts as
									// changed. For example, cached "p2" against selected "p1" sets
									// versionChanged.
									if (collection is TemplateEdition && mInitialContentOptions.downloaded == false)
									{
										//Check if the published version of the edition is cached too
										val pubCollection = SdkManagerInstance.sdkManager?.published?.findEditionByKey(collection.editionGuid + collection.epochPubDate)
										if (pubCollection != null && selectedEdition?.publishedGuid != pubCollection.publishedGuid)
											versionChanged = true
									}

									// A downloaded copy of an unchanged version is loaded from
									// local storage instead of being fetched again.
									if (collection != null && collection.isDownloaded && !versionChanged)
									{
										SdkManagerInstance.sdkManager?.published?.loadTemplate(pubEdition, object : ITemplateEditionListener
										{
											override fun onEditionLoaded(edition: TemplateEdition?)
											{
												mCurrentEdition = edition
												reloadEdition()
											}
										})
									}
									else
									{
										val appContext = SdkManagerInstance.sdkManager?.readerManager?.applicationContext
										// Without a connection the user gets a toast and nothing
										// is fetched.
										if (!NetworkUtils.isConnected(appContext))
										{
											// Pop up an alert with a friendly message
											showToast(getString(R.string.error_opening_titleOffline), getString(R.string.error_opening_offline))
											return
										}
										//Hide reader
										this@PublishedEditionReaderActivity.setReaderVisibility(View.GONE);
										hideNavBar(configSettings == null || configSettings!!.navbarOverlayMode)
										hideFooterNavBar(configSettings == null || configSettings!!.navbarOverlayMode)

										//Wait for edition to be downloaded.
										loadingScreen?.updateEdition(pubEdition)
										// A changed version first has its pages downloaded.
										// downloadPublishedEdition follows whether that download
										// completes or fails.
										if (!versionChanged)
											downloadPublishedEdition(pubEdition)
										else
										    SdkManagerInstance.sdkManager?.published?.downloadPages(appContext, pubEdition.publishedGuid, object : Listeners.CompleteFailedListener
											{
												override fun complete()
												{
													downloadPublishedEdition(pubEdition)
												}

												override fun failed()
												{
													downloadPublishedEdition(pubEdition)
												}
											})
									}
								}
								catch (t: Throwable)
								{
									ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
								}

							}

							override fun failed(e: ContentException?)
							{
								e?.printStackTrace()
								// No copy of the edition is held yet: it is fetched as one not downloaded.
								if (e?.error == ContentException.Reason.MISSING_CACHE)
									deliverContent(null)
								else
									hideLoadingScreen()
							}
						})
					}
				}
			}
			else
			{
				// Edition not found in the published editions list, load it directly
				val options = ContentOptions()
				options.pageType = "template"
				options.uniqueId = mCurrentEdition.publicationId
				// Unlisted editions are fetched by guid. Their template is loaded only if a cached
				// published entry exists under editionGuid plus epochPubDate.
				SdkManagerInstance.sdkManager?.readerManager?.contentManager?.getEdition(reqEdGuid, options, object : IContentManager.IContentListener<PageCollection>
				{
					override fun failed(e: ContentException?)
					{

					}

					override fun deliverContent(content: PageCollection?)
					{
						val collection = content as PageCollection?
						try
						{
							if (collection is TemplateEdition)
							{
								val cachedEdition = SdkManagerInstance.sdkManager?.published?.findEditionByKey(collection.editionGuid + collection.epochPubDate)
								if (cachedEdition != null)
									SdkManagerInstance.sdkManager?.published?.loadTemplate(cachedEdition, object : ITemplateEditionListener
									{
										override fun onEditionLoaded(edition: TemplateEdition?)
										{
											mCurrentEdition = edition
											reloadEdition()
										}
									})
							}
						}
						catch (t: Throwable)
						{
							t.printStackTrace()
						}

					}
				})
			}

			// Request fields are cleared after each call, so a later loadContent falls back to the
			// current edition.
			mRequestedEditionGuid = null
			mRequestedPnum = -1
			mRequestedArticleGuid = null
		}
		catch (t: Throwable)
		{
			ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
		}

	}

	/**
	 * The returned Runnable loads the published editions when run. It passes the model's editions,
	 * the locally held editions when the model is null, or null on failure.
	 */
	final override fun getEditionsForBrowser(pickNextTemplate: EditionsResultCallback): Runnable
	{
		return Runnable {
			val editionsListener = object : PublishedEditionsListener
			{
				override fun onPublishedEditionsLoaded(model: PublishedEditionsModel?)
				{
					// Fall back to the locally held editions
					if (model == null)
					{
						pickNextTemplate.result(sdkManager?.published?.getEditions()?.allEditions)
						return
					}
					pickNextTemplate.result(model.allEditions)
				}

				override fun failed(e: ContentException?)
				{
					ReaderManager.reportError(e)
					pickNextTemplate.result(null)
				}
			}
			sdkManager?.published?.loadEditions(editionsListener)
		}
	}

    final override fun createEditionsBrowserFragment(): EditionsBrowserFragment
    {
        return PublishedEditionsBrowserFragment()
    }
    final override fun createMyContentBrowserFragment(): MyContentBrowserFragment
    {
        return PublishedMyContentBrowserFragment()
    }

	final override fun showNavBar()
	{
		// Kept hidden while the loading screen covers the reader.
		if (!loadingScreenVisible)
		{
			super.showNavBar()
		}
	}

	final override fun showFooterNavBar()
	{
		// The footer also stays hidden while the reader's page browser is shown.
		if (!loadingScreenVisible && (mReaderFragment == null || !mReaderFragment!!.isPageBrowserVisible))
		{
			super.showFooterNavBar()
		}
	}


	final override fun setupComponents()
	{
		try
		{
			// Forces the auto-hide setting to -999 and stores it under "isDisappearNavBarEnabled"
			// before super.setupComponents runs. The write happens only when the value differs.
			if (SdkManagerInstance.sdkManager?.readerManager?.configManager?.readerAutoHideNavBars != -999)
			{
				SdkManagerInstance.sdkManager?.readerManager?.configManager?.readerAutoHideNavBars = -999
				ReaderPreferences.getUserPrefs().edit().putInt("isDisappearNavBarEnabled", -999).apply()
			}
		}
		catch (t: Throwable)
		{
			t.printStackTrace()
		}

		super.setupComponents()
	}

	/**
	 * Sets the visibility of the readerFragmentTarget element.
	 * @param visibility
	 */
	fun setReaderVisibility(visibility: Int)
	{
		try
		{
			val readerFragViewTarget = findViewById<View>(readerFragmentTarget)
			// A change is posted only when the view's current visibility differs, so repeating the
			// current value does nothing.
			if (readerFragViewTarget.visibility != visibility)
			{
				readerFragViewTarget.post(ViewActionRunnable(readerFragViewTarget, visibility, 2))
			}
		}
		catch (t: Throwable)
		{
			ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
		}
	}
}
