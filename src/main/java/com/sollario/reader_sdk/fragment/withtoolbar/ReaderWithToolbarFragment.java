/*
 * Hosts a reader fragment inside a toolbar screen and keeps its controls in step with reader
 * events: the header and footer nav bars, the menu drawer, the floating menu, the tutorial
 * overlay, the adverts, the text-to-speech panel and the font adjuster. Lifecycle callbacks drive
 * setup: setupArguments resolves the edition and content options, setupComponents registers the
 * fragment as an action observer, setupViews binds each UI module, and doPostOnCreateView loads
 * the reader unless mManualLoad is set. Actions from the action manager arrive in handleAction,
 * which either acts directly or builds paired action and state lists. Those lists flow through
 * onStateChanged into refreshControls, which updates nav bar and menu item states. onPause and
 * onDestroy stop speech, detach the observer and save the edition for a later renewal load.
 */
package com.sollario.reader_sdk.fragment.withtoolbar;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.sollario.downloads.cache.BufferedDiskBasedCache;
import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.activity.FragmentHolderActivity;
import com.sollario.reader_sdk.activity.IReaderContainer;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.action.IActionListener;
import com.sollario.reader_sdk.component.config.EditionState;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.downloads2.edition.IEditionManager;
import com.sollario.reader_sdk.component.downloads2.edition.PSEditionManager;
import com.sollario.reader_sdk.component.fontadjuster.FontAdjusterView;
import com.sollario.reader_sdk.component.listener.LoadingCallback;
import com.sollario.reader_sdk.component.listener.ReaderLoadListener;
import com.sollario.reader_sdk.component.menu.IMenuView;
import com.sollario.reader_sdk.component.menu.PSFloatingMenu;
import com.sollario.reader_sdk.component.menu.PSMenuDrawer;
import com.sollario.reader_sdk.component.menu.PSMenuFAB;
import com.sollario.reader_sdk.component.menu.PSMenuHelper;
import com.sollario.reader_sdk.component.navigation.PSNavigationBarView;
import com.sollario.reader_sdk.component.object.config.IConfigItem;
import com.sollario.reader_sdk.component.object.config.IConfigMenu;
import com.sollario.reader_sdk.component.object.config.IConfigNavigationBar;
import com.sollario.reader_sdk.component.object.config.PSAdvert;
import com.sollario.reader_sdk.component.object.config.PSConfigFloatingMenu;
import com.sollario.reader_sdk.component.object.config.PSConfigGenericReaderSettings;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState;
import com.sollario.reader_sdk.component.object.config.PSConfigNavigationBarItems;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ByteContent;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.PageGroups;
import com.sollario.reader_sdk.component.object.content.PopupContentObject;
import com.sollario.reader_sdk.component.object.content.PopupPage;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.ReaderPage;
import com.sollario.reader_sdk.component.object.misc.ActionStateHolder;
import com.sollario.reader_sdk.component.preferences.ReaderPreferences;
import com.sollario.reader_sdk.component.text_to_speech.PSTextToSpeechView;
import com.sollario.reader_sdk.component.text_to_speech.TTSData;
import com.sollario.reader_sdk.component.text_to_speech.TTSDataList;
import com.sollario.reader_sdk.component.text_to_speech.TTSDataParser;
import com.sollario.reader_sdk.component.text_to_speech.TTSPlayer;
import com.sollario.reader_sdk.component.text_to_speech.TTSPlayerFactory;
import com.sollario.reader_sdk.component.threading.PSThreadManager;
import com.sollario.reader_sdk.component.tutorial.TutorialView;
import com.sollario.reader_sdk.fragment.page.popup.PopupPageFragment;
import com.sollario.reader_sdk.fragment.reader.IReader;
import com.sollario.reader_sdk.util.PSUtils;
import com.sollario.utilities.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * <ul>
 * <li>Responsible for ensuring the following ReaderControls behaviours:</li>
 * <li>Wire up of controls - e.g. toolbar and navigation</li>
 * <br/>
 * <li>Change in state behaviour of items - e.g. bookmark and page navigation items after a page change</li>
 * </ul>
 */
@Deprecated
public class ReaderWithToolbarFragment extends BaseToolbarFragment implements IActionListener, IReaderContainer,
		PSTextToSpeechView.ITextToSpeechCallback, TTSPlayer.TTSPlayerCallback {
	/**
	 * Used as the log tag and as the origin of every Action and ContentException created in this
	 * class.
	 */
	protected static final String TAG = "PS_ReaderContainerActivity";

	/* Request Details */
	@Nullable
	protected ReaderEdition mCurrentEdition;
	/**
	 * When true, doPostOnCreateView skips loadContent, so some other caller must start the reader
	 * load.
	 */
	private boolean mManualLoad;
	protected String mPopupId;
	/**
	 * Filled from the "editionGuid" argument in setupArguments.
	 */
	protected String mRequestedEditionGuid;
	/**
	 * -1 means no page was requested; setupArguments then takes the page number from
	 * mInitialContentOptions.
	 */
	protected int mRequestedPnum = -1;
	/**
	 * When empty after setupArguments reads the arguments, it falls back to
	 * mInitialContentOptions.pageId.
	 */
	protected String mRequestedArticleGuid;

	/* Options */
	protected LoadingCallback mContentLoadCallback;

	/* UI Modules */
	protected FontAdjusterView mFontAdjuster;
	/**
	 * Bound in setupTts; closeTTS dereferences it without a null check, so a layout used with TTS
	 * must contain textToSpeechView.
	 */
	protected PSTextToSpeechView mTextToSpeechView;
	/**
	 * Set by setReader from loadContent; most methods check it for null because the reader appears
	 * only after content starts loading.
	 */
	protected IReader<? extends PageCollection> mReaderFragment;
	/**
	 * Bound in setupMenu from menu_drawerLayout; null when the layout has no drawer, and every use
	 * checks for that.
	 */
	protected PSMenuDrawer mMenuDrawer;
	/**
	 * Looked up lazily in setupNavBarToggle and kept for later calls, so the view lookup happens
	 * once.
	 */
	protected ImageView mToolbarToggle;

	//Floating fab btn
	protected PSFloatingMenu mMenuFabView;
	/**
	 * Bound in setupMenu before the floating menu config is checked, and hidden when there is no
	 * floating menu.
	 */
	protected PSMenuFAB mMenuFabBtn;
	/**
	 * Bound in setupTutorial; onBackPressed and onMenuFabClicked check isHidden on it to decide
	 * what the press or click does.
	 */
	protected TutorialView mTutorialView;

	/**
	 * Holds the spinner from the most recent page-number dialog; its tag stores the orientation
	 * that its adapter was built for.
	 */
	protected Spinner mPageNumberSpinner;
	/**
	 * Chosen in setupArguments: the "arg_content_options" parcelable, otherwise defaults pointing
	 * at reader_container and the configured reader class.
	 */
	protected ContentOptions mInitialContentOptions;

	/* AdView */
	protected AdView mAdViewTop;
	protected AdView mAdViewBottom;
	/**
	 * Container views that showAdView and hideAdView toggle; they are looked up only for pages
	 * whose type is "normal".
	 */
	protected View mAdViewToolbar;
	protected View mAdViewFooter;


	/**
	 * Holds the most recent actions, keeping at most five entries.
	 */
	protected LinkedList<Action> mActionStack = new LinkedList<Action>() {
		// With five entries already stored, adding a sixth first removes the oldest, so the list
		// never grows past five; onPageChanged reads the entry before the newest.
		int capacity = 5;

		@Override
		public boolean add(Action object) {
			if (size() >= capacity) {
				removeFirst();
			}
			return super.add(object);
		}
	};
	/**
	 * A single counter shared by every task that fetchAdd schedules, so with both top and bottom
	 * adverts active the four-request limit covers both views together; onPageChanged resets it to
	 * 0.
	 */
	protected int mAdCount = 0;
	/**
	 * For apps which use toolbar with a back btn in header
	 */
	protected boolean mBackBtnInToolbar = false;
	/**
	 * True until the content callback reports its first load; setupArguments also re-reads the
	 * content options while it is still true.
	 */
	protected boolean mFirstLoad = true;

	/**
	 * Registered while the field is initialised, which the activity result API requires before the
	 * fragment is created; results are only logged.
	 */
	protected ActivityResultLauncher<Intent> mActivityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
			result -> logActivityResult(result));
	/**
	 * Ignores the result code and data; the launched archive, search, bookmarks and downloads
	 * screens return nothing that this fragment uses.
	 */
	private static void logActivityResult(ActivityResult result) {
		Log.d(TAG, "onActivityResult: ");
	}

	//Adverts
	protected ScheduledExecutorService scheduleTaskExecutor;

	/**
	 * Obtained in setupTts with this fragment as its callback; onDestroy sets it to null, so later
	 * TTS calls rely on their catch blocks.
	 */
	protected TTSPlayer ttsPlayer;
	/**
	 * The audio fields are built by requestAudioFocus; releaseAudioFocus uses the stored listener,
	 * so nothing is released before the first request.
	 */
	private AudioManager audioManager = null;
	private AudioFocusRequest audioFocusRequest;
	private AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = null;
	private AudioAttributes audioAttributes = null;

	/**
	 * Caches parsed TTS data by the cache key of the popup's share link, so a page is parsed once;
	 * onParagraphChange looks entries up by the id it receives.
	 */
	protected Map<String, TTSData> ttsDataMap = new HashMap<>();
	/**
	 * Set when the page browser opens; checkForAutoHideNavBars will not schedule a hide while it
	 * is true, and autoHideNavBars closes the browser through onBackPressed.
	 */
	protected boolean isPageBrowserVisible;
	protected boolean isFontAdjusterDialogVisible;
	protected boolean isTTSDialogVisible;
	/**
	 * One-shot arming flag: checkForAutoHideNavBars schedules a hide only while it is true and
	 * clears it, so a second call does not queue a second hide.
	 */
	protected boolean mHideNavBarsAfterDuration;

	/**
	 * Returns TTS data only when the pager's current item is a PopupPageFragment with a content
	 * object; other pages and any failure give null. Data is parsed on first request for a share
	 * link and cached; when the parsed data has no image, the current PopupPage's thumbnail URL is
	 * used instead.
	 */
	private TTSData getTTsData() {
		try {
			int currentPageIndex = mReaderFragment.getCurrentPageIndex();
			Fragment fragment = mReaderFragment.getPagesAdapter().getItem(currentPageIndex);
			if (fragment instanceof PopupPageFragment) {
				PopupContentObject contentObject = ((PopupPageFragment) fragment).getPopupContentObject();
				if (contentObject != null) {
					// A null parse result is stored too, but because get then returns null again,
					// the next call parses that page once more.
					if (ttsDataMap.get(BufferedDiskBasedCache.getCacheKey(contentObject.getShareLink())) == null) {
						TTSData ttsData = TTSDataParser.parseTTSContent(contentObject);
						if (ttsData != null) {
							try {
								// Only an empty image is filled in; an image that came from the
								// parsed content is kept.
								if (ttsData.getImage() == null || TextUtils.isEmpty(ttsData.getImage())) {
									BaseReaderPage baseReaderPage = mReaderFragment.getCurrentPage();
									if (baseReaderPage instanceof PopupPage) {
										PopupPage popupPage = (PopupPage) baseReaderPage;
										if (popupPage.getThumbnailUrl() != null && !TextUtils.isEmpty(popupPage.getThumbnailUrl()))
											ttsData.setImage(popupPage.getThumbnailUrl());
									}
								}
							} catch (Throwable t) {
								// A failure while looking up the thumbnail is reported, but the
								// parsed data is still cached and returned below.
								ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
								contentException.setInternalException(t);
								ReaderManager.reportError(contentException);
							}
						}
						// The key is computed from the share link each time, so the put and the
						// get below must use the same link value.
						ttsDataMap.put(BufferedDiskBasedCache.getCacheKey(contentObject.getShareLink()), ttsData);
					}
					return ttsDataMap.get(BufferedDiskBasedCache.getCacheKey(contentObject.getShareLink()));
				}
			}
		} catch (Throwable throwable) {
			ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
			contentException.setInternalException(throwable);
			ReaderManager.reportError(contentException);
		}
		return null;
	}

	/**
	 * Hook for subclasses, run once from the content load callback on the first successful load;
	 * mFirstLoad is cleared right after it.
	 */
	public void onFirstLoad() {
	}

	/**
	 * Hook for subclasses, run on every successful content load, before onContentUpdated and
	 * onFirstLoad.
	 */
	public void onContentLoaded() {
	}

	/**
	 * Hook for subclasses, run only when the load callback reports that the content was updated.
	 */
	public void onContentUpdated() {
	}

	/**
	 * Central dispatcher for actions delivered by the action manager. It records the action, reads
	 * its STATE parameter (DEFAULT if absent), and switches on the name. Cases that return inside
	 * the switch decide the result themselves; cases that break fall through to return true.
	 * PAGE_CHANGED, unknown names and any thrown exception return false.
	 */
	@Override
	public boolean handleAction(Action action) {
		if (action != null) {
			try {
				// Added before dispatch, so when onPageChanged runs the newest stack entry is this
				// PAGE_CHANGED and the one before it is the action that caused it.
				mActionStack.add(action);
				Action.ActionName actionName = action.getName();
				Log.w(TAG, "Action: " + action);
				HashMap<Action.ActionParam, Object> props = action.getParams();
				// A null parameter map is allowed; hasProps guards every later props lookup except
				// in the cases that test props for null themselves.
				boolean hasProps = true;
				if (props == null) {
					hasProps = false;
				} else {
					//a call from a button cancels any pending auto-hide
					if (props.containsKey(Action.ActionParam.BUTTON_CALL)) {
						cancelAutoHideNavBars();
					}
				}

				// For example, an action carrying STATE = ACTIVE passes ACTIVE to
				// handleSingleAction, while an action without STATE, or with a non-ITEM_STATE
				// value, passes DEFAULT.
				PSConfigItemState.ITEM_STATE state = PSConfigItemState.ITEM_STATE.DEFAULT;

				if (hasProps) {
					Object stateO = props.get(Action.ActionParam.STATE);
					if (stateO instanceof PSConfigItemState.ITEM_STATE) {
						state = (PSConfigItemState.ITEM_STATE) stateO;
					}
				}

				switch (actionName) {
					// Closes the font adjuster and TTS panel before updating bookmark, download
					// and page-step items for the new page; this case reports false even though it
					// did the work.
					case PAGE_CHANGED:
						onClose();
						onPageChanged(action, createPageChangedActions(action, props));
						return false;
					// Both route through onBackPressed, which closes only the topmost open layer,
					// so one action may close a drawer instead of leaving the reader.
					case CLOSE_READER:
					case CLOSE_VIEW:
						onBackPressed();
						Log.d(TAG, "Action: " + actionName);
						return true;
					// The archive screen class comes from the class manager; the
					// "arg_loadedFromReader" flag tells the launched screen that the reader opened
					// it.
					case OPEN_ARCHIVE:
						Class<?> archiveClass = ReaderManagerInstance.getInstance().getClassManager().getArchiveClass();
						Bundle args = new Bundle();
						args.putBoolean("arg_loadedFromReader", true);

						Intent intent = new Intent(getActivity(), archiveClass);
						intent.putExtras(args);
						mActivityLauncher.launch(intent);
						Log.d(TAG, "Action: " + actionName);
						return true;
					// Passes the reader's edition guid to the search screen; with no reader set
					// this throws and the catch at the end reports it.
					case OPEN_SEARCH:
						Class<?> searchClass = ReaderManagerInstance.getInstance().getClassManager().getSearchClass();
						Bundle bundle = new Bundle();
						bundle.putString("arg_edition_id", mReaderFragment.getPageCollection().getEditionGuid());
						bundle.putBoolean("arg_loadedFromReader", true);

						Intent searchIntent = new Intent(getActivity(), searchClass);
						searchIntent.putExtras(bundle);
						mActivityLauncher.launch(searchIntent);
						Log.d(TAG, "Action: " + actionName);
						return true;
					// The edition is handed over through the courier manager only when one exists
					// and the collection is a ReaderEdition; the page type is fixed to "normal".
					case OPEN_BOOKMARKS:
						Class<?> bookmarkClass = ReaderManagerInstance.getInstance().getClassManager().getBookmarksClass();
						Bundle extras = new Bundle();
						extras.putBoolean("arg_loadedFromReader", true);
						if (ReaderManagerInstance.getInstance().getCourierManager() != null) {
							PageCollection edition = mReaderFragment.getPageCollection();
							if (edition instanceof ReaderEdition) {
								ReaderEdition readerEdition = (ReaderEdition) edition;
								ReaderManagerInstance.getInstance().getCourierManager()
										.passObjectViaBundle(extras, readerEdition, readerEdition.getEditionGuid());
							}
						}
						extras.putString("arg_page_type", "normal");

						Intent bookIntent = new Intent(getActivity(), bookmarkClass);
						bookIntent.putExtras(extras);
						mActivityLauncher.launch(bookIntent);
						Log.d(TAG, "Action: " + actionName);
						return true;
					// Same hand-over as bookmarks but without a page type extra.
					case OPEN_DOWNLOADS:
						Class<?> downloadsClass = ReaderManagerInstance.getInstance().getClassManager().getDownloadsClass();
						Bundle downloadArguments = new Bundle();
						downloadArguments.putBoolean("arg_loadedFromReader", true);
						if (ReaderManagerInstance.getInstance().getCourierManager() != null) {
							PageCollection edition = mReaderFragment.getPageCollection();
							if (edition instanceof ReaderEdition) {
								ReaderEdition readerEdition = (ReaderEdition) edition;
								ReaderManagerInstance.getInstance().getCourierManager()
										.passObjectViaBundle(downloadArguments, readerEdition, readerEdition.getEditionGuid());
							}
						}
						Intent intentdownload = new Intent(getActivity(), downloadsClass);
						intentdownload.putExtras(downloadArguments);
						mActivityLauncher.launch(intentdownload);
						Log.d(TAG, "Action: " + actionName);
						return true;
					// Starts a background download of the reader's collection; progress and
					// delivery are only logged in debug builds, and failures go to
					// onContentException.
					case DOWNLOAD_EDITION:
						IContentManager.IContentProgressListener progressListener = new IContentManager.IContentProgressListener() {
							@Override
							public void progressUpdate(String guid, int progress, PSEditionManager.PSDownloadState totalProgress) {
								if (PSUtils.isDebug()) {
									Log.d(TAG, "Downloaded: " + progress + "%");
								}
							}

							@Override
							public void deliverContent(IContent content) {
								if (PSUtils.isDebug()) {
									Log.d(TAG, "Downloaded and unzipped: " + content.getUrl());
								}
							}

							@Override
							public void failed(ContentException exception) {
								onContentException(exception);
							}
						};
						//Download a copy in background
						ReaderManagerInstance.getInstance().getEditionManager()
								.get(mReaderFragment.getPageCollection(), progressListener);
						Log.d(TAG, "Action: " + actionName);
						return true;
					// Removes the stored copy in the background and shows a toast for either
					// result; the success toast appends the collection's display name.
					case DELETE_EDITION:
						IContentManager.IContentListener contentListener = new IContentManager.IContentListener<PageCollection>() {
							@Override
							public void failed(ContentException exception) {
								onContentException(exception);
								PSUtils.displayToast(
										getContext(),
										getString(R.string.toast_edition_deleted_failure)
								);
							}

							@Override
							public void deliverContent(PageCollection content) {
								if (PSUtils.isDebug()) {
									Log.d(TAG, "Deleted: " + content.getUrl());
								}
								PSUtils.displayToast(
										getContext(),
										getString(R.string.toast_edition_deleted_success) + ": " + content.getDisplayName()
								);
							}
						};
						//Delete the stored copy in background
						ReaderManagerInstance.getInstance().getEditionManager().remove(
								mReaderFragment.getPageCollection(),
								contentListener
						);
						Log.d(TAG, "Action: " + actionName);
						return true;
					// Each of these names becomes a one-item state change carrying the STATE read
					// above, so nav bar and menu items bound to that action redraw.
					case PAGE_DELETED:
					case PAGE_SAVED:
					case BOOKMARK_ADDED:
					case BOOKMARK_REMOVED:
					case DELETED_EDITION:
					case DOWNLOAD_EDITION_FAILED:
					case DOWNLOAD_EDITION_FINISHED:
					case DOWNLOAD_EDITION_STARTED:
					case ORIENTATION_CHANGED:
						handleSingleAction(action, state);
						return true;
					// Turns the panel's visibility into the state of the TOGGLE_TTS_DIALOG item.
					// Without an integer VISIBILITY the holder is null, the case breaks, and the
					// method still returns true.
					case TTS_DIALOG_VISIBILITY_CHANGED: {
						ActionStateHolder actionStateHolder = handleTTSDialogVisibilityChange(action, props);

						if (actionStateHolder != null) {
							onStateChanged(actionStateHolder.mActions, actionStateHolder.mStates);
							return true;
						}
						break;
					}
					// Same pattern as the TTS case, applied to the FONT_ADJUSTER item.
					case FONT_ADJUSTER_VISIBILITY_CHANGED: {
						ActionStateHolder actionStateHolder = handleFontAdjusterDialogVisibilityChange(action, props);

						if (actionStateHolder != null) {
							onStateChanged(actionStateHolder.mActions, actionStateHolder.mStates);
							return true;
						}
						break;
					}
					// Same pattern for the page browser; the handler also updates
					// isPageBrowserVisible and the footer nav bar.
					case PAGEBROWSER_VISBILITY_CHANGED: {
						ActionStateHolder actionStateHolder = handlePageBrowserVisibilityChange(action, props);

						if (actionStateHolder != null) {
							onStateChanged(actionStateHolder.mActions, actionStateHolder.mStates);
							return true;
						}
						break;
					}
					// Hides the TTS dialog first, then applies the page-change and fit-to-width
					// states for the newly loaded edition.
					case EDITION_LOADED: {
						handleTTSDialogAction(View.GONE);
						ActionStateHolder actionStateHolder = handleEditionLoaded(action, props);

						if (actionStateHolder != null) {

							onStateChanged(actionStateHolder.mActions, actionStateHolder.mStates);

							if (props != null) {
								if (props.get(Action.ActionParam.PAGE_NUM) instanceof Integer) {
									int pnum = (Integer) props.get(Action.ActionParam.PAGE_NUM);
									Log.d(TAG, "Action: " + actionName + " to " + pnum);
								}
								if (props.get(Action.ActionParam.EDITION_GUID) instanceof String) {
									String guid = (String) props.get(Action.ActionParam.EDITION_GUID);
									// Preferences named by getEditionPrefsKey record each edition
									// guid already shown, so the browser opens on launch at most
									// once per edition, and only when pageBrowserOnLaunch and
									// displayNavBarOnLaunch are both set.
									SharedPreferences prefs = ReaderPreferences.getPrefs(getEditionPrefsKey());
									if (getConfigSettings() != null
											&& getConfigSettings().pageBrowserOnLaunch
											&& getConfigSettings().displayNavBarOnLaunch
											&& !prefs.getBoolean(guid, false)) {
										ReaderPreferences.addPref(prefs, guid, true);
										mReaderFragment.showPageBrowser(R.id.pageBrowser_container);
									}
								}
							}

							// When the config hides nav bars on launch, they are hidden at once
							// instead of waiting for the auto-hide delay.
							if (getConfigSettings() != null && !getConfigSettings().displayNavBarOnLaunch) {
								autoHideNavBars();
							}
						}

						break;
					}
					// Delegated to the action manager with the current context.
					case NOT_SUPPORTED:
						ReaderManagerInstance.getInstance().getActionManager()
								.handleNotSupported(getContext(), action);
						return true;
					// For example, FIT_TO_WIDTH = true gives ACTIVE; false or a missing value
					// keeps the STATE read above. Without any params no state change is sent, but
					// the case still returns true.
					case UPDATED_FIT_TO_WIDTH:
						if (hasProps) {
							Object fitToWidth = props.get(Action.ActionParam.FIT_TO_WIDTH);
							handleSingleAction(
									action,
									(fitToWidth instanceof Boolean && (boolean) fitToWidth) ?
											PSConfigItemState.ITEM_STATE.ACTIVE : state
							);
						}
						Log.d(TAG, "Action: " + actionName);
						return true;
					case OPEN_PAGE_NUMBER_SPINNER:
						openPageNumberSpinner();
						Log.d(TAG, "Action: " + actionName);
						return true;
					// Opens a closed drawer or closes an open one; without a drawer only an error
					// is logged, and the case still returns true.
					case TOGGLE_MENU:
						if (mMenuDrawer != null) {
							String menuAction = "";
							if (mMenuDrawer.isDrawerOpen()) {
								mMenuDrawer.closeDrawer();
								menuAction = "closed";
							} else {
								mMenuDrawer.openDrawer();
								menuAction = "opened";
							}
							Log.d(TAG, "Action: " + actionName + " - " + menuAction);
						} else {
							Log.e(TAG, "No menu to toggle");
						}
						return true;
					// Only a visible floating menu is hidden; otherwise the action does nothing
					// beyond the log line.
					case CLOSE_MENU:
						if (mMenuFabView != null && !mMenuFabView.isHidden()) {
							mMenuFabView.shouldHideMenu(true);
						}
						Log.d(TAG, "Action: " + actionName);
						return true;
					case TOGGLE_TTS_DIALOG:
						handleTextToSpeech(actionName, props);
						Log.d(TAG, "Action: " + actionName);
						return true;
					case FONT_ADJUSTER:
						handleFontAdjuster(actionName, props);
						Log.d(TAG, "Action: " + actionName);
						return true;
					// "tutorial" and "PageBrowser" are matched ignoring case; other names are
					// ignored. A second "PageBrowser" request while the browser is marked visible
					// calls onBackPressed instead of opening it again.
					case OPEN_CUSTOM_VIEW:
						if (props != null && props.size() > 0) {
							Object customView = props.get(Action.ActionParam.CUSTOM_VIEW);
							if (customView instanceof String) {
								String custom = (String) customView;
								if ("tutorial".equalsIgnoreCase(custom)) {
									mTutorialView.showTutorial();
								} else if ("PageBrowser".equalsIgnoreCase(custom)) {
									if (isPageBrowserVisible)
										onBackPressed();
									else {
										// Set before the browser opens so a pending auto-hide,
										// which checks this flag, will not be scheduled again;
										// pending hides are cancelled as well.
										isPageBrowserVisible = true;
										cancelAutoHideNavBars();
										mReaderFragment.showPageBrowser(R.id.pageBrowser_container);
									}
								}
							}
						}

						Log.d(TAG, "Action: " + actionName);
						return true;

					// Only in magazine mode does a tap flip nav bar visibility; showing leaves the
					// bars up with no new hide scheduled, and hiding happens immediately through
					// autoHideNavBars.
					case PDF_TAPPED:
						if (getConfigSettings().magazineMode) {
							cancelAutoHideNavBars();
							mNavBarsAreVisible = !mNavBarsAreVisible;
							if (mNavBarsAreVisible) {
								showNavBar();
								showFooterNavBar();
							} else {
								autoHideNavBars();
							}
							return true;
						}
						break;
					// The VISIBILITY parameter always updates mNavBarsAreVisible, but bars and
					// adverts change only when hideNavbarOnPinchToZoom is set; showing them again
					// re-arms the one-shot auto-hide.
					case PDF_PINCH_TO_ZOOM:
						if (hasProps) {
							Object visibility = props.get(Action.ActionParam.VISIBILITY);
							if (visibility instanceof Integer) {
								mNavBarsAreVisible = ((int) visibility == View.VISIBLE);
								if (getConfigSettings().hideNavbarOnPinchToZoom) {
									if (mNavBarsAreVisible) {
										cancelAutoHideNavBars();
										showNavBar();
										showFooterNavBar();
										showAdView();
										mHideNavBarsAfterDuration = true;
										checkForAutoHideNavBars();
									} else {
										hideNavBar(true);
										hideFooterNavBar(true);
										hideAdView();
									}
									return true;
								}
							}
						}
						break;
					// Like pinch to zoom but without the config check or the advert changes;
					// hiding goes through autoHideNavBars so the page browser is closed too.
					case TOGGLE_NAVBAR_VISIBILITY:
						if (hasProps) {
							Object visibility = props.get(Action.ActionParam.VISIBILITY);
							if (visibility instanceof Integer) {
								mNavBarsAreVisible = ((int) visibility == View.VISIBLE);
								if (mNavBarsAreVisible) {
									cancelAutoHideNavBars();
									showNavBar();
									showFooterNavBar();
									mHideNavBarsAfterDuration = true;
									checkForAutoHideNavBars();
								} else {
									autoHideNavBars();
								}
								return true;
							}
						}
						break;
					// Flips visibility after cancelling any pending hide. For example, visible
					// bars become hidden at once; hidden bars are shown and a new hide is
					// scheduled after the configured delay.
					case NAVBAR_TOGGLE:
						cancelAutoHideNavBars();

						mNavBarsAreVisible = !mNavBarsAreVisible;
						if (mNavBarsAreVisible) {
							showNavBar();
							showFooterNavBar();
							mHideNavBarsAfterDuration = true;
							checkForAutoHideNavBars();
						} else {
							autoHideNavBars();
						}
						return true;
					// Unlike OPEN_CUSTOM_VIEW this does not set isPageBrowserVisible itself; the
					// flag changes when a PAGEBROWSER_VISBILITY_CHANGED action is handled.
					case TOGGLE_PAGEBROWSER:
						if (isPageBrowserVisible)
							onBackPressed();
						else
							mReaderFragment.showPageBrowser(R.id.pageBrowser_container);
						return true;
					// Steps or sets the stored popup font size.
					case FONT_RESIZE:
						adjustFontTextSize(actionName, props);
						return true;
					// Unrecognised names return false, which a caller can read as not handled.
					default:
						return false;
				}
				// Reached by the cases that break: visibility changes, EDITION_LOADED, and tap,
				// pinch and visibility cases whose conditions were not met.
				return true;

			} catch (Throwable t) {
				// A failure in any case is reported and the method returns false below.
				onContentException(
						new ContentException(
								ContentException.Reason.EXCEPTION,
								TAG,
								t
						));
			}
		}
		return false;
	}

	/**
	 * Writes the popup font size to the "user_preferences" file under "popupfontsize". An Integer
	 * FONT_SIZE parameter is stored as given; otherwise the stored size, 100 if absent, is stepped
	 * by 20 and wraps back to 100 past 160. For example 100, 120, 140, 160, then 180 is over 160
	 * and becomes 100. An explicit -1 counts as no value.
	 */
	public void adjustFontTextSize(Action.ActionName actionName, HashMap<Action.ActionParam, Object> props) {
		try {
			if (usable()) {
				SharedPreferences userPrefs = getContext().getSharedPreferences(
						"user_preferences",
						Activity.MODE_PRIVATE
				);
				SharedPreferences.Editor editor = userPrefs.edit();

				// Use the font size from the action props if one was given
				Object fontSizeProp = props.get(Action.ActionParam.FONT_SIZE);
				int actionFontSize = fontSizeProp instanceof Integer ? (int) fontSizeProp : -1;
				if (actionFontSize != -1) {
					// commit writes synchronously, so the new size is stored before this method
					// returns.
					editor.putInt("popupfontsize", actionFontSize).commit();
				} else {// step the stored font size, wrapping back to 100 past 160
					int fontSize = userPrefs.getInt("popupfontsize", 100);
					fontSize += 20;
					if (fontSize > 160) fontSize = 100;
					editor.putInt("popupfontsize", fontSize).commit();
				}

			}
		} catch (Throwable t) {
			ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
			contentException.setInternalException(t);
			ReaderManager.reportError(contentException);
		}
	}

	/**
	 * Builds the share link of the current page through the endpoint manager; returns null for
	 * pages that are not ReaderPage and on any failure. fetchAdd passes it as the advert content
	 * URL.
	 */
	public String getContentUrl() {
		try {
			BaseReaderPage readerPage = getCurrentPage();
			if (readerPage instanceof ReaderPage) {
				ReaderPage page = (ReaderPage) readerPage;
				return ReaderManagerInstance.getInstance().getEndpointManager()
						.getShareLink(page.getEditionGuid(), page.getPageNum()).toString();
			}
		} catch (Throwable t) {
			onContentException(
					new ContentException(
							ContentException.Reason.EXCEPTION,
							TAG,
							t
					));
		}
		return null;
	}


	/**
	 * Requests an advert for the given view every 15 seconds, up to four requests.
	 */
	public void fetchAdd(final AdView mAdRequest) {
		// Ticks come at fixed rate from the executor's threads, and each one is handed to
		// PSThreadManager. For example, ticks at 0, 15, 30 and 45 seconds make requests one to
		// four; the tick at 60 seconds finds the count at 4 and shuts the executor down. A null
		// view schedules nothing.
		if (mAdRequest != null) {
			try {
				// Both advert views share one executor, so creating it only when absent or shut
				// down keeps the second view's task on the first view's pool.
				if (scheduleTaskExecutor == null || scheduleTaskExecutor.isShutdown()) {
					scheduleTaskExecutor = Executors.newScheduledThreadPool(4);
				}
				scheduleTaskExecutor.scheduleAtFixedRate(new Runnable() {
					public void run() {
						PSThreadManager.getInstance().submit(new Runnable() {
							public void run() {
								try {
									if (mAdCount < 4) {
										AdRequest.Builder builder = new AdRequest.Builder();
										// Computed on the worker thread each time, so every
										// request carries the page that is current when it is
										// made.
										String url = getContentUrl();
										if (!TextUtils.isEmpty(url))
											builder.setContentUrl(url);

										final AdRequest adRequest = builder.build();
										// Posting to the view moves loadAd onto the view's UI
										// thread, because the request is built on a background
										// thread.
										mAdRequest.post(new Runnable() {
											@Override
											public void run() {
												try {
													mAdRequest.loadAd(adRequest);
												} catch (Throwable t) {
													t.printStackTrace();
												}
											}
										});
										// Incremented per request across all views, so two views
										// reach the limit of four after two requests each.
										mAdCount++;
										Log.e("DevTrace", "advert count " + mAdCount);
									} else {
										Log.e("DevTrace", "advert count outside " + mAdCount);
										// Shutting down stops every task on this executor,
										// including the other advert view's task.
										scheduleTaskExecutor.shutdown();
									}
								} catch (Throwable t) {
									onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
								}
							}
						}, "fetchAdd");
					}
				}, 0, 15, TimeUnit.SECONDS);
			} catch (Throwable t) {
				onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
			}
		}

	}

	@Override
	public void toggleAudioClick() {
		try {
			IContentManager.IContentListener onAudioSaved = new IContentManager.IContentListener<IContent>() {
				@Override
				public void failed(ContentException e) {
					onContentException(e);
				}

				@Override
				public void deliverContent(IContent iContent) {
					// Refresh the saved state shown by the text to speech view
					try {
						// Looks the data up again in the callback, since the current page may have
						// changed while the save or removal ran.
						TTSData ttsData = getTTsData();
						if (ttsData != null && mTextToSpeechView != null) {
							mTextToSpeechView.setBookMarked(ReaderManagerInstance.getInstance().getTTSManager().isTTSAudioSaved(ttsData.getId()));
						}
					} catch (Throwable t) {
						ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
						contentException.setInternalException(t);
						ReaderManager.reportError(contentException);
					}
				}
			};

			TTSData ttsData = getTTsData();
			if (ttsData != null) {
				if (!ReaderManagerInstance.getInstance().getTTSManager().isTTSAudioSaved(ttsData.getId())) {
					ReaderManagerInstance.getInstance().getTTSManager().saveTTSAudio(ttsData, onAudioSaved);
				} else {
					ReaderManagerInstance.getInstance().getTTSManager().removeTTSAudio(ttsData.getId(), onAudioSaved);

				}
			}
		} catch (Throwable t) {
			ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
			contentException.setInternalException(t);
			ReaderManager.reportError(contentException);
		}
	}

	@Override
	public void onSeekBarChanged(int progress) {
		try {
			TTSData ttsData = getTTsData();
			if (ttsData != null) {
				ttsPlayer.onSeekBarChange(ttsData.getId(), progress);
				Action action = new Action(Action.ActionName.TTS_SEEKBAR_CHANGED, TAG);
				action.addParam(Action.ActionParam.TTS_SEEK_VALUE, progress);
				action.addParam(Action.ActionParam.EDITION_GUID, mCurrentEdition.getEditionGuid());
				ReaderManagerInstance.getInstance().getActionManager().notify(action);
			}
		} catch (Throwable t) {
			ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
			contentException.setInternalException(t);
			ReaderManager.reportError(contentException);
		}
	}

	@Override
	public void togglePlayback(boolean isPlaying) {
		try {
			TTSData ttsData = getTTsData();
			if (ttsData != null) {
				if (isPlaying) {
					requestAudioFocus(ttsData);
					ttsPlayer.seekTo(ttsData.getPosition());
				} else {
					if (ttsPlayer != null) {
						ttsPlayer.stopTTS(ttsData.getId(), false);
					}
				}
				Action action = new Action(Action.ActionName.TTS_TOGGLE_PLAY, TAG);
				action.addParam(Action.ActionParam.FLAG, isPlaying);
				action.addParam(Action.ActionParam.EDITION_GUID, mCurrentEdition.getEditionGuid());
				ReaderManagerInstance.getInstance().getActionManager().notify(action);
			}
		} catch (Throwable t) {
			ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
			contentException.setInternalException(t);
			ReaderManager.reportError(contentException);
		}
	}

	/**
	 * Maps the configured advert type name to an AdSize, with unknown names falling back to
	 * BANNER; the name must be non-null, since switching on a null String throws.
	 */
	public AdSize getAdType(String adTypeName) {
		AdSize adSize;
		switch (adTypeName) {
			case "BANNER":
				adSize = AdSize.BANNER;
				break;
			case "LARGE_BANNER":
				adSize = AdSize.LARGE_BANNER;
				break;
			case "FULL_BANNER":
				adSize = AdSize.FULL_BANNER;
				break;
			case "LEADERBOARD":
				adSize = AdSize.LEADERBOARD;
				break;
			case "MEDIUM_RECTANGLE":
				adSize = AdSize.MEDIUM_RECTANGLE;
				break;
			case "SMART_BANNER":
				adSize = AdSize.SMART_BANNER;
				break;
			case "SEARCH":
				adSize = AdSize.SEARCH;
				break;
			case "FLUID":
				adSize = AdSize.FLUID;
				break;
			default:
				adSize = AdSize.BANNER;
		}
		return adSize;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			int id = item.getItemId();
			if (id == android.R.id.home) {
				mMenuDrawer.openDrawer();
				return true;
			}
		} catch (Throwable t) {
			onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Closes one layer per call, tested in this order: open drawer, visible floating menu, visible
	 * tutorial, reader history, child fragment back stack. With none of these, an OPEN_CUSTOM_VIEW
	 * "BackToSection" action is sent only when mBackBtnInToolbar is set; otherwise the press does
	 * nothing here.
	 */
	public void onBackPressed() {
		try {
			FragmentManager fm = getChildFragmentManager();
			// Read before any branch, so the count is the one from before this press.
			int stackCount = fm.getBackStackEntryCount();
			if (mMenuDrawer != null && mMenuDrawer.isDrawerOpen()) {
				mMenuDrawer.closeDrawer();
			} else if (mMenuFabView != null && !mMenuFabView.isHidden()) {
				mMenuFabView.shouldHideMenu(true);
			} else if (mTutorialView != null && !mTutorialView.isHidden()) {
				mTutorialView.hideTutorial();
			} else if (mReaderFragment != null && mReaderFragment.canGoBack()) {
				mReaderFragment.goBack();
			} else if (stackCount > 0) {
				fm.popBackStack();
			} else {
				if (mBackBtnInToolbar) {
					Action action = new Action(Action.ActionName.OPEN_CUSTOM_VIEW, TAG);
					// Default params are added first, then CUSTOM_VIEW, so the explicit value is
					// the last one written to that key.
					ReaderManagerInstance.getInstance().getActionManager().addDefaultParams(action);
					action.addParam(Action.ActionParam.CUSTOM_VIEW, "BackToSection");
					ReaderManagerInstance.getInstance().getActionManager().notify(action);
				}
			}
		} catch (Throwable t) {
			onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
		}
	}

	@Override
	public void checkForAutoHideNavBars() {
		try {
			if (!isPageBrowserVisible && mHideNavBarsAfterDuration
					&& getConfigSettings() != null) {
				int duration = getConfigSettings().autoHideNavBars;
				if (duration != -999) {
					mAutoVisibilityHandler.postDelayed(this::autoHideNavBars, duration);
					// Cleared so repeated calls before the hide fires do not queue several hides;
					// callers set it to true again when the bars are shown.
					mHideNavBarsAfterDuration = false;
				}
			}
		} catch (Throwable t) {
			onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
		}
	}

	/**
	 * Removes every callback and message on the handler, which covers any hide queued by
	 * checkForAutoHideNavBars.
	 */
	public void cancelAutoHideNavBars() {
		try {
			if (mAutoVisibilityHandler != null) {
				mAutoVisibilityHandler.removeCallbacksAndMessages(null);
			}
		} catch (Throwable t) {
			onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
		}
	}

	/**
	 * Hides both nav bars immediately, passing navbarOverlayMode || consumeNavBarSpaceWhenHidden
	 * to each hide call, closes the page browser through onBackPressed if it is open, and records
	 * the bars as hidden.
	 */
	public void autoHideNavBars() {
		try {

			if (mHeaderNavBar != null) {
				hideNavBar(getConfigSettings().navbarOverlayMode || getConfigSettings().consumeNavBarSpaceWhenHidden);
			}

			if (mFooterNavBar != null) {
				hideFooterNavBar(getConfigSettings().navbarOverlayMode || getConfigSettings().consumeNavBarSpaceWhenHidden);
			}

			if (isPageBrowserVisible) {
				onBackPressed();
			}

			mNavBarsAreVisible = false;
		} catch (Throwable t) {
			onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
		}
	}


	/**
	 * Only binds the view; showing and hiding are done by handleFontAdjuster.
	 */
	public void setupFontAdjuster() {
		try {
			mFontAdjuster = mRootView.findViewById(R.id.fontadjusterView);
		} catch (Throwable t) {
			onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
		}
	}

	/**
	 * Closes the drawer, then starts FragmentHolderActivity with the fragment class name and
	 * title; extras are added afterwards, so an extra using the same key replaces those two
	 * values.
	 */
	public void loadFragmentHolder(
			@NonNull Activity activity,
			@NonNull String className,
			@Nullable String title,
			@Nullable Bundle extras) {
		try {
			if (mMenuDrawer != null && mMenuDrawer.isDrawerOpen()) {
				mMenuDrawer.closeDrawer();
			}
			Intent intent = new Intent(activity, FragmentHolderActivity.class);
			intent.putExtra("fragment_class", className);
			intent.putExtra("fragment_title", title);
			if (extras != null) {
				intent.putExtras(extras);
			}
			activity.startActivity(intent);
		}catch (Exception e){
			ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG,e));
		}
	}


	/**
	 * Drawer setup: with a menu config, edition menu states are prepared, a helper is built and
	 * the drawer is set up with the header toolbar; its callback marks it loaded and runs
	 * onMenuLoaded, while a failure locks it closed. Floating menu setup: with a floating menu
	 * config the FAB and menu are wired; without one the FAB is hidden.
	 */
	public void setupMenu() {
		try {

			mMenuDrawer = mRootView.findViewById(R.id.menu_drawerLayout);
			if (mMenuDrawer != null) {
				IConfigMenu menuConfig = getConfigMenu();
				if (menuConfig != null) {
					Toolbar toolbar = null;
					if (mHeaderNavBar != null) {
						toolbar = mHeaderNavBar.getToolbar();
					}
					LoadingCallback menuCallback = new LoadingCallback() {
						@Override
						public void loaded(boolean updated) {
							try {
								mMenuDrawer.setLoaded(true);
								onMenuLoaded();
							} catch (Throwable t) {
								onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
							}
						}

						@Override
						public void failed(ContentException contentException) {
							try {
								mMenuDrawer.closeDrawers();
								mMenuDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
								onContentException(contentException);
							} catch (Throwable t) {
								onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
							}
						}
					};
					EditionState editionState =
							ReaderManagerInstance.getInstance().getConfigManager().getEditionState();
					// The edition state is given to the drawer and its menu states are set up
					// before the helper reads getMenuStates, so the helper starts from current
					// states.
					mMenuDrawer.setEditionState(editionState);
					editionState.setupMenuStates(menuConfig);
					PSMenuHelper helper = getMenuDrawerHelper(
							menuConfig,
							editionState.getMenuStates()
					);
					mMenuDrawer.setup(getContext(),
							toolbar,
							helper,
							menuCallback
					);
				} else {
					// Marking the drawer loaded without a config keeps the isLoaded check in
					// onMenuAndNavLoaded from waiting on a drawer that will never load.
					mMenuDrawer.setLoaded(true);
					mMenuDrawer.closeDrawers();
					mMenuDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
				}
			}

			mMenuFabBtn = mRootView.findViewById(R.id.menu_fab);

			if(getConfigFloatingMenu()!=null){
				if (getConfigFloatingMenu().getFab() != null) {
					// mMenuFabBtn is used here without a null check, so a config with a FAB needs
					// the menu_fab view in the layout.
					mMenuFabBtn.setup(getConfigFloatingMenu().getFab());
				}
				mMenuFabView = mRootView.findViewById(R.id.menu_fab_floatingMenu);
				if (mMenuFabView != null) {
					LoadingCallback menuFABViewCallback = new LoadingCallback() {
						@Override
						public void loaded(boolean updated) {
							try {
								onFloatingMenuLoaded();
							} catch (Throwable t) {
								onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
							}
						}

						@Override
						public void failed(ContentException contentException) {
							try {
								onContentException(contentException);
							} catch (Throwable t) {
								onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
							}
						}
					};
					mMenuFabView.setup(mMenuFabBtn, getConfigFloatingMenu(), mUiHandler, menuFABViewCallback);
					if (mMenuFabBtn != null) {
						// Called when the FAB reports a move, so the floating menu follows the
						// button.
						mMenuFabBtn.mListener = this::updateFloatingMenuPositionIfPresent;
						//click will close/open menu
						mMenuFabBtn.setOnClickListener(this::onMenuFabClicked);

						// Posted so both run after layout, when the button and menu have measured
						// positions.
						mMenuFabBtn.post(this::resetFabInitialPosition);
						mMenuFabView.post(this::updateFloatingMenuPosition);
					}
				} else {
					if (mMenuFabBtn != null) {
						mMenuFabBtn.setVisibility(View.GONE);
					}
				}
			}else{
				if (mMenuFabBtn != null) {
					mMenuFabBtn.setVisibility(View.GONE);
				}
			}

		} catch (Throwable t) {
			onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
		}
	}

	/**
	 * Clicks are ignored while the tutorial is showing; otherwise the floating menu is opened or
	 * closed.
	 */
	private void onMenuFabClicked(View view) {
		try {
			if (mTutorialView != null && !mTutorialView.isHidden()) {
				return;
			}
			mMenuFabView.shouldHideMenu();
		} catch (Throwable t) {
			onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
		}
	}

	private void resetFabInitialPosition() {
		mMenuFabBtn.setInitialPosition();
	}

	/**
	 * When the tutorial is shown, the FAB is moved back and pinned and "shownTutorial" is saved,
	 * so shouldShowTutorial turns false next time unless alwaysShowTutorial is set; when it is
	 * hidden, dragging is enabled again.
	 */
	public void setupTutorial() {
		try {
			mTutorialView = mRootView.findViewById(R.id.tutorialView);
			if (mTutorialView != null) {
				mTutorialView.mTutorialListener = new TutorialView.TutorialListener() {
					@Override
					public void shown() {
						try {
							resetFabPosition();
							SharedPreferences pref = getContext().getSharedPreferences(
									"user_preferences",
									Activity.MODE_PRIVATE
							);
							pref.edit()
									.putBoolean("shownTutorial", true)
									.apply();
						} catch (Throwable t) {
							onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
						}
					}

					@Override
					public void hidden() {
						try {
							mMenuFabBtn.enableDrag();
						} catch (Throwable t) {
							onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
						}
					}
				};
				// Delayed 333 ms so the check runs after the views have been laid out.
				mTutorialView.postDelayed(this::showTutorialIfNeeded, 333);
			}

		} catch (Throwable t) {
			onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
		}
	}

	/**
	 * Both load callbacks funnel into onMenuAndNavLoaded, which continues only after every present
	 * component has loaded.
	 */
	public void onFloatingMenuLoaded() {
		try {
			onMenuAndNavLoaded();
		} catch (Throwable t) {
			onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
		}
	}

	public void onMenuLoaded() {
		try {
			onMenuAndNavLoaded();
		} catch (Throwable t) {
			onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
		}
	}

	/**
	 * Initialises mobile ads and, for pages of type "normal" only, creates an AdView in each
	 * enabled container with the configured unit and size, then starts its request cycle. Both
	 * views use the same unit and size, and the containers must be RelativeLayout for the casts to
	 * succeed.
	 */
	public void setupAdvert() {
		try {
			if (getReaderAdvert() != null) {
				PSAdvert advert = getReaderAdvert();
				Context context = getContext();
				MobileAds.initialize(context);
				// The type check needs mInitialContentOptions from setupArguments, so the
				// arguments must be read before the views are set up.
				if (mInitialContentOptions != null && mInitialContentOptions.pageType.equals("normal")) {
					mAdViewToolbar = mRootView.findViewById(R.id.adViewToolbar);
					mAdViewFooter = mRootView.findViewById(R.id.adViewFooter);
					String adUnitStr = advert.adUnit;
					AdSize type = getAdType(advert.getAdType());

					if (mAdViewToolbar != null && advert.showTopBarAd) {
						mAdViewToolbar.setVisibility(View.VISIBLE);
						mAdViewTop = new AdView(getContext());
						mAdViewTop.setAdSize(type);
						mAdViewTop.setAdUnitId(adUnitStr);
						((RelativeLayout) mAdViewToolbar).addView(mAdViewTop);
						// Starts the 15-second request cycle for this view; the bottom view joins
						// the same executor and counter.
						fetchAdd(mAdViewTop);
					}

					if (mAdViewFooter != null && advert.showBottomBarAd) {
						mAdViewFooter.setVisibility(View.VISIBLE);
						mAdViewBottom = new AdView(getContext());
						mAdViewBottom.setAdSize(type);
						mAdViewBottom.setAdUnitId(adUnitStr);
						((RelativeLayout) mAdViewFooter).addView(mAdViewBottom);
						fetchAdd(mAdViewBottom);
					}
				}
			}

		} catch (Throwable e) {
			onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
		}
	}

	@Override
	public void setupNavBarToggle(final IConfigNavigationBar config) {
		try {
			if (mToolbarToggle == null) {
				mToolbarToggle = mRootView.findViewById(R.id.toolbar_toggle);
			}
			if (mToolbarToggle != null) {
				if (config != null && config.getSettings() != null) {
					if (config.getSettings().toolbarToggle != null) {
						mHeaderNavBar.setToggleNavBarBtn(mToolbarToggle);
						final PSConfigItemState state =
								config.getSettings().toolbarToggle.getState(PSConfigItemState.ITEM_STATE.DEFAULT);

						if (state != null && state.isEnabled(ReaderManagerInstance.getInstance().getApplicationContext())) {
							// On delivery the toggle is tagged as loaded and made visible only
							// after a layout pass gives it a width; the state's tint is applied on
							// delivery and on failure.
							final IContentManager.IContentListener<ByteContent> listener = new IContentManager.IContentListener<ByteContent>() {
								@Override
								public void deliverContent(ByteContent byteContent) {
									try {
										mToolbarToggle.setTag(R.id.tag_imageLoaded, true);
										mToolbarToggle.getViewTreeObserver().addOnGlobalLayoutListener(
												new ViewTreeObserver.OnGlobalLayoutListener() {
													@Override
													public void onGlobalLayout() {
														try {
															// The listener removes itself on the first pass with
															// a measured width, so later layouts do not re-run
															// it.
															if (mToolbarToggle.getMeasuredWidth() > 0) {
																mToolbarToggle.getViewTreeObserver()
																		.removeOnGlobalLayoutListener(this);
																if (mToolbarToggle.getVisibility() != View.VISIBLE) {
																	mToolbarToggle.setVisibility(View.VISIBLE);
																}
															}
														} catch (Throwable t) {
															onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
														}
													}
												}
										);

										ReaderManagerInstance.getInstance().
												getStylingManager().setViewTint(mToolbarToggle, state.tintColor);
									} catch (Throwable t) {
										onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
									}
								}

								@Override
								public void failed(ContentException contentException) {
									try {
										ReaderManagerInstance.getInstance().
												getStylingManager().setViewTint(mToolbarToggle, state.tintColor);
										onContentException(contentException);
									} catch (Throwable t) {
										onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
									}
								}
							};

							// The URL tag and loaded tag decide whether to load: with no URL tag,
							// or a URL tag but no loaded tag, the image is loaded; with the same
							// URL already loaded, deliverContent(null) reapplies tint and
							// visibility without a request; a different URL loads the new image.
							Object tag = mToolbarToggle.getTag(R.id.tag_imageUrl);
							if (tag == null) {
								mToolbarToggle.setTag(R.id.tag_imageUrl, state.url);
								ReaderManagerInstance.getInstance().getImageManager()
										.loadImage(mToolbarToggle, state.url, listener);
							} else if (mToolbarToggle.getTag(R.id.tag_imageLoaded) == null) {
								mToolbarToggle.setTag(R.id.tag_imageUrl, state.url);
								ReaderManagerInstance.getInstance().getImageManager()
										.loadImage(mToolbarToggle, state.url, listener);
							} else if (tag instanceof String) {
								String loadedUrl = (String) tag;
								// Compared ignoring case, so URLs differing only in letter case
								// count as already loaded.
								if (!state.url.equalsIgnoreCase(loadedUrl)) {
									mToolbarToggle.setTag(R.id.tag_imageUrl, state.url);
									ReaderManagerInstance.getInstance().getImageManager()
											.loadImage(mToolbarToggle, state.url, listener);
								} else {
									listener.deliverContent(null);
								}
							}
							if (state.action != null) {
								Action action = new Action(state.action);
								mToolbarToggle.setOnClickListener(ReaderManagerInstance.getInstance()
										.getActionManager().getOnActionClickedListener(action));
							}

							// Centering applies only when the toggle sits in a RelativeLayout; the
							// size change below applies to any params type.
							ViewGroup.LayoutParams params = mToolbarToggle.getLayoutParams();
							if (params instanceof RelativeLayout.LayoutParams) {
								RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) params;
								layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
							}

							// The size is in density-independent units; for example 40 at a
							// display density of 2.0 becomes 80 pixels for both width and height.
							if (state.size > 0) {
								float scaleFactor = DeviceUtils.getDisplayDensity(getContext());
								int scaled = (int) (state.size * scaleFactor);
								params.width = params.height = scaled;
							}
							mUiHandler.post(() -> applyNavBarToggleParams(params));
						} else {
							mToolbarToggle.setVisibility(View.GONE);
						}
					} else {
						mToolbarToggle.setVisibility(View.GONE);
					}
				} else {
					mToolbarToggle.setVisibility(View.GONE);
				}
			}

		} catch (Throwable t) {
			onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
		}
	}

	/**
	 * Applies the prepared params and, when nav bars start hidden, rotates the toggle 180 degrees
	 * so its image is turned over to match.
	 */
	private void applyNavBarToggleParams(ViewGroup.LayoutParams params) {
		try {
			if (mToolbarToggle != null) {
				mToolbarToggle.setLayoutParams(params);
				if (!getConfigSettings().displayNavBarOnLaunch) {
					ObjectAnimator animation = ObjectAnimator.ofFloat(mToolbarToggle, View.ROTATION, 180f);
					animation.setInterpolator(new AccelerateInterpolator());
					animation.start();
				}
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
	}


	/**
	 * Places the tutorial at the FAB's initial position, lifted by the header height; for example
	 * an initial position of (900, 1600) with a 150 px header gives (900, 1450). The FAB is then
	 * reset and pinned until the tutorial's hidden callback enables dragging again.
	 */
	public void resetFabPosition() {
		try {
			if (mTutorialView != null &&
					mMenuFabBtn != null) {
				float[] position = mMenuFabBtn.getInitialPosition();
				mTutorialView.updatePosition(
						position[0],
						position[1] - (mHeaderNavBar != null ? mHeaderNavBar.getHeight() : 0)
				);
				mMenuFabBtn.resetPosition();
				mMenuFabBtn.disableDrag();
			}
		} catch (Throwable t) {
			onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
		}
	}

	/**
	 * Run from a post after layout, when mMenuFabView has already been checked for null.
	 */
	private void updateFloatingMenuPosition() {
		mMenuFabView.updatePosition();
	}

	private void updateFloatingMenuPositionIfPresent() {
		try {
			if (mMenuFabView != null) {
				mMenuFabView.updatePosition();
			}
		} catch (Throwable t) {
			onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
		}
	}

	/**
	 * Updates the header label only; the footer label is set in onNavBarLoaded.
	 */
	public void updatePageLabel(String pageLabel) {
		try {
			if (mHeaderNavBar != null) {
				mHeaderNavBar.updatePageLabel(pageLabel, false);
			}
		} catch (Throwable t) {
			onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
		}
	}

	/**
	 * File name under which onPause saves the current edition and setupArguments reads it back for
	 * a renewal load; subclasses can change it to keep separate saved editions.
	 */
	public String getRenewEditionFileName() {
		return "renewal_readercontainerfilename";
	}

	/**
	 * Preferences name for the per-edition record that limits the launch page browser to one
	 * showing.
	 */
	public String getEditionPrefsKey() {
		return "edition_opened";
	}

	/**
	 * Returning true makes onPause save the current edition; subclasses can return false to skip
	 * saving.
	 */
	public boolean savePSConfig() {
		return true;
	}

	/**
	 * alwaysShowTutorial wins; otherwise showTutorial shows it until the "shownTutorial"
	 * preference is true; with neither flag, missing settings or a failure the result is false.
	 */
	public boolean shouldShowTutorial() {
		try {
			PSConfigGenericReaderSettings settings = getConfigSettings();
			if (settings != null) {
				if (settings.alwaysShowTutorial) {
					return true;
				} else if (settings.showTutorial) {
					SharedPreferences pref = getContext().getSharedPreferences(
							"user_preferences",
							Activity.MODE_PRIVATE
					);
					return !pref.getBoolean("shownTutorial", false);
				}
			}
		} catch (Throwable t) {
			onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
		}
		return false;
	}

	/**
	 * Requires mMenuFabBtn because showing the tutorial repositions that button through the
	 * tutorial listener.
	 */
	private void showTutorialIfNeeded() {
		try {
			if (mMenuFabBtn != null) {
				if (shouldShowTutorial()) {
					mTutorialView.showTutorial();
				}
			}
		} catch (Throwable t) {
			onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
		}
	}

	@Override
	public int getLayout() {
		try{
			if (getConfigSettings() == null || getConfigSettings().navbarOverlayMode) {
				return R.layout.psreader_container_activity_overlay;
			}
		}catch (Throwable t){
			ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION,TAG);
			contentException.setInternalException(t);
			ReaderManager.reportError(contentException);
		}

		return R.layout.psreader_container_activity;
	}

	public int getReaderFragmentTarget() {
		return R.id.reader_fragment_target;
	}

	@Override
	public PSConfigGenericReaderSettings getConfigSettings() {
		try {
			if (getConfig() != null && getConfig().getReader() != null
					&& getConfig().getReader().getSettings() != null) {
				return getConfig().getReader().getSettings();
			}
		} catch (Throwable t) {
			onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
		}
		return null;
	}

	/**
	 * Read from the config manager rather than from this fragment's config.
	 */
	public PSConfigFloatingMenu getConfigFloatingMenu() {
		try {
			return ReaderManagerInstance.getInstance().getConfigManager().getReaderFloatingMenu();
		} catch (Throwable t) {
			onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
		}
		return null;
	}


	@Nullable
	public IConfigMenu getConfigMenu() {
		try {
			if (getConfig() != null && getConfig().getReader() != null) {
				return getConfig().getReader().getMenu();
			}
		} catch (Throwable t) {
			onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
		}
		return null;
	}

	@Override
	public IConfigNavigationBar getConfigHeaderNavBar() {
		try {
			if (getConfig() != null && getConfig().getReader() != null) {
				return getConfig().getReader().getHeader();
			}
		} catch (Throwable t) {
			onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
		}
		return super.getConfigHeaderNavBar();
	}

	@Override
	public IConfigNavigationBar getConfigFooterNavBar() {
		try {
			return getConfig().getReader().getFooter();
		} catch (Throwable t) {
			onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
		}
		return super.getConfigFooterNavBar();
	}

	public IConfigNavigationBar getConfigNavBar(boolean header) {
		if (header) {
			return getConfigHeaderNavBar();
		} else {
			return getConfigFooterNavBar();
		}
	}

	/**
	 * Runs only once the header nav bar, drawer and floating menu that exist have all loaded, then
	 * syncs the download item with the edition's state: downloaded gives DOWNLOAD_EDITION_FINISHED
	 * as INACTIVE, in progress gives DOWNLOAD_EDITION_STARTED as ACTIVE, and a failed or cancelled
	 * state gives DOWNLOAD_EDITION_FAILED as DEFAULT. Several callbacks call it, and each run
	 * recomputes from the current state.
	 */
	public void onMenuAndNavLoaded() {
		try {
			boolean loaded = true;
			if (mHeaderNavBar != null && !mHeaderNavBar.isLoaded()) {
				loaded = false;
			}
			if (mMenuDrawer != null && !mMenuDrawer.isLoaded()) {
				loaded = false;
			}
			if (mMenuFabView != null && !mMenuFabView.isLoaded()) {
				loaded = false;
			}
			if (loaded && mReaderFragment != null) {
				PageCollection edition = mReaderFragment.getPageCollection();
				if (edition != null) {
					IEditionManager editionManager = ReaderManagerInstance.getInstance().getEditionManager();

					if (editionManager.isDownloaded(edition)) {
						Action action = new Action(Action.ActionName.DOWNLOAD_EDITION_FINISHED, TAG);
						action.addParam(Action.ActionParam.STATE, PSConfigItemState.ITEM_STATE.INACTIVE);
						action.addParam(Action.ActionParam.EDITION_GUID, edition.getEditionGuid());
						// Goes through handleAction, so the STATE parameter set above is the one
						// applied and the action enters the action stack.
						handleAction(action);
					} else if (editionManager.isInProgress(edition)) {
						Action action = new Action(Action.ActionName.DOWNLOAD_EDITION_STARTED, TAG);
						action.addParam(Action.ActionParam.STATE, PSConfigItemState.ITEM_STATE.ACTIVE);
						action.addParam(Action.ActionParam.EDITION_GUID, edition.getEditionGuid());
						handleAction(action);
					} else {
						PSEditionManager.PSDownloadState downloadState = editionManager.getState(edition.getId());
						if (editionManager.matchesState(downloadState, PSEditionManager.PSDownloadState.FAILURE)
								|| editionManager.matchesState(downloadState, PSEditionManager.PSDownloadState.CANCELLED)) {
							Action action = new Action(Action.ActionName.DOWNLOAD_EDITION_FAILED, TAG);
							action.addParam(Action.ActionParam.STATE, PSConfigItemState.ITEM_STATE.DEFAULT);
							action.addParam(Action.ActionParam.EDITION_GUID, edition.getEditionGuid());
							// Applied directly, so this action is not added to the action stack.
							handleSingleAction(action, PSConfigItemState.ITEM_STATE.DEFAULT);
						}
					}
				}
			}
		} catch (Throwable t) {
			onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
		}

	}

	@Override
	public void onClose() {
		try {
			closeFontAdjuster();
			closeTTS();
		} catch (Throwable throwable) {
			ReaderManager.reportError(new ContentException(
					ContentException.Reason.EXCEPTION, TAG, throwable));
		}
	}

	@Override
	public void onNavBarLoaded(boolean header) {
		try {
			if (mReaderFragment != null) {
				// Assumes the header nav bar exists whenever the reader is set.
				mHeaderNavBar.updatePageLabel(mReaderFragment.getPageNumberLabel(), false);
				if (mFooterNavBar != null) {
					mFooterNavBar.updatePageLabel(mReaderFragment.getPageNumberLabel(), false);
				}
			}

			if (mMenuDrawer != null) {
				mMenuDrawer.updateMenuContent(
						getConfigMenu(),
						mHeaderNavBar.getRemovedRepository(),
						header
				);
			}
			if (mMenuFabView != null) {
				mMenuFabView.updateMenuContent(
						getConfigFloatingMenu(),
						mHeaderNavBar.getRemovedRepository(),
						header
				);
			}

			if (header) {
				onMenuAndNavLoaded();
			}
		} catch (Throwable t) {
			onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
		}

		super.onNavBarLoaded(header);
	}

	/**
	 * Returns the advert config only when the reader config and settings exist; null turns advert
	 * setup and visibility changes off.
	 */
	public PSAdvert getReaderAdvert() {
		try {
			if (getConfig() != null && getConfig().getReader() != null
					&& getConfigSettings() != null && getConfigSettings().advert != null) {
				return getConfigSettings().advert;
			}
		} catch (Throwable t) {
			onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
		}

		return null;
	}

	/**
	 * Responsible for refreshing each of the following controls:
	 * <ol>
	 * <li>Navbars</li>
	 * <li>MenuDrawer</li>
	 * <li>ReaderMenuFab - floating menu</li>
	 * </ol>
	 */
	public void refreshControls(
			BaseReaderPage readerPage,
			ArrayList<Action> actions,
			ArrayList<PSConfigItemState.ITEM_STATE> states) {
		// Both nav bars are refreshed first, then the drawer and floating menu. menuUpdates is
		// true when there is no drawer, when the drawer did not refresh, or when a floating menu
		// exists; for example a drawer that refreshed with no floating menu gives false, and nav
		// bar layouts are then not re-applied.
		try {
			boolean headerNavUpdates = refreshNavBar(actions, states, true);
			boolean footerNavUpdates = refreshNavBar(actions, states, false);
			boolean menuUpdates = false;
			if (mMenuDrawer == null || !refreshTargetMenu(mMenuDrawer, actions, states, getConfigMenu())) {
				menuUpdates = true;
			}
			if (mMenuFabView != null) {
				refreshTargetMenu(mMenuFabView, actions, states, getConfigFloatingMenu());
				mMenuFabView.refreshToolbars(actions, states);
				menuUpdates = true;
			}

			// The layout re-apply is posted to the UI thread because this method can run from
			// action callbacks.
			if (menuUpdates && (headerNavUpdates || footerNavUpdates)) {
				PSThreadManager.getInstance()
						.submitOnUiThread(() -> refreshNavBarLayouts(headerNavUpdates, footerNavUpdates));
			}
		} catch (Throwable t) {
			onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
		}
	}

	// Re-applying the layout params requests a new layout of the updated nav bars
	private void refreshNavBarLayouts(boolean header, boolean footer) {
		try {
			if (header && mHeaderNavBar != null) {
				ViewGroup.LayoutParams layoutParams = mHeaderNavBar.getLayoutParams();
				mHeaderNavBar.setLayoutParams(layoutParams);
			}
			if (footer && mFooterNavBar != null) {
				ViewGroup.LayoutParams layoutParams = mFooterNavBar.getLayoutParams();
				mFooterNavBar.setLayoutParams(layoutParams);
			}
		} catch (Throwable t) {
			onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
		}
	}

	/**
	 * Asks the view's edition state to update every menu section for every action, pairing actions
	 * and states by index, so states must be at least as long as actions. The menu is redrawn
	 * once, and true returned, only when some position changed and the menu has loaded; a null
	 * menu config throws, is reported and gives false.
	 */
	public boolean refreshTargetMenu(
			IMenuView menuView,
			ArrayList<Action> actions,
			ArrayList<PSConfigItemState.ITEM_STATE> states,
			IConfigMenu menu) {
		try {
			if (menuView != null) {
				EditionState editionState = menuView.getEditionState();
				if (editionState != null
						&& actions != null && states != null) {
					int count = actions.size();
					if (count > 0 && states.size() > 0) {
						boolean updatesAvailable = false;
						Map<String, List<IConfigItem>> itemMap = menu.getItemMap();
						// The work grows with sections times actions; for example 3 sections and 4
						// actions make 12 update calls.
						Iterator<Map.Entry<String, List<IConfigItem>>> entryIter = itemMap.entrySet().iterator();
						while (entryIter.hasNext()) {
							Map.Entry<String, List<IConfigItem>> entry = entryIter.next();
							List<IConfigItem> values = entry.getValue();
							for (int k = 0; k < count; k++) {
								Action action = actions.get(k);
								PSConfigItemState.ITEM_STATE itemState = states.get(k);
								List<Integer> pos =
										editionState.updateMenuStates(
										action,
										itemState,
										entry.getKey(),
										values
								);
								if (pos != null && pos.size() > 0) {
									updatesAvailable = true;
								}
							}
						}
						// An unloaded menu is not redrawn here; states updated now are picked up
						// when it finishes loading.
						if (updatesAvailable && menuView.isLoaded()) {
							menuView.refreshMenu();
							return true;
						}
					}
				}
			}
		} catch (Throwable t) {
			onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
		}
		return false;
	}

	/**
	 * Will return true if an update has been detected for the navigation bar
	 */
	public boolean refreshNavBar(ArrayList<Action> actions, ArrayList<PSConfigItemState.ITEM_STATE> states, boolean updateHeader) {
		// Works only on a loaded bar that has items. Edition state updates decide whether a redraw
		// is needed; a redraw is also forced when no actions are given, or when any left, middle
		// or right item has exactly one state. A redraw rebuilds the bar through setupHeaderNavBar
		// or setupFooterNavBar.
		try {
			PSNavigationBarView navBarView = updateHeader ? mHeaderNavBar : mFooterNavBar;
			if (navBarView != null && navBarView.isLoaded()) {
				IConfigNavigationBar headerBar = getConfigNavBar(updateHeader);
				PSConfigNavigationBarItems headerItems = null;
				if (headerBar != null && headerBar.getItems() != null) {
					headerItems = headerBar.getItems();
				}
				if (headerItems != null) {
					EditionState editionState =
							ReaderManagerInstance.getInstance().getConfigManager().getEditionState();
					boolean redrawRequired = false;
					if (editionState != null) {
						// states is indexed in step with actions, so it must hold at least as many
						// entries.
						int count = actions != null ? actions.size() : 0;
						if (count > 0) {
							Map<PSNavigationBarView.NavBar_Area, List<Integer>> allUpdatePositions;
							for (int k = 0; k < count; k++) {
								Action action = actions.get(k);
								PSConfigItemState.ITEM_STATE itemState = states.get(k);
								allUpdatePositions =
										editionState.updateNavBarStates(action, itemState, headerItems, updateHeader);
								if (allUpdatePositions != null) {
									for (PSNavigationBarView.NavBar_Area area : allUpdatePositions.keySet()) {
										List<Integer> positions = allUpdatePositions.get(area);
										if (positions != null && positions.size() > 0) {
											redrawRequired = true;
										}
									}
								}
							}
						} else {
							// No actions means a full refresh was requested, so the bar is redrawn
							// outright.
							redrawRequired = true;
						}
					}

					if (!redrawRequired) {
						List<IConfigItem> leftList = headerItems.left;
						if (leftList != null) {
							// Items with a single state are redrawn on every refresh, which the
							// position lists from the edition state do not cover.
							for (IConfigItem item : leftList) {
								if (item.getStates() != null
										&& item.getStates().size() == 1) {
									redrawRequired = true;
									break;
								}
							}
						}
					}

					if (!redrawRequired) {
						List<IConfigItem> middleList = headerItems.middle;
						if (middleList != null) {
							for (IConfigItem item : middleList) {
								if (item.getStates() != null
										&& item.getStates().size() == 1) {
									redrawRequired = true;
									break;
								}
							}
						}
					}

					if (!redrawRequired) {
						List<IConfigItem> rightList = headerItems.right;
						if (rightList != null) {
							for (IConfigItem item : rightList) {
								if (item.getStates() != null
										&& item.getStates().size() == 1) {
									redrawRequired = true;
									break;
								}
							}
						}
					}

					// Passes false and true as the setup flags for a redraw, the same values for
					// header and footer.
					if (redrawRequired) {
						if (updateHeader) {
							setupHeaderNavBar(headerBar, false, true);
						} else {
							setupFooterNavBar(headerBar, false, true);
						}
					}
					return redrawRequired;
				}
			}
		} catch (Throwable t) {
			onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
		}
		return false;
	}

	@Nullable
	public PSMenuHelper getMenuDrawerHelper(IConfigMenu configMenu, Map<String, SparseArray<PSConfigItemState.ITEM_STATE>> menuStates) {
		return new PSMenuHelper(
				configMenu, menuStates
		);
	}

	@Override
	public IReader<? extends PageCollection> getReader() {
		return mReaderFragment;
	}

	public PageCollection getCurrentEdition() {
		if (mReaderFragment != null) {
			return mReaderFragment.getPageCollection();
		}
		return null;
	}

	@Override
	public <T extends PageCollection> void setReader(IReader<T> readerFragment) {
		try {
			View target = mRootView.findViewById(getReaderFragmentTarget());
			if (target != null) {
				if (target.getVisibility() != View.VISIBLE) {
					target.post(() -> showReaderTarget(target));
				}
			}
			this.mReaderFragment = readerFragment;
		} catch (Throwable t) {
			onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
		}
	}

	@Override
	public void setupViews(View view) {
		super.setupViews(view);
		try {
			setupMenu();
			setupTutorial();
			setupAdvert();
			setupTts();
			setupFontAdjuster();
		} catch (Throwable t) {
			onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
		}
	}

	@Override
	public void setupComponents() {
		super.setupComponents();
		try {
			if (mContentLoadCallback == null) {
				mContentLoadCallback = new LoadingCallback() {
					@Override
					public void loaded(boolean contentUpdated) {
						onContentLoaded();
						if (contentUpdated) {
							onContentUpdated();
						}
						// onFirstLoad runs after onContentLoaded and onContentUpdated, and the
						// flag is cleared so it runs once.
						if (mFirstLoad) {
							onFirstLoad();
							mFirstLoad = false;
						}
					}

					@Override
					public void failed(ContentException contentException) {
						onContentException(contentException);
					}
				};
			}
			// After registration, handleAction receives actions from the action manager;
			// doOnPostResume and onPause enable and disable it.
			ReaderManagerInstance.getInstance().getActionManager().addObserver(this);
			if (getConfigSettings() != null) {
				if (!getConfigSettings().displayNavBarOnLaunch) {
					mNavBarsAreVisible = false;
				} else if (getConfigSettings().autoHideNavBars != -999) {
					mAutoVisibilityHandler = new Handler();
					mHideNavBarsAfterDuration = true;
				}
			}
		} catch (Throwable t) {
			onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
		}
	}

	@Override
	public void doPostOnCreateView(boolean saveInstance) {
		super.doPostOnCreateView(saveInstance);
		if (!mManualLoad) {
			loadContent();
		}
	}

	@Override
	public void doOnPostResume(boolean postStarted) {
		super.doOnPostResume(postStarted);
		try {
			ReaderManagerInstance.getInstance().getActionManager().enableObserver(this);
			if (mMenuFabView != null) {
				mMenuFabView.onResume();
			}
			onMenuAndNavLoaded();
			showAdView();
		} catch (Throwable t) {
			onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
		}
	}

	@Override
	public void setupArguments(Bundle args) {
		super.setupArguments(args);
		if (args != null) {
			try {
				boolean renewal = false;
				if (args.containsKey("editionGuid")) {
					mRequestedEditionGuid = args.getString("editionGuid");
					// A non-numeric pnum throws NumberFormatException, which skips the rest of
					// this setup and is reported below.
					mRequestedPnum = Integer.parseInt(args.getString("pnum", "-1"));
					mRequestedArticleGuid = args.getString("articleGuid");
				} else {
					if (ReaderManagerInstance.getInstance().getCourierManager() != null) {
						Object readerEdition = ReaderManagerInstance.getInstance().getCourierManager()
								.obtainObjectFromBundle(args);
						if (readerEdition instanceof ReaderEdition) {
							mCurrentEdition = (ReaderEdition) readerEdition;
						}
					}
				}

				// On the guid path mCurrentEdition is not set from the arguments, so this branch
				// also runs there when no edition was already held.
				if (mCurrentEdition == null) {
					renewal = true;
					Object edition = ReaderManagerInstance.getInstance().getSavedConfig(getRenewEditionFileName());
					if (edition instanceof ReaderEdition) {
						mCurrentEdition = (ReaderEdition) edition;
					}
				}

				// Options are read on every call until the first load completes; afterwards the
				// existing options are kept.
				if (mInitialContentOptions == null
						|| mFirstLoad) {
					ContentOptions args1 = args.getParcelable("arg_content_options");
					if (args1 != null) {
						mInitialContentOptions = args1;
					}
					if (mInitialContentOptions == null) {
						mInitialContentOptions = new ContentOptions();
						mInitialContentOptions.layoutId = R.id.reader_container;
						mInitialContentOptions.fragmentClass = ReaderManagerInstance.getInstance().getClassManager().getReaderClass();
					}
				}
				if (mRequestedPnum == -1) {
					mRequestedPnum = mInitialContentOptions.pageNum;
				}
				if (TextUtils.isEmpty(mRequestedArticleGuid)) {
					mRequestedArticleGuid = mInitialContentOptions.pageId;
				}
				// The renewal flag makes loadContent reuse the existing reader fragment instead of
				// building a new one.
				if (renewal) {
					mInitialContentOptions.isRenewal = true;
				}
			} catch (Throwable t) {
				// The nested catch keeps a failure inside error reporting from escaping the
				// lifecycle call.
				try {
					onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
				} catch (Throwable e) {
					onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
				}
			}
		}
	}

	/**
	 * Loads with the fields set by setupArguments and the base class load listener.
	 */
	public void loadContent() {
		try {
			loadContent(mCurrentEdition, mInitialContentOptions, mLoadListener);
		} catch (Throwable throwable) {
			onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, throwable));
		}
	}

	/**
	 * A renewal reuses the fragment tagged "arg_reader_fragment", re-applies options and page type
	 * and replaces it into the layout again; with no such fragment nothing is loaded. Otherwise
	 * the reader loader builds a new fragment and it replaces the content of options.layoutId.
	 * Null options load nothing, and a null edition is reported as INVALID_EDITION through
	 * mLoadListener when that is set.
	 */
	public void loadContent(ReaderEdition mCurrentEdition, ContentOptions options, ReaderLoadListener listener) {
		try {
			if (mCurrentEdition != null) {
				FragmentManager fm = getChildFragmentManager();
				IReader readerFragment;
				if (options != null) {
					if (options.isRenewal) {
						Fragment currentEditionFragment = fm.findFragmentByTag("arg_reader_fragment");
						if (currentEditionFragment instanceof IReader) {
							readerFragment = (IReader) currentEditionFragment;
							readerFragment.setContentOptions(options);
							readerFragment.setPageType(options.pageType);
							setReader(readerFragment);

							FragmentTransaction transaction = fm.beginTransaction();
							transaction.replace(options.layoutId, (Fragment) readerFragment, "arg_reader_fragment");
							transaction.commit();
						}
					} else {
						// The wrapper forwards both callbacks to the listener parameter, which
						// must be non-null by the time the loader calls back.
						readerFragment = ReaderManagerInstance.getInstance().getReaderLoader()
								.getReaderFragment(
										mCurrentEdition,
										options,
										new ReaderLoadListener() {
											@Override
											public void loaded() {
												listener.loaded();
											}

											@Override
											public void failed(ContentException cx) {
												listener.failed(cx);
											}
										}
								);
						// The field is updated only on this path; a renewal keeps the edition
						// already stored.
						this.mCurrentEdition = mCurrentEdition;
						if (readerFragment != null) {
							setReader(readerFragment);

							// Replacing under the fixed tag lets a later renewal find this
							// fragment again.
							FragmentTransaction transaction = fm.beginTransaction();
							transaction.replace(options.layoutId, (Fragment) readerFragment, "arg_reader_fragment");
							transaction.commit();
						}
					}
				}
			} else if (mLoadListener != null) {
				mLoadListener.failed(new ContentException(
						ContentException.Reason.INVALID_EDITION,
						TAG
				));
			}
		} catch (Throwable throwable) {
			onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, throwable));
		}
	}

	public void doPageJump(int pnum) {
		try {
			// pnum must be between 1 and the page count; it is mapped through the page groups to
			// a pager index before jumping.
			if (mReaderFragment != null && pnum > 0 && pnum <= mReaderFragment.getPageCount()) {
				PageGroups pageGroups = mReaderFragment.getPageGroups();
				int index = pageGroups.getIndexForPnum(pnum);
				mReaderFragment.goToPage(index);
			}
		} catch (Throwable throwable) {
			onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, throwable));
		}
	}

	@Override
	public void onConfigurationChanged(@NonNull Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		try {
			if (mMenuFabView != null &&
					mMenuFabBtn != null) {
				boolean isHidden = mMenuFabView.isHidden();
				mMenuFabView.shouldHideMenu(true);
				mMenuFabView.postDelayed(() -> restoreFloatingMenu(isHidden), 333);
			}
			onConfigurationUpdated();
		} catch (Throwable throwable) {
			onContentException(new ContentException(
					ContentException.Reason.EXCEPTION, TAG, throwable));
		}

	}

	/**
	 * The flag was taken before the menu was hidden, so a menu the user had closed stays closed.
	 */
	private void restoreFloatingMenu(boolean wasHidden) {
		mMenuFabView.updatePosition();
		if (!wasHidden) {
			mMenuFabView.shouldHideMenu(false);
		}
	}

	/**
	 * Re-reads page_browser_height_percentage as a float for the new configuration and writes it
	 * into the page browser's existing ConstraintLayout params.
	 */
	public void onConfigurationUpdated() {
		try {
			View pageBrowser = mRootView.findViewById(R.id.pageBrowser_container);
			if (pageBrowser != null) {
				ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) pageBrowser.getLayoutParams();
				TypedValue outValue = new TypedValue();
				getResources().getValue(R.dimen.page_browser_height_percentage, outValue, true);
				layoutParams.matchConstraintPercentHeight = outValue.getFloat();
			}
		} catch (Throwable throwable) {
			onContentException(new ContentException(
					ContentException.Reason.EXCEPTION, TAG, throwable));
		}
	}

	@Nullable
	public BaseReaderPage getCurrentPage() {
		if(mReaderFragment!=null){
			return mReaderFragment.getCurrentPage();
		}
		return null;
	}

	@SuppressLint("InflateParams")
	public void openPageNumberSpinner() {
		try {
			LayoutInflater li = LayoutInflater.from(getContext());
			final View promptsView = li.inflate(R.layout.view_reader_pagenumber, null);

			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
			alertDialogBuilder.setView(promptsView);

			final AlertDialog alertDialog = alertDialogBuilder.create();
			Spinner spinner = promptsView.findViewById(R.id.spinnerView);
			Button button = promptsView.findViewById(R.id.spinnerButton);
			if (spinner != null) {
				// If the layout has no spinner, the spinner from an earlier dialog is kept in the
				// field.
				mPageNumberSpinner = spinner;
			}
			// The listener removes itself after the first pass, so the adapter is built once per
			// dialog.
			promptsView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					try {
						updateSpinnerContent(mPageNumberSpinner);
						promptsView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					} catch (Throwable t) {
						onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
					}
				}
			});

			button.setOnClickListener(view -> onPageNumberConfirmed(alertDialog, view));
		} catch (Throwable t) {
			onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
		}

	}

	/**
	 * Position -1 means nothing is selected, in which case the dialog is only dismissed.
	 */
	private void onPageNumberConfirmed(AlertDialog dialog, View view) {
		try {
			int selectedPosition = mPageNumberSpinner.getSelectedItemPosition();
			if (selectedPosition > -1) {
				handleSpinnerClick(selectedPosition);
			}
			dialog.dismiss();
		} catch (Throwable t) {
			onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
		}
	}

	/**
	 * The spinner's tag holds the orientation its adapter was built for; the adapter is rebuilt
	 * when there is no tag or the orientation changed, for example from portrait (1) to landscape
	 * (2).
	 */
	public void updateSpinnerContent(Spinner spinner) {
		if (spinner != null) {
			try {
				Object dirtyTag = spinner.getTag();
				Configuration config = getResources().getConfiguration();
				int orientation = config.orientation;
				boolean refresh = dirtyTag == null;
				if (!refresh && dirtyTag instanceof Integer) {
					int origOrientation = (int) dirtyTag;
					refresh = origOrientation != orientation;
				}
				if (refresh) {
					spinner.setTag(orientation);
					PageGroups pageGroups = mReaderFragment.getPageGroups();
					loadSpinnerAdapter(spinner, pageGroups);
				}
			} catch (Throwable t) {
				onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
			}
		}
	}

	/**
	 * Builds one label per page group index from getPageNumberString, so spinner positions line up
	 * with pager indexes and handleSpinnerClick can pass a position straight to goToPage. Both
	 * views are inflated fresh each time, use mPrimaryFont when set, and the selection starts at
	 * the current page index.
	 */
	public void loadSpinnerAdapter(Spinner spinner, PageGroups pageGroups) {
		try {
			List<String> pageLabels = new ArrayList<>(pageGroups.size());

			for (int k = 0, len = pageGroups.size(); k < len; k++) {
				pageLabels.add(mReaderFragment.getPageNumberString(k));
			}

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.view_pagenumber, pageLabels) {
				@NotNull
				@SuppressLint("ViewHolder")
				@Override
				public View getView(int position, View convertView, @NotNull ViewGroup parent) {
					View spinnerView = null;
					try {
						spinnerView = getLayoutInflater().inflate(R.layout.view_pagenumber, parent, false);
						TextView textView = spinnerView.findViewById(R.id.text1);
						if (mPrimaryFont != null) {
							textView.setTypeface(mPrimaryFont);
						}
						textView.setText(String.valueOf(pageLabels.get(position)));
					} catch (Throwable t) {
						onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
					}

					return spinnerView;
				}

				@Override
				public View getDropDownView(int position, View convertView, @NotNull ViewGroup parent) {
					View v = null;
					try {
						v = getLayoutInflater().inflate(R.layout.view_pagenumber, parent, false);
						TextView textView = v.findViewById(R.id.text1);
						if (mPrimaryFont != null) {
							textView.setTypeface(mPrimaryFont);
						}
						textView.setText(String.valueOf(pageLabels.get(position)));

					} catch (Throwable t) {
						onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
					}
					return v;
				}

			};
			spinner.setAdapter(adapter);

			int currentIndex = mReaderFragment.getCurrentPageIndex();
			spinner.setSelection(currentIndex);
		} catch (Throwable t) {
			onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
		}
	}

	/**
	 * The position is used directly as a pager index, unlike doPageJump which maps page numbers
	 * through the page groups.
	 */
	public void handleSpinnerClick(int position) {
		try {
			if (mReaderFragment != null) {
				mReaderFragment.goToPage(position);
			}
		} catch (Throwable t) {
			onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
		}
	}


	/**
	 * Only containers whose advert flag is set are shown; showAdView and hideAdView mirror each
	 * other and leave the AdViews themselves untouched.
	 */
	public void showAdView() {
		try {
			PSAdvert advert = getReaderAdvert();
			if (advert != null) {
				if (advert.showTopBarAd) {
					if (mAdViewToolbar != null) {
						mAdViewToolbar.setVisibility(View.VISIBLE);
					}
				}
				if (advert.showBottomBarAd) {
					if (mAdViewFooter != null) {
						mAdViewFooter.setVisibility(View.VISIBLE);
					}
				}
			}
		} catch (Throwable t) {
			onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
		}
	}

	public void hideAdView() {
		try {
			PSAdvert advert = getReaderAdvert();
			if (advert != null) {
				if (advert.showTopBarAd) {
					if (mAdViewToolbar != null) {
						mAdViewToolbar.setVisibility(View.GONE);
					}
				}
				if (advert.showBottomBarAd) {
					if (mAdViewFooter != null) {
						mAdViewFooter.setVisibility(View.GONE);
					}
				}
			}
		} catch (Throwable t) {
			onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
		}
	}

	/**
	 * Builds paired lists for a page change: ADD_BOOKMARK with IS_BOOKMARKED_STATE, DOWNLOAD_PAGE
	 * with IS_DOWNLOADED_STATE, then OPEN_PREVIOUS_PAGE and OPEN_NEXT_PAGE only when the
	 * first-page or last-page state is present. For example, with both present there are four
	 * pairs. An Integer PAGE_NUM is required, otherwise the result is null.
	 */
	public ActionStateHolder createPageChangedActions(
			Action action,
			HashMap<Action.ActionParam, Object> props) {
		try {
			if (props != null) {
				if (props.get(Action.ActionParam.PAGE_NUM) instanceof Integer) {

					ArrayList<Action> actions = new ArrayList<>();
					ArrayList<PSConfigItemState.ITEM_STATE> states = new ArrayList<>();

					Action subAction = new Action(Action.ActionName.ADD_BOOKMARK, action.getOrigin());
					subAction.setParams(action.getParams());
					ReaderManagerInstance.getInstance().getActionManager().addDefaultParams(subAction);
					// A value that is not an ITEM_STATE throws ClassCastException, which is
					// reported and returns null; a missing value adds a null state.
					PSConfigItemState.ITEM_STATE state = (PSConfigItemState.ITEM_STATE) action.getParam(Action.ActionParam.IS_BOOKMARKED_STATE);
					actions.add(subAction);
					states.add(state);

					subAction = new Action(Action.ActionName.DOWNLOAD_PAGE, action.getOrigin());
					subAction.setParams(action.getParams());
					ReaderManagerInstance.getInstance().getActionManager().addDefaultParams(subAction);
					state = (PSConfigItemState.ITEM_STATE) action.getParam(Action.ActionParam.IS_DOWNLOADED_STATE);
					actions.add(subAction);
					states.add(state);

					if (action.getParam(Action.ActionParam.IS_FIRSTPAGE_STATE) != null) {
						subAction = new Action(Action.ActionName.OPEN_PREVIOUS_PAGE, action.getOrigin());
						subAction.setParams(action.getParams());
						ReaderManagerInstance.getInstance().getActionManager().addDefaultParams(subAction);
						state = (PSConfigItemState.ITEM_STATE) action.getParam(Action.ActionParam.IS_FIRSTPAGE_STATE);
						actions.add(subAction);
						states.add(state);
					}

					if (action.getParam(Action.ActionParam.IS_LASTPAGE_STATE) != null) {
						subAction = new Action(Action.ActionName.OPEN_NEXT_PAGE, action.getOrigin());
						subAction.setParams(action.getParams());
						ReaderManagerInstance.getInstance().getActionManager().addDefaultParams(subAction);
						state = (PSConfigItemState.ITEM_STATE) action.getParam(Action.ActionParam.IS_LASTPAGE_STATE);
						actions.add(subAction);
						states.add(state);
					}

					ActionStateHolder holder = new ActionStateHolder();
					holder.mActions = actions;
					holder.mStates = states;

					return holder;
				}
			}
		} catch (Throwable t) {
			onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
		}

		return null;
	}

	/**
	 * Starts from the page-change pairs and adds TOGGLE_FIT_TO_WIDTH as ACTIVE or DEFAULT when
	 * FIT_TO_WIDTH is given. A holder is returned whenever params exist and the reader is set,
	 * even with empty lists, so the caller still applies the EDITION_LOADED follow-up steps.
	 */
	public ActionStateHolder handleEditionLoaded(
			Action action,
			HashMap<Action.ActionParam, Object> props) {
		try {
			if (props != null && props.size() > 0) {
				if (mReaderFragment != null) {
					ArrayList<Action> actions = new ArrayList<>();
					ArrayList<PSConfigItemState.ITEM_STATE> states = new ArrayList<>();

					ActionStateHolder holder = createPageChangedActions(action, props);
					if (holder != null) {
						actions = holder.mActions;
						states = holder.mStates;
					}

					Action subAction;
					PSConfigItemState.ITEM_STATE state = PSConfigItemState.ITEM_STATE.DEFAULT;
					if (action.getParam(Action.ActionParam.FIT_TO_WIDTH) != null) {
						// FIT_TO_WIDTH must be a Boolean here; any other type throws and the
						// failure is reported.
						boolean fitToWidth = (boolean) action.getParam(Action.ActionParam.FIT_TO_WIDTH);
						subAction = new Action(Action.ActionName.TOGGLE_FIT_TO_WIDTH, TAG);
						subAction.addParam(Action.ActionParam.FIT_TO_WIDTH, fitToWidth);
						actions.add(subAction);
						state = fitToWidth ? PSConfigItemState.ITEM_STATE.ACTIVE : PSConfigItemState.ITEM_STATE.DEFAULT;
						states.add(state);
					}

					holder = new ActionStateHolder();
					holder.mActions = actions;
					holder.mStates = states;

					return holder;
				}
			}
		} catch (Throwable t) {
			onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
		}

		return null;
	}

	/**
	 * Opening marks the browser visible, hides the footer, cancels auto-hide and gives ACTIVE.
	 * Closing clears the flag, re-shows the footer and re-arms auto-hide when the bars are
	 * visible, gives DEFAULT, and rebuilds the page-change pairs for the current page. An
	 * OPEN_CUSTOM_VIEW "PageBrowser" pair is always appended so the browser button shows the new
	 * state.
	 */
	public ActionStateHolder handlePageBrowserVisibilityChange(
			Action action,
			HashMap<Action.ActionParam, Object> props) {
		try {
			if (props != null && props.size() > 0) {
				Object visibility = props.get(Action.ActionParam.VISIBILITY);
				if (visibility instanceof Integer) {
					int vis = (int) visibility;
					ArrayList<Action> actions = new ArrayList<>();
					ArrayList<PSConfigItemState.ITEM_STATE> states = new ArrayList<>();
					PSConfigItemState.ITEM_STATE state;
					if (vis == View.VISIBLE) {
						isPageBrowserVisible = true;
						hideFooterNavBar(false);
						state = PSConfigItemState.ITEM_STATE.ACTIVE;
						cancelAutoHideNavBars();
					} else {
						isPageBrowserVisible = false;
						if (mNavBarsAreVisible) {
							showFooterNavBar();
							mHideNavBarsAfterDuration = true;
						}
						state = PSConfigItemState.ITEM_STATE.DEFAULT;

						if (mReaderFragment != null) {
							BaseReaderPage readerPage = getCurrentPage();

							if (readerPage != null) {
								Action subAction = new Action(Action.ActionName.PAGE_CHANGED, TAG);
								subAction.setParams(action.getParams());
								subAction.addParam(Action.ActionParam.PAGE_NUM, readerPage.getPageNum());
								boolean isBookmarked = readerPage.isBookmarked();
								subAction.addParam(Action.ActionParam.IS_BOOKMARKED, readerPage.getPageNum());
								// The bookmarked and downloaded states are ACTIVE when the page is
								// bookmarked or downloaded, otherwise DEFAULT.
								PSConfigItemState.ITEM_STATE bookmarkedState = isBookmarked ?
										PSConfigItemState.ITEM_STATE.ACTIVE :
										state;
								action.addParam(Action.ActionParam.IS_BOOKMARKED_STATE, bookmarkedState);
								boolean downloaded = readerPage.isDownloaded();
								action.addParam(Action.ActionParam.IS_DOWNLOADED, downloaded);
								PSConfigItemState.ITEM_STATE downloadedState = downloaded ?
										PSConfigItemState.ITEM_STATE.ACTIVE :
										state;
								action.addParam(Action.ActionParam.IS_DOWNLOADED_STATE, downloadedState);

								ActionStateHolder holder = createPageChangedActions(subAction, subAction.getParams());

								if (holder != null) {
									actions = holder.mActions;
									states = holder.mStates;
								}
							}
						}
					}

					// Appended after any page-change pairs, so it is refreshed even when the
					// current page could not be read.
					Action subAction = new Action(Action.ActionName.OPEN_CUSTOM_VIEW, action.getOrigin());
					ReaderManagerInstance.getInstance().getActionManager().addDefaultParams(subAction);
					subAction.addParam(Action.ActionParam.CUSTOM_VIEW, "PageBrowser");
					actions.add(subAction);
					states.add(state);

					ActionStateHolder holder = new ActionStateHolder();
					holder.mActions = actions;
					holder.mStates = states;

					return holder;
				}
			}
		} catch (Throwable t) {
			onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
		}

		return null;
	}

	/**
	 * Wraps one action and state into lists for onStateChanged, after adding the default params
	 * that the state lookups may need.
	 */
	public void handleSingleAction(
			Action action,
			PSConfigItemState.ITEM_STATE state) {
		try {
			ReaderManagerInstance.getInstance().getActionManager().addDefaultParams(action);
			ArrayList<Action> actions = new ArrayList<>();
			ArrayList<PSConfigItemState.ITEM_STATE> states = new ArrayList<>();
			actions.add(action);
			states.add(state);
			onStateChanged(actions, states);
			Log.d(TAG, "Action: " + action);
		} catch (Throwable t) {
			onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
		}
	}

	/**
	 * Maps View.VISIBLE to ACTIVE and any other value, for example View.GONE, to DEFAULT for the
	 * TOGGLE_TTS_DIALOG item, and records the visibility flag.
	 */
	public ActionStateHolder handleTTSDialogVisibilityChange(
			Action action,
			HashMap<Action.ActionParam, Object> props) {
		try {
			if (props != null && props.size() > 0) {
				Object visibility = props.get(Action.ActionParam.VISIBILITY);
				if (visibility instanceof Integer) {
					int vis = (int) visibility;
					ArrayList<Action> actions = new ArrayList<>();
					ArrayList<PSConfigItemState.ITEM_STATE> states = new ArrayList<>();
					PSConfigItemState.ITEM_STATE state;
					if (vis == View.VISIBLE) {
						state = PSConfigItemState.ITEM_STATE.ACTIVE;
						isTTSDialogVisible = true;
					} else {
						state = PSConfigItemState.ITEM_STATE.DEFAULT;
						isTTSDialogVisible = false;
					}
					Action subAction = new Action(Action.ActionName.TOGGLE_TTS_DIALOG, action.getOrigin());
					actions.add(subAction);
					ReaderManagerInstance.getInstance().getActionManager().addDefaultParams(subAction);
					states.add(state);

					ActionStateHolder holder = new ActionStateHolder();
					holder.mActions = actions;
					holder.mStates = states;

					return holder;
				}
			}
		} catch (Throwable t) {
			onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
		}

		return null;
	}

	/**
	 * Same mapping as the TTS handler, applied to the FONT_ADJUSTER item and its flag.
	 */
	public ActionStateHolder handleFontAdjusterDialogVisibilityChange(
			Action action,
			HashMap<Action.ActionParam, Object> props) {
		try {
			if (props != null && props.size() > 0) {
				Object visibility = props.get(Action.ActionParam.VISIBILITY);
				if (visibility instanceof Integer) {
					int vis = (int) visibility;
					ArrayList<Action> actions = new ArrayList<>();
					ArrayList<PSConfigItemState.ITEM_STATE> states = new ArrayList<>();
					PSConfigItemState.ITEM_STATE state;
					if (vis == View.VISIBLE) {
						state = PSConfigItemState.ITEM_STATE.ACTIVE;
						isFontAdjusterDialogVisible = true;
					} else {
						state = PSConfigItemState.ITEM_STATE.DEFAULT;
						isFontAdjusterDialogVisible = false;
					}
					Action subAction = new Action(Action.ActionName.FONT_ADJUSTER, action.getOrigin());
					ReaderManagerInstance.getInstance().getActionManager().addDefaultParams(subAction);
					actions.add(subAction);
					states.add(state);

					ActionStateHolder holder = new ActionStateHolder();
					holder.mActions = actions;
					holder.mStates = states;

					return holder;
				}
			}
		} catch (Throwable t) {
			onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
		}

		return null;
	}


	/**
	 * Opening requires TTS data for the current page: it queues the data, shows the panel at the
	 * stored paragraph, sets the saved marker, closes the font adjuster and announces visibility.
	 * Closing hides the panel, announces it and runs onClose.
	 */
	public void handleTextToSpeech(Action.ActionName actionName,
								   HashMap<Action.ActionParam, Object> props) {
		try {
			if (mTextToSpeechView != null) {
				if (mTextToSpeechView.isHidden()) {
					TTSData ttsData = getTTsData();
					if (ttsData != null) {
						ttsPlayer.addItem(-1, ttsData);
						// toIntExact throws if the stored position does not fit in an int; the
						// catch reports it and the panel stays hidden.
						mTextToSpeechView.showTTS(ttsData.getParagraphs().size(), Math.toIntExact(ttsData.getPosition()));
						mTextToSpeechView.setBookMarked(ReaderManagerInstance.getInstance().getTTSManager().isTTSAudioSaved(ttsData.getId()));
						hideFontAdjusterView();
						handleTTSDialogAction(View.VISIBLE);
						handleTTSToggleVisibleAction(View.VISIBLE);
					}
				} else {
					mTextToSpeechView.hideView();
					handleTTSDialogAction(View.GONE);
					handleTTSToggleVisibleAction(View.GONE);
					onClose();
				}
			}
		} catch (Throwable t) {
			ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
			exception.setInternalException(t);
			ReaderManager.reportError(exception);
		}
	}

	/**
	 * Opening the font adjuster closes the TTS panel first, so the two panels are not open
	 * together.
	 */
	public void handleFontAdjuster(Action.ActionName actionName,
								   HashMap<Action.ActionParam, Object> props) {

		try {
			if (mFontAdjuster != null) {
				if (mFontAdjuster.isHidden()) {
					hideTTSView();
					mFontAdjuster.showView();
					handleFontAdjusterDialogAction(View.VISIBLE);
				} else {
					mFontAdjuster.hideView();
					handleFontAdjusterDialogAction(View.GONE);

				}
			}
		} catch (Throwable t) {
			ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
			exception.setInternalException(t);
			ReaderManager.reportError(exception);
		}
	}

	private void hideTTSView() {
		try {
			closeTTS();
		} catch (Throwable t) {
			ReaderManager.reportError(
					new ContentException(
							ContentException.Reason.EXCEPTION,
							TAG,
							t
					));
		}
	}

	/**
	 * The TTS integration policy decides: when it stops on reader destroy, playback stops, the
	 * panel is hidden and reset, and focus is released if the policy asks. Otherwise the panel is
	 * only hidden and playback continues.
	 */
	public void closeTTS() {
		try {
			TTSPlayerFactory.IntegrationPolicy policy = TTSPlayerFactory.getIntegrationPolicy();
			if (policy.stopOnReaderDestroy()) {
				if (ttsPlayer != null) {
					ttsPlayer.stopTTS();
				}

				if (!mTextToSpeechView.isHidden()) {
					mTextToSpeechView.hideView();
					handleTTSDialogAction(View.GONE);
					handleTTSToggleVisibleAction(View.GONE);
				}

				mTextToSpeechView.resetViews();
				if (policy.releaseAudioFocusOnDestroy()) {
					releaseAudioFocus();
				}
			} else {
				if (!mTextToSpeechView.isHidden()) {
					mTextToSpeechView.hideView();
					handleTTSDialogAction(View.GONE);
					handleTTSToggleVisibleAction(View.GONE);
				}
			}
		} catch (Throwable t) {
			ReaderManager.reportError(
					new ContentException(
							ContentException.Reason.EXCEPTION,
							TAG,
							t
					));
		}
	}

	public void closeFontAdjuster() {
		try {
			if (mFontAdjuster != null) {
				if (!mTextToSpeechView.isHidden()) {
					mFontAdjuster.hideView();
					handleFontAdjusterDialogAction(View.GONE);
				}
			}
		} catch (Throwable t) {
			ReaderManager.reportError(
					new ContentException(
							ContentException.Reason.EXCEPTION,
							TAG,
							t
					));
		}
	}

	/**
	 * Hides only a visible adjuster, so no extra GONE notification is sent for one already hidden.
	 */
	private void hideFontAdjusterView() {
		try {
			if (mFontAdjuster != null) {
				if (!mFontAdjuster.isHidden()) {
					mFontAdjuster.hideView();
					handleFontAdjusterDialogAction(View.GONE);
				}
			}
		} catch (Throwable t) {
			ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
			exception.setInternalException(t);
			ReaderManager.reportError(exception);
		}
	}

	@Override
	public void onPageReadComplete(boolean isPLaying) {
		try {
			PSThreadManager.getInstance().submitOnUiThread(() -> handlePageReadComplete(isPLaying));
		} catch (Throwable t) {
			ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
			exception.setInternalException(t);
			ReaderManager.reportError(exception);
		}
	}

	/**
	 * Resets the TTS view and announces TTS_PLAY_COMPLETES only when reading completed; a false
	 * value does nothing.
	 */
	private void handlePageReadComplete(boolean readComplete) {
		if (readComplete) {
			try {
				if (mTextToSpeechView != null) {
					mTextToSpeechView.resetViews();
					if (readComplete) {
						Action action = new Action(Action.ActionName.TTS_PLAY_COMPLETES, TAG);
						action.addParam(Action.ActionParam.FLAG, true);
						action.addParam(Action.ActionParam.EDITION_GUID, mCurrentEdition.getEditionGuid());
						ReaderManagerInstance.getInstance().getActionManager().notify(action);
					}
				}
			} catch (Throwable t) {
				ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
				exception.setInternalException(t);
				ReaderManager.reportError(exception);
			}
		}
	}

	/**
	 * Announces the TTS view's visibility with the edition guid; without a current edition the
	 * guid lookup throws and is reported.
	 */
	private void handleTTSToggleVisibleAction(int visibility) {
		try {
			Action action = new Action(Action.ActionName.TTS_TOGGLE_VISIBILITY, TAG);
			ReaderManagerInstance.getInstance().getActionManager().addDefaultParams(action);
			action.addParam(Action.ActionParam.VISIBILITY, visibility);
			action.addParam(Action.ActionParam.EDITION_GUID, mCurrentEdition.getEditionGuid());
			ReaderManagerInstance.getInstance().getActionManager().notify(action);
		} catch (Throwable t) {
			ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
			exception.setInternalException(t);
			ReaderManager.reportError(exception);
		}
	}

	/**
	 * Announces the font adjuster visibility; since this fragment observes actions, the
	 * announcement can return through handleAction and update the FONT_ADJUSTER item.
	 */
	private void handleFontAdjusterDialogAction(int v) {
		try {
			Action action = new Action(Action.ActionName.FONT_ADJUSTER_VISIBILITY_CHANGED, TAG);
			ReaderManagerInstance.getInstance().getActionManager().addDefaultParams(action);
			action.addParam(Action.ActionParam.VISIBILITY, v);
			action.addParam(Action.ActionParam.EDITION_GUID, mCurrentEdition.getEditionGuid());
			ReaderManagerInstance.getInstance().getActionManager().notify(action);
		} catch (Throwable t) {
			ContentException contentException = new ContentException(
					ContentException.Reason.EXCEPTION,
					TAG
			);
			contentException.setInternalException(t);
			ReaderManager.reportError(contentException);
		}
	}

	/**
	 * The player is fetched with this fragment as its callback, so paragraph changes and read
	 * completion arrive in onParagraphChange and onPageReadComplete.
	 */
	public void setupTts() {
		try {
			audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
			mTextToSpeechView = mRootView.findViewById(R.id.textToSpeechView);
			if (mTextToSpeechView != null) {
				mTextToSpeechView.setTextToSpeechCallback(this);
			}
			ttsPlayer = ReaderManagerInstance.getInstance().getTtsPlayer(this);
		} catch (Throwable t) {
			onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
		}
	}

	/**
	 * Applies the page-change states, then in magazine mode with visible bars hides them unless
	 * the action before this page change was OPEN_PREVIOUS_PAGE, OPEN_NEXT_PAGE or GOTOPAGE. For
	 * "normal" pages it restarts the advert cycle for both views.
	 */
	public void onPageChanged(Action action, ActionStateHolder holder) {
		try {
			HashMap<Action.ActionParam, Object> props = action.getParams();
			Action.ActionName actionName = action.getName();
			if (holder != null) {
				onStateChanged(holder.mActions, holder.mStates);
				if (getConfigSettings() != null && getConfigSettings().magazineMode) {
					if (mNavBarsAreVisible) {
						// Index size - 2 is used because handleAction added the current
						// PAGE_CHANGED as the newest entry; for example a stack ending
						// [OPEN_NEXT_PAGE, PAGE_CHANGED] keeps the bars visible.
						int size = mActionStack.size();
						if (size > 1) {
							Action oldAction = mActionStack.get(size - 2);
							if (oldAction != null) {
								Action.ActionName oldActionName = oldAction.getName();
								switch (oldActionName) {
									case OPEN_PREVIOUS_PAGE:
									case OPEN_NEXT_PAGE:
									case GOTOPAGE:
										break;
									default:
										cancelAutoHideNavBars();
										autoHideNavBars();
										break;
								}
							} else {
								cancelAutoHideNavBars();
								autoHideNavBars();
							}
						} else {
							cancelAutoHideNavBars();
							autoHideNavBars();
						}
					}
				}

				if (props != null) {
					if (props.get(Action.ActionParam.PAGE_NUM) instanceof Integer) {
						int pnum = (Integer) props.get(Action.ActionParam.PAGE_NUM);
						Log.d(TAG, "Action: " + actionName + " to " + pnum);
					}
				}
				if (mInitialContentOptions != null) {
					if (mInitialContentOptions.pageType.equals("normal")) {
						// Resetting the counter gives the new page its own four requests.
						mAdCount = 0;
						if (scheduleTaskExecutor != null) {
							// Shutting down first makes fetchAdd see a shut-down executor and
							// create a fresh one, which drops the old page's pending ticks.
							scheduleTaskExecutor.shutdown();
						}
						fetchAdd(mAdViewTop);
						fetchAdd(mAdViewBottom);
					}
				}
			}
		} catch (Exception e) {
			onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
		}
	}

	// Audio focus changes are not acted upon
	public static void onAudioFocusChanged(int focusChange) {
	}

	@Override
	public void onParagraphChange(String id, int position) {
		try {
			if (ttsDataMap.get(id) != null) {
				ttsDataMap.get(id).setPosition(position);
			}
			if (mTextToSpeechView != null) {
				mTextToSpeechView.onParagraphChange(position);
			}
		} catch (Throwable t) {
			ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
			exception.setInternalException(t);
			ReaderManager.reportError(exception);
		}
	}

	/**
	 * Refreshes every control against the current page; actions and states are paired by index.
	 */
	public void onStateChanged(ArrayList<Action> actions, ArrayList<PSConfigItemState.ITEM_STATE> states) {
		try {
			BaseReaderPage currentPage = getCurrentPage();
			refreshControls(currentPage, actions, states);
		} catch (Throwable t) {
			onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
		}
	}

	@Override
	public void onPause() {
		try {
			if (!TTSPlayerFactory.hasCustomFactory()) {
				if (ttsPlayer != null) {
					String id = ttsPlayer.getCurrentId();
					ttsPlayer.stopTTS(id, false);
					if (mTextToSpeechView != null)
						mTextToSpeechView.resetViews();
				}
			}
			ReaderManagerInstance.getInstance().getActionManager().disableObserver(this);
			if (mMenuFabView != null) {
				mMenuFabView.onPause();
			}

			if (savePSConfig()) {
				ReaderManagerInstance.getInstance().saveReaderConfig(mCurrentEdition, getRenewEditionFileName());
			}
		} catch (Throwable t) {
			onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
		}
		super.onPause();
	}

	/**
	 * Sends two actions: the TTS dialog visibility change, which can come back through
	 * handleAction to update the TOGGLE_TTS_DIALOG item, and BLOCK_READER_TOUCH_DIALOG with a flag
	 * that is true only when the dialog is visible.
	 */
	private void handleTTSDialogAction(int v) {
		try {
			Action action = new Action(Action.ActionName.TTS_DIALOG_VISIBILITY_CHANGED, TAG);
			ReaderManagerInstance.getInstance().getActionManager().addDefaultParams(action);
			action.addParam(Action.ActionParam.VISIBILITY, v);
			action.addParam(Action.ActionParam.EDITION_GUID, mCurrentEdition.getEditionGuid());
			ReaderManagerInstance.getInstance().getActionManager().notify(action);
			action = new Action(Action.ActionName.BLOCK_READER_TOUCH_DIALOG, TAG);
			ReaderManagerInstance.getInstance().getActionManager().addDefaultParams(action);
			action.addParam(Action.ActionParam.FLAG, v == View.VISIBLE);
			ReaderManagerInstance.getInstance().getActionManager().notify(action);
		} catch (Throwable t) {
			ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
			contentException.setInternalException(t);
			ReaderManager.reportError(contentException);
		}
	}

	/**
	 * Builds a fresh media focus request for speech content and starts playback only when focus is
	 * granted; delayed gain is not accepted, so a refused request leaves the player silent.
	 */
	public void requestAudioFocus(TTSData ttsData) {
		try {
			audioFocusChangeListener = ReaderWithToolbarFragment::onAudioFocusChanged;
			audioAttributes = new AudioAttributes.Builder()
					.setUsage(AudioAttributes.USAGE_MEDIA)
					.setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
					.build();
			audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
					.setAudioAttributes(audioAttributes)
					.setAcceptsDelayedFocusGain(false)
					.setFocusGain(AudioManager.AUDIOFOCUS_GAIN)
					.setOnAudioFocusChangeListener(audioFocusChangeListener)
					.build();
			int res = audioManager.requestAudioFocus(audioFocusRequest);
			if (res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
				if (ttsPlayer != null) {
					ttsPlayer.play(ttsData);
				}
			}
		} catch (Throwable t) {
			ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
			exception.setInternalException(t);
			ReaderManager.reportError(exception);
		}
	}

	/**
	 * Uses the listener stored by requestAudioFocus; before any request the listener is null and
	 * nothing is released.
	 */
	public void releaseAudioFocus() {
		try {
			if (audioManager != null) {
				if (audioFocusChangeListener != null) {
					audioManager.abandonAudioFocus(audioFocusChangeListener);
				}
			}
		} catch (Throwable t) {
			ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
			exception.setInternalException(t);
			ReaderManager.reportError(exception);
		}
	}

	/**
	 * With a custom player factory the player reference is only dropped; otherwise the current
	 * item is stopped with the flag set to true first. The finally block announces both panels as
	 * gone even when stopping failed, then the observer and menus are torn down before the
	 * superclass call.
	 */
	@Override
	public void onDestroy() {
		try {
			if (TTSPlayerFactory.hasCustomFactory()) {
				ttsPlayer = null;
			} else {
				if (ttsPlayer != null) {
					String id = ttsPlayer.getCurrentId();
					ttsPlayer.stopTTS(id, true);
					ttsPlayer = null;
				}
			}
			releaseAudioFocus();
		} catch (Throwable t) {
			ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
			exception.setInternalException(t);
			ReaderManager.reportError(exception);
		} finally {
			try {
				handleTTSDialogAction(View.GONE);
				handleFontAdjusterDialogAction(View.GONE);
			} catch (Throwable t) {
				ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
				exception.setInternalException(t);
				ReaderManager.reportError(exception);

			}
		}

		try {
			ReaderManagerInstance.getInstance().getActionManager().removeObserver(this);
			if (mMenuDrawer != null) {
				mMenuDrawer.onDestroy();
			}

			if (mMenuFabView != null) {
				mMenuFabView.onDestroy();
			}
		} catch (Throwable t) {
			onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));

		}

		super.onDestroy();
	}

	/**
	 * Requests every saved TTS entry and only logs how many there are, or the error message.
	 */
	public void getAllTTS() {
		try {
			IContentManager.IContentListener listener = new IContentManager.IContentListener<TTSDataList>() {
				@Override
				public void failed(ContentException e) {
					Log.e("DevTrace", "ex  " + e.getMessage());
				}

				@Override
				public void deliverContent(TTSDataList jsonObject) {
					Log.e("DevTrace", "All saved TTS " + jsonObject.getTtsData().size());

				}
			};
			ReaderManagerInstance.getInstance().getTTSManager().getAllSavedTTS(listener);
		} catch (Throwable t) {
			ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
			contentException.setInternalException(t);
			ReaderManager.reportError(contentException);
		}
	}

	/**
	 * Run from a post in setReader, so the target becomes visible after the current message
	 * finishes.
	 */
	private void showReaderTarget(View readerTarget) {
		try {
			readerTarget.setVisibility(View.VISIBLE);
		} catch (Throwable throwable) {
			onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, throwable));
		}
	}

	// Entry points for the runnable and listener classes (ToolbarCallbackTask, TTSAudioSavedListener,
	// ReaderDispatchTask, DeferredCallRunnable, CallbackRouter, ActionClickListener).
	public static TTSData getTtsDataOf(ReaderWithToolbarFragment fragment) {
		// Each static bridge below forwards to the matching instance method of the given fragment,
		// making private members callable from other classes.
		return fragment.getTTsData();
	}

	public static void handlePageReadComplete(ReaderWithToolbarFragment fragment, boolean readComplete) {
		fragment.handlePageReadComplete(readComplete);
	}

	/**
	 * Passes the visibility the floating menu had before the configuration change.
	 */
	public static void updateFabAfterConfigChange(ReaderWithToolbarFragment fragment, boolean wasHidden) {
		fragment.restoreFloatingMenu(wasHidden);
	}

	public static void refreshNavBarLayoutParams(ReaderWithToolbarFragment fragment, boolean header, boolean footer) {
		fragment.refreshNavBarLayouts(header, footer);
	}

	public static void showReaderTarget(ReaderWithToolbarFragment fragment, View readerTarget) {
		fragment.showReaderTarget(readerTarget);
	}

	public static void applyNavBarToggleParams(ReaderWithToolbarFragment fragment, ViewGroup.LayoutParams params) {
		fragment.applyNavBarToggleParams(params);
	}

	public static void updateFloatingMenuPosition(ReaderWithToolbarFragment fragment) {
		fragment.updateFloatingMenuPosition();
	}

	public static void updateFloatingMenuPositionIfPresent(ReaderWithToolbarFragment fragment) {
		fragment.updateFloatingMenuPositionIfPresent();
	}

	public static void resetFabInitialPosition(ReaderWithToolbarFragment fragment) {
		fragment.resetFabInitialPosition();
	}

	public static void showTutorialIfNeeded(ReaderWithToolbarFragment fragment) {
		fragment.showTutorialIfNeeded();
	}

	/**
	 * Forwards the dialog and clicked view so the page-number jump and dismissal run as for a
	 * direct button click.
	 */
	public static void onPageSpinnerConfirmed(ReaderWithToolbarFragment fragment, AlertDialog dialog, View view) {
		fragment.onPageNumberConfirmed(dialog, view);
	}
}
