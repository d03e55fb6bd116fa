/*
 * Abstract reader fragment that shows a page collection in a view pager, one page group per item.
 * Loading runs setPageCollection, loadReader, loadCollection and obtainCollection. Then
 * onCollectionObtained subscribes to the live collection, loadPages groups the pages once page
 * zero is fetched, and loadContent attaches the adapter and jumps to a pending page. Pager
 * selections go through onPageChanged into updateCurrentPage, which tracks the current group and
 * its two neighbours and observes only their pages. handleAction routes shared actions, and
 * goToIndex waits on the security manager. Pending jumps live in a field and in preferences keyed
 * by edition guid.
 */
package com.sollario.reader_sdk.fragment.reader;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.viewpager.widget.ViewPager;
import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.adapter.reader.PagesAdapter;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.action.ReaderActionListener;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.listener.PageCallback;
import com.sollario.reader_sdk.component.listener.ReaderLoadListener;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.MediaObject;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.PageGroup;
import com.sollario.reader_sdk.component.object.content.PageGroups;
import com.sollario.reader_sdk.component.object.content.PageZero;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.ReaderPage;
import com.sollario.reader_sdk.component.object.content.ReaderSection;
import com.sollario.reader_sdk.component.object.content.template.TemplatePage;
import com.sollario.reader_sdk.component.pageprompt.PSPageSelectPrompt;
import com.sollario.reader_sdk.component.preferences.ReaderPreferences;
import com.sollario.reader_sdk.component.reader.ReaderPager;
import com.sollario.reader_sdk.component.threading.PSThreadManager;
import com.sollario.reader_sdk.fragment.BaseFragment;
import com.sollario.reader_sdk.fragment.page.PageFragment;
import com.sollario.reader_sdk.util.Consts;
import com.sollario.reader_sdk.util.PSLanguageTranslations;
import com.sollario.reader_sdk.util.PSUtils;
import com.sollario.reader_sdk.widget.DownloadEditionDialog;
import com.soldebex.pdf.ActionParameter;
import com.soldebex.pdf.PDFViewCtrl;
import com.soldebex.pdf.utils.ActionUtils;
import com.soldebex.sdf.Obj;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import android.net.Uri;
import android.view.ViewGroup;
import com.sollario.reader_sdk.adapter.BasePagerAdapter;
import com.sollario.reader_sdk.adapter.reader.PSPagesAdapter;
import com.sollario.reader_sdk.component.livedata.DistinctLiveData;
import com.sollario.reader_sdk.component.object.config.PSConfigGenericReader;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState;
import com.sollario.reader_sdk.component.object.content.BaseContent;
import com.sollario.reader_sdk.component.object.content.PopupPage;
import com.sollario.reader_sdk.component.object.content.SimpleContent;
import com.sollario.reader_sdk.widget.video.SimpleMediaPlayer;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import androidx.fragment.app.Fragment;
import com.sollario.reader_sdk.activity.gallery.ImageGalleryActivity;
import com.sollario.reader_sdk.component.object.content.Feed;
import com.sollario.reader_sdk.component.object.content.gallery.ImageGallery;
import com.sollario.reader_sdk.component.parser.content.ImageGalleryParser;
import com.sollario.reader_sdk.component.security.ISecurityManager;
import org.json.JSONObject;
import com.sollario.reader_sdk.component.object.config.PSConfig;
import com.sollario.reader_sdk.component.object.config.PSConfigGenericReaderSettings;
import com.sollario.reader_sdk.component.object.content.ByteContent;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import com.sollario.reader_sdk.component.content.PSDataHolder;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.widget.PSViewPager;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.sollario.reader_sdk.component.listener.PageSelectedListener;
import com.sollario.reader_sdk.component.security.ISecurityCheckListener;
import com.sollario.utilities.ColourUtils;
import com.sollario.utilities.Listeners;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import androidx.core.content.FileProvider;
import com.sollario.reader_sdk.component.object.config.IConfigItem;
import com.sollario.reader_sdk.component.object.config.PSConfigAction;
import com.sollario.reader_sdk.component.object.config.PSConfigNavigationBarItems;
import com.sollario.utilities.NetworkUtils;
import com.soldebex.pdf.PDFNet;
import java.io.File;
import java.io.FileOutputStream;

/**
 * The base Reader implementation that holds basic functionality of a reader fragment
 * Base PSReader class , primary purpose is to define common formats , methods and observers that must be implemented on any new
 * PSReader type that needs to be created
 * Base reader fragment holding a page collection split into page groups, tracking the current
 * group with its neighbours and observing only those pages.
 * @param <T> the type of page collection shown by the reader
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class PSReader<T extends PageCollection> extends BaseFragment implements
        IReader<T>, ReaderActionListener {
    // Source tag passed to every ContentException and log call in this class, so reported errors
    // can be traced back to the reader.
    private static final String TAG = "PS_PSReader";

    // Joins the left and right page numbers of a dual page group in getPageNumberString; a spread
    // showing pages 4 and 5 produces "4 & 5". It is a mutable static, so changing it affects every
    // reader instance.
    public static String PAGE_NUM_DPS = " & ";
    public static String PAGE_NUM_SEPARATOR = " / ";

    // When true, the next trackEditionOpened call skips sending EDITION_OPENED and then resets
    // this to false. setFitToWidth, loadConfigSettings and updateDoublePaged set it so that
    // layout-driven reloads are not counted as a fresh opening. It is saved and restored with the
    // instance state.
    protected boolean alreadyTrackedOpening = false;
    // Set inside doPostLoadPageJump so that onPageChanged fires exactly once per jump, whether the
    // pager moved, the index changed, or both were already on the target.
    protected boolean isTrackingDone;

    // Created in setupComponents and handed to the adapter in loadAdapter; it turns page load
    // results into onPageLoaded calls and load failures into readerLoadFailure.
    protected PageCallback mPageCallback;

    /**
     * Video player currently shown fullscreen; put back into its original parent on goBack
     */
    protected View mVideoPlayerView;

    // Touch-blocking overlay found in onViewCreated. Its visibility is changed only through posted
    // runnables, and a tap on it calls hidePageBlocker.
    protected View mPagerBlocker;

    // Set by updateOrientation when the configuration orientation differs from
    // mCurrentOrientation. While true, loadContent takes the post-load jump path and skips the
    // EDITION_LOADED notification; loadContent clears it at the end.
    protected boolean mChangingOrientation;
    // Set by setFitToWidth when the fit mode actually changes or on first load. loadReader then
    // marks page groups as stale, and loadContent performs a post-load jump; both loadContent and
    // the toggle actions clear it.
    protected boolean mChangingFitToWidth;
    // True from setPageCollection until a live collection update arrives in onCollectionObserved.
    // While set, loadReader reloads the whole collection and loadConfigSettings applies the stored
    // fit-to-width and double-page preferences.
    protected boolean mChangingCollection;

    // Download prompt view found in setupViews. While it is visible, canGoBack returns true and
    // hidePageBlocker leaves the blocker in place.
    protected DownloadEditionDialog mDownloadEditionDialog;

    // Assigned only in updateCurrentPage and cleared in resetContents. When it is null,
    // getCurrentPageNum returns -1 and most actions skip page parameters.
    protected BaseReaderPage mCurrentPage;
    @Nullable
    public BaseReaderPage mPreviousPage;

    // Inline left/right/both prompt used by promptForDoublePage unless the configuration asks for
    // a dialog instead.
    protected PSPageSelectPrompt mPageSelectPrompt;

    // Page id to live page data registered by observePage, so each page is observed at most once.
    // updateCurrentPage drops entries as groups leave the neighbourhood, and onDestroyView clears
    // it; an empty map makes loadReader reload the collection.
    protected Map<String, LiveData<? extends BaseReaderPage>> mObservedPages;

    // -1 means no pending jump; any value 0 or above is a page number (not a pager index). Every
    // write through setPostLoadPageJumpNum is mirrored to internal preferences so it survives a
    // reload.
    protected int mPostLoadPageJumpNum = -1;
    // Taken from the parent fragment manager on first attach unless setPopupFragmentManager
    // supplied one earlier.
    protected FragmentManager mPopupFragmentManager;
    // Load listener copied from ReaderManagerInstance in setupComponents. It receives loaded()
    // once from onPageLoaded and failed() from readerLoadFailure and loadContent. It is nulled
    // first in onDestroy, which also lets resetContents drop mPreviousCollection.
    protected ReaderLoadListener mLoadListener;
    // Created once in setupViews and reused when the view is recreated; every pager selection
    // becomes onPageChanged(position, true).
    protected ViewPager.OnPageChangeListener mOnPageChangeListener;
    // Guards onPageLoaded so that the load listener's loaded() callback fires only for the first
    // page loaded.
    protected boolean mContentLoaded;
    // Suppresses exactly one load: init skips loadReader while it is set and clears it in the same
    // call.
    protected boolean mBlockReaderLoad;

    // Created lazily by loadAdapter on the first loadContent and destroyed in resetContents; the
    // pager adapter for the page groups.
    protected PagesAdapter mPagesAdapter;

    // Current, previous and next groups are refreshed together in updateCurrentPage. Previous and
    // next are null at either end of the list, and onPageChanged checks them to decide the allowed
    // swipe directions.
    protected PageGroup mCurrentPageGroup;
    protected PageGroup mPreviousPageGroup;
    protected PageGroup mNextPageGroup;
    // Page groups shown by the pager; an index into this list equals a pager item index. It is
    // built in loadPages and stored back on the collection.
    protected PageGroups mPageGroups;
    // The group that was current before the last updateCurrentPage call.
    protected PageGroup mPreviouslyViewedPageGroup;

    // Pager index of the current group, set to -1 by resetContents. loadContent reuses it when no
    // jump is due.
    protected int mCurrentPageIndex;
    protected int mPreviousPageIndex;
    protected int mNextPageIndex;
    // Index that was current before the last page change; updateCurrentPage uses it to find which
    // far-side group's pages to stop observing.
    protected int mPreviouslyViewedPageIndex;
    // Orientation values from Configuration. They start as ORIENTATION_UNDEFINED, so the first
    // updateOrientation with a real value reports a change.
    protected int mCurrentOrientation = Configuration.ORIENTATION_UNDEFINED;
    protected int mPreviousOrientation = Configuration.ORIENTATION_UNDEFINED;

    // Set from the stored "useFitToWidth" preference in loadConfigSettings when that preference is
    // true.
    protected boolean isBroadsheet;
    // isFitToWidth is the active fit mode. The forced flags come from configuration and override
    // isDualPageSpread in isDualPageSpread(); the setters keep the two forced flags from both
    // being true.
    protected boolean isFitToWidth;
    protected boolean forceSinglePageSpread;
    protected boolean forceDualPageSpread;
    protected boolean isDualPageSpread;
    // Collection currently shown. mPreviousCollection keeps the one before a switch, so
    // shouldResetAdapter can tell whether the adapter must be replaced.
    protected T mPageCollection;
    protected T mPreviousCollection;
    // Pager found in setupViews and detached from its adapter and nulled in onDestroy.
    protected ReaderPager mViewPager;

    // Page type from the fragment arguments, defaulting to "normal"; it is passed to content
    // requests and saved in the instance state.
    protected String mPageType;
    // Optional leading page fetched for the collection; when present, loadPages puts it at the
    // head of the page list and, in dual mode, on the left of the first group.
    protected PageZero mPageZero;
    // Id of the current page; onObservedPageChanged applies live updates only for a page with this
    // id.
    protected String mCurrentPageId;

    // Volatile busy flag that debounces PDF link taps. Only the first tap is handled until the
    // delayed reset runnable clears it.
    protected volatile boolean mActionInProgress = false;
    // Held as fields so the same Runnable instances can be cancelled with removeCallbacks in init
    // and onDestroy, or posted more than once.
    protected final Runnable mResetActionInProgressRunnable = this::resetActionInProgress;
    protected final Runnable mLoadContentRunnable = this::loadContentNow;

    // Marks page groups as needing a rebuild; loadReader then calls loadPages, and loadPages
    // clears it.
    protected boolean mPageGroupsNeedUpdate;
    // Follows the dual spread state whenever page zero exists; it is set in updateDoublePaged and
    // TOGGLE_PAGE_MODE and cleared when page zero fails to load.
    protected boolean mInsertPageZero;
    // Fit-to-width value before the most recent change; on first load it equals the new value.
    protected boolean wasFitToWidth;
    // Background colour for the pager. Zero (transparent) counts as unset, so setupArguments then
    // fills it from the configuration.
    protected int mBgColor = Color.TRANSPARENT;
    // Options used for content requests; obtainCollection fills in uniqueId, requestedPath and
    // lastModified, and loadSettings consumes pageNum.
    protected ContentOptions mContentOptions;
    // When true, setupComponents initialises PDFNet if needed and registers the PDF link
    // intercept.
    protected boolean mRequireSoldeBex = true;
    // Updated from PAGEBROWSER_VISBILITY_CHANGED. While it is true, hidePageBlocker does nothing,
    // so the blocker stays up under the page browser.
    protected boolean pageBrowserIsVisible = false;

    // Reports whether goBack has something to close: a fullscreen video, a visible page-select
    // prompt, or a visible download dialog. onBackButtonClicked relies on this to decide between
    // closing an overlay and leaving the activity.
    @Override
    public boolean canGoBack() {
        if (mVideoPlayerView != null) return true;
        if (mPageSelectPrompt != null && !mPageSelectPrompt.isHidden()) return true;
        if (mDownloadEditionDialog != null && !mDownloadEditionDialog.isHidden()) return true;

        return false;
    }

    // Handles PDF link taps through ActionUtils. Only the first tap within the delay window is
    // processed, and only URI actions whose text is embedded media data are turned into overlay
    // clicks. It always returns true, so the PDF viewer never follows the link itself. Each call,
    // including ignored ones, posts the reset after Consts.ACTION_DELAY.
    private boolean interceptPdfLink(final ActionParameter ap, PDFViewCtrl pdfViewCtrl) {
        if (!mActionInProgress) {
            mActionInProgress = true;
            try {
                com.soldebex.pdf.Action action = ap.getAction();
                // Only URI-type link actions are inspected; every other PDF action type is ignored
                // but still consumed.
                if (action.getType() == com.soldebex.pdf.Action.e_URI) {
                    Obj uriObj = action.getSDFObj().findObj("URI");
                    if (uriObj != null) {
                        String url = uriObj.getAsPDFText();

                        if (!TextUtils.isEmpty(url)) {
                            //Strip the scheme from embedded media object data:
                            if (url.startsWith("http://{")) url = url.replaceFirst("http://", "");

                            if (url.startsWith("{")) {
                                MediaObject mediaObject = MediaObject.fromString(url);
                                if (mediaObject != null) {
                                    handleOverlayClicked(mediaObject);
                                }
                            }
                        }
                    }
                }
            } catch (Throwable th) {
                // Errors are reported, not rethrown; the busy flag stays set until the delayed
                // reset runs.
                ContentException cex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                cex.setInternalException(th);
                ReaderManager.reportError(cex);
            }
        }
        // Allow further actions again after a short delay
        mHandler.postDelayed(mResetActionInProgressRunnable, Consts.ACTION_DELAY);
        return true;
    }

    // Clears the debounce flag and broadcasts BLOCK_FURTHER_ACTIONS with STATE false, plus page
    // and edition parameters, so listeners that paused input can resume.
    private void resetActionInProgress() {
        try {
            mActionInProgress = false;
            Action action = new Action(Action.ActionName.BLOCK_FURTHER_ACTIONS, TAG);
            action.addParam(Action.ActionParam.STATE, Boolean.FALSE);
            addPageParams(action, getCurrentPage());
            addDefaultParams(action);
            ReaderManagerInstance.getInstance().getActionManager().notify(action);
        } catch (Throwable th) {
            ContentException cex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            cex.setInternalException(th);
            ReaderManager.reportError(cex);
        }
    }

    // Wrapped by mLoadContentRunnable so loadPages can post a notifying loadContent onto the UI
    // thread.
    private void loadContentNow() {
        loadContent(true);
    }

    // Closes a reader overlay first when one is open; only when none is open does the activity's
    // own back handling run.
    private void onBackButtonClicked(View view) {
        if (canGoBack()) {
            goBack();
            return;
        }
        getActivity().onBackPressed();
    }

    // Moves focus only when the view is focusable, does not already hold accessibility focus, and
    // its page fragment is resumed. It requests input focus, then accessibility focus, then sends
    // the focused event so accessibility services announce the page. Errors are reported, not
    // thrown.
    private static void requestAccessibilityFocus(View view, PageFragment fragment) {
        try {
            boolean focusable = view.isFocusable();
            view.hasFocus();
            boolean accessibilityFocused = view.isAccessibilityFocused();
            if (focusable && !accessibilityFocused && fragment.usableAndResumed()) {
                view.requestFocus();
                view.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
                view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
            }
        } catch (Exception ex) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, ex));
        }
    }

    // Animates only between neighbours: from item 3 to item 4 the distance is 1, so it scrolls
    // smoothly, while from 3 to 7 it jumps. Failures go to readerLoadFailure, which reaches the
    // load listener.
    private void showPageAtIndex(int index) {
        try {
            // Animate only when moving to an adjacent page
            mViewPager.setCurrentItem(index, Math.abs(mViewPager.getCurrentItem() - index) == 1);
        } catch (Throwable th) {
            readerLoadFailure(new ContentException(ContentException.Reason.EXCEPTION, TAG, th));
        }
    }

    // Unchecked cast to T; a null collection is only logged and dropped.
    @SuppressWarnings("unchecked")
    private void deliverObservedCollection(PageCollection collection) {
        try {
            if (collection != null) {
                onCollectionObserved((T) collection);
                return;
            }
            Log.d(TAG, "observeCollection: else");
        } catch (Throwable th) {
            ContentException cex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            cex.setInternalException(th);
            ReaderManager.reportError(cex);
        }
    }

    // Hops to the UI thread before delivering, because the handlers touch views and fragment
    // state.
    private void onCollectionChanged(PageCollection collection) {
        Log.d(TAG, "observeCollection: ");
        PSThreadManager.getInstance().submitOnUiThread(() -> deliverObservedCollection(collection));
    }

    // Removes this fragment's existing observers before adding one, so repeated calls do not stack
    // observers. The observation is bound to this fragment's lifecycle; a null LiveData is only
    // logged in debug builds.
    private void observeLiveCollection(LiveData data) {
        try {
            if (data != null) {
                if (data.hasObservers()) {
                    data.removeObservers(this);
                }
                data.observe(this, collection -> onCollectionChanged((PageCollection) collection));
                return;
            }
            if (PSUtils.isDebug()) {
                Log.w(TAG, "liveCollection was null, is content still observed?");
            }
        } catch (Throwable th) {
            ContentException cex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            cex.setInternalException(th);
            ReaderManager.reportError(cex);
        }
    }

    // Ignores updates for any page other than the current one, identified by mCurrentPageId.
    private void onObservedPageChanged(ReaderPage page) {
        try {
            if (page != null && page.getId().equals(mCurrentPageId)) {
                updatePageContent(page);
            }
        } catch (Exception ex) {
            ContentException cex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            cex.setInternalException(ex);
            ReaderManager.reportError(cex);
        }
    }

    // Returns "" both when no collection is loaded and when reading the guid throws.
    private String getEditionGuidOrEmpty() {
        try {
            if (mPageCollection != null) {
                return mPageCollection.getEditionGuid();
            }
            return "";
        } catch (Throwable th) {
            ContentException cex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            cex.setInternalException(th);
            ReaderManager.reportError(cex);
            return "";
        }
    }

    // Direct visibility switches run from the posted blocker runnables; they need mPagerBlocker to
    // be non-null.
    private void setPagerBlockerVisible() {
        mPagerBlocker.setVisibility(View.VISIBLE);
    }

    private void setPagerBlockerGone() {
        mPagerBlocker.setVisibility(View.GONE);
    }

    // Hook read by loadPages: in landscape, unless single pages are forced and dual pages are not,
    // its result decides whether dual groups are built. Returning false keeps single pages in
    // landscape.
    public boolean allowLandscapeOverride() {
        return true;
    }

    /**
     * Adds FLAG_SECURE to the window when requested and not already set.
     */
    public void applyFlagSecure(boolean secure) {
        try {
            final Window window = getActivity().getWindow();
            getActivity().getWindowManager();
            WindowManager.LayoutParams attributes = window.getAttributes();

            //Check previous flag settings:
            final int settings = attributes.flags;
            // Returns early when the window already matches the request, so a repeated call does
            // not touch the window again.
            if (secure && (settings & WindowManager.LayoutParams.FLAG_SECURE) != 0) {
                return;
            }
            if (!secure && (settings & WindowManager.LayoutParams.FLAG_SECURE) == 0) {
                return;
            }

            // FLAG_SECURE stops the window content from appearing in screenshots and on non-secure
            // displays.
            if (secure) {
                //Disable screenshots using flag secure
                window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                window.getDecorView().isAttachedToWindow();
            }
        } catch (Throwable th) {
            final ContentException cex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            cex.setInternalException(th);
            ReaderManager.reportError(cex);
        }
    }

    // ActionUtils is a singleton, so the reader that called this most recently receives PDF link
    // taps; it is called from setupComponents and again on every post-resume.
    public void assignActionCallback() {
        ActionUtils.getInstance().setActionInterceptCallback(this::interceptPdfLink);
    }

    // Picks a confirmation message by action name: ADD_BOOKMARK gets the bookmark text,
    // REMOVE_BOOKMARK the removal text, DOWNLOAD_PAGE the downloaded text, and any other name the
    // deleted text. Translations replace only the two bookmark texts. It then fetches the edition
    // by guid and page type and hands it to promptForDoublePage.
    public void bookmarkSavePageAction(final Action action) {
        try {
            final PSLanguageTranslations translations = PSLanguageTranslations.getInstance();

            String message = action.getName().equals(Action.ActionName.ADD_BOOKMARK) ?
                    getString(R.string.reader_dialog_selectPage_message_bookmark) : action.getName().equals(Action.ActionName.REMOVE_BOOKMARK) ?
                    getString(R.string.reader_dialog_selectPage_message_bookmark_remove) : action.getName().equals(Action.ActionName.DOWNLOAD_PAGE) ?
                        getString(R.string.reader_dialog_selectPage_message_page_downloaded) : getString(R.string.reader_dialog_selectPage_message_page_deleted);

            // Download and delete actions pass false here; promptForDoublePage forwards the flag
            // to toggleBookmark and uses it to pick the prompt title.
            final boolean isBookmark = action.getName().equals(Action.ActionName.ADD_BOOKMARK) || action.getName().equals(Action.ActionName.REMOVE_BOOKMARK);

            if(translations != null && isBookmark){
                if(action.getName().equals(Action.ActionName.ADD_BOOKMARK) && PSUtils.isValidString(translations.dpsDescriptionBookmark)){
                    message = translations.dpsDescriptionBookmark;
                }else if(action.getName().equals(Action.ActionName.REMOVE_BOOKMARK) && PSUtils.isValidString(translations.dpsDescriptionRemoveBookmark)){
                    message = translations.dpsDescriptionRemoveBookmark;
                }
            }

            // Effectively-final copy so the anonymous listener below can capture it.
            final String finalMsg = message;
            // The raw cast fits the generic listener to the content manager's signature; fetch
            // failures are only reported, so no prompt appears.
            ReaderManagerInstance.getInstance().getContentManager().getEdition(mPageCollection.getEditionGuid(), getPageType(), (IContentManager.IContentListener) new IContentManager.IContentListener<T>() {
                @Override
                public void failed(ContentException error) {
                    ContentException cex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                    cex.setInternalException(error);
                    ReaderManager.reportError(cex);
                }

                @Override
                public void deliverContent(final T pageCollection) {
                    try {
                        promptForDoublePage(pageCollection, isBookmark, finalMsg, action);
                    } catch (Throwable e) {
                        ContentException cex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                        cex.setInternalException(e);
                        ReaderManager.reportError(cex);
                    }
                }
            });
        } catch (Throwable th) {
            ContentException cex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            cex.setInternalException(th);
            ReaderManager.reportError(cex);
        }
    }

    // Copies edition guid, name, publication guid, date and page count onto the action. The
    // publication name comes from the ReaderEdition itself, or otherwise from a guid lookup in
    // ReaderManagerInstance. Nothing is added when no collection is loaded.
    @Override
    public void addDefaultParams(final Action action) {
        try {
            if (mPageCollection != null) {
                action.addParam(Action.ActionParam.EDITION_GUID, mPageCollection.getEditionGuid());
                action.addParam(Action.ActionParam.EDITION_NAME, mPageCollection.getName());
                action.addParam(Action.ActionParam.PUBLICATION_GUID, mPageCollection.getPublicationId());
                action.addParam(Action.ActionParam.DATE, mPageCollection.getDate());
                action.addParam(Action.ActionParam.PAGE_COUNT, mPageCollection.getPageCount());

                if (mPageCollection instanceof ReaderEdition) {
                    ReaderEdition readerEdition = ((ReaderEdition) mPageCollection);
                    action.addParam(Action.ActionParam.PUBLICATION_NAME, readerEdition.getPublicationName());
                } else {
                    if (ReaderManagerInstance.getInstance() != null)
                        action.addParam(Action.ActionParam.PUBLICATION_NAME, ReaderManagerInstance.getInstance().getPublicationNameFromGuid(mPageCollection.getPublicationId()));
                }
            }
        } catch (Throwable t) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    // Hook called by obtainCollection just before requesting the edition, so subclasses can add
    // request metadata to the options.
    public void addExtraContentOptions(ContentOptions contentOptions) {
    }

    // Returns quietly for a null action or page. It adds page number, page guid and section name,
    // and adds the page object only when PAGE is unset; onPageLoaded sets the group there first,
    // and that value is kept.
    public void addPageParams(final com.sollario.reader_sdk.component.action.Action action, BaseReaderPage page) {
        if (action == null || page == null) return;
        try {
            action.addParam(com.sollario.reader_sdk.component.action.Action.ActionParam.PAGE_NUM, page.getPageNum());
            action.addParam(com.sollario.reader_sdk.component.action.Action.ActionParam.PAGE_GUID, page.getPageId());
            addSectionName(action, page);

            //Do not override a page already set on the action
            if (action.getParam(com.sollario.reader_sdk.component.action.Action.ActionParam.PAGE) == null) {
                action.addParam(com.sollario.reader_sdk.component.action.Action.ActionParam.PAGE, page);
            }
        } catch (Exception ex) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, ex));
        }
    }

    // Reuses the action's parameter map or starts a new one. For the listed ActionName ordinals it
    // also stores edition guid and current page guid and number. Those cases need a loaded
    // collection and current page; otherwise the exception is caught and reported.
    @Override
    public void addParams(final com.sollario.reader_sdk.component.action.Action action) {
        if (action == null) return;
        try {
            HashMap<com.sollario.reader_sdk.component.action.Action.ActionParam, Object> params = (action.getParams() != null ? action.getParams() : new HashMap<>());
            // These actions also carry the edition and current page identifiers
            switch (action.getName().ordinal()) {
                // Matches on ordinal positions, so reordering or inserting ActionName constants
                // changes which actions receive these parameters.
                case 2:
                case 3:
                case 5:
                case 6:
                case 34:
                case 35:
                case 40:
                case 41:
                    params.put(Action.ActionParam.EDITION_GUID, mPageCollection.getEditionGuid());
                    params.put(Action.ActionParam.PAGE_GUID, getCurrentPage().getPageId());
                    params.put(Action.ActionParam.PAGE_NUM, getCurrentPage().getPageNum());
                    break;
                default:
                    break;
            }
            action.setParams(params);
        } catch (Throwable t) {
            final ContentException cex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            cex.setInternalException(t);
            ReaderManager.reportError(cex);
        }
    }

    // A TemplatePage's own non-empty section wins. Otherwise the ReaderEdition sections are
    // scanned from last to first, and the first whose startPage is not above the page number is
    // taken. With sections starting at 1, 5 and 12, page 7 skips 12 and matches 5. A page below
    // every start gets no section. It returns the same action for chaining.
    public com.sollario.reader_sdk.component.action.Action addSectionName(final com.sollario.reader_sdk.component.action.Action action, final BaseReaderPage page) {
        try {
            String sectionName = null;

            if (page instanceof TemplatePage && !TextUtils.isEmpty(((TemplatePage) page).getSection()))
                sectionName = ((TemplatePage) page).getSection();
            else if (mPageCollection instanceof ReaderEdition) {
                List<ReaderSection> sections = ((ReaderEdition) mPageCollection).getSections();

                if (sections != null && sections.size() > 0) {
                    for (int index = (sections.size()) - 1; index >= 0; index--) {
                        //Check page, and section number.
                        ReaderSection section = sections.get(index);
                        if (page.getPageNum() >= section.startPage) {
                                sectionName = section.name;
                                break;
                        }
                    }
                }
            }

            if (!TextUtils.isEmpty(sectionName)) {
                action.addParam(Action.ActionParam.SECTION_NAME, sectionName);
            }
        } catch (Throwable e) {
            ContentException cex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            cex.setInternalException(e);
            ReaderManager.reportError(cex);
        }
        return action;
    }

    // Returns true only when the argument equals 2; every other value yields false.
    public boolean checkForceDPS(int limitToOrientation){
        if(limitToOrientation == 2){
            return true;
        }
        return false;
    }

    // Empties the map only; observers already attached to page fragments stay until those
    // fragments' lifecycles end, and observePage may register the ids again.
    public void clearObservedPages() {
        if (mObservedPages != null) {
            mObservedPages.clear();
        }
    }

    // Resets the field to -1 and removes this edition's stored jump. When the
    // save_last_viewed_pnum resource is false, it also removes every "_savedPageRef" key for all
    // editions. commit writes synchronously. A loaded collection is needed to build the key;
    // otherwise the exception is reported.
    @SuppressLint("ApplySharedPref")
    public void clearPostLoadPageJumpNum() {
        try {
            this.mPostLoadPageJumpNum = -1;
            ReaderPreferences.removeInternalPref(getPostLoadPageJumpNumKey());

            if (!getResources().getBoolean(R.bool.save_last_viewed_pnum)) {
                SharedPreferences prefs = ReaderPreferences.getInternalPrefs();
                Set<String> keys = prefs.getAll().keySet();

                SharedPreferences.Editor editor = prefs.edit();
                for (String key : keys) {
                    if (key.endsWith("_savedPageRef")) {
                        editor.remove(key);
                    }
                }
                editor.commit();
            }
        } catch (Throwable cex) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(cex);
            ReaderManager.reportError(ex);
        }
    }

    @Override
    public String getPageType() {
        return mPageType;
    }

    // Builds a PAGE_CHANGED action with the label, index, and bookmark and download flags. Their
    // states are ACTIVE when true and DEFAULT otherwise. First-page and last-page flags are added
    // too, with INACTIVE state at either end. The first/last states are added only when reader
    // settings exist and hide the prev/next buttons. It returns null on failure, and loadContent
    // renames the result to EDITION_LOADED.
    public com.sollario.reader_sdk.component.action.Action createPageChangeAction(int index, BaseReaderPage baseContent) {
        try {
            // Prepare new Action object for page changes

            String pageNumString = getPageNumberLabel(index);

            com.sollario.reader_sdk.component.action.Action action = new com.sollario.reader_sdk.component.action.Action(
                    com.sollario.reader_sdk.component.action.Action.ActionName.PAGE_CHANGED, TAG);
            action.addParam(com.sollario.reader_sdk.component.action.Action.ActionParam.PAGE_NUM_LABEL, pageNumString);
            action.addParam(com.sollario.reader_sdk.component.action.Action.ActionParam.PAGE_INDEX, index);

            boolean isBookmarked = baseContent.isBookmarked();
            action.addParam(com.sollario.reader_sdk.component.action.Action.ActionParam.IS_BOOKMARKED, isBookmarked);

            PSConfigItemState.ITEM_STATE isBookmarkedState = PSConfigItemState.ITEM_STATE.DEFAULT;

            if (isBookmarked) {
                isBookmarkedState = PSConfigItemState.ITEM_STATE.ACTIVE;
            }

            boolean isDownloaded = baseContent.isDownloaded();
            action.addParam(com.sollario.reader_sdk.component.action.Action.ActionParam.IS_DOWNLOADED, isDownloaded);

            PSConfigItemState.ITEM_STATE isDownloadedState = PSConfigItemState.ITEM_STATE.DEFAULT;

            if (isDownloaded) {
                isDownloadedState = PSConfigItemState.ITEM_STATE.ACTIVE;
            }

            boolean isFirstPage = false;
            boolean isLastPage = false;

            PSConfigItemState.ITEM_STATE isFirstPageState = PSConfigItemState.ITEM_STATE.DEFAULT;
            PSConfigItemState.ITEM_STATE isLastPageState = PSConfigItemState.ITEM_STATE.DEFAULT;

            // PageGroups decides what counts as first and last, which includes reversed ordering
            // for right-to-left content.
            if (mPageGroups.isFirstPage(baseContent)) {

                isFirstPage = true;
                isFirstPageState = PSConfigItemState.ITEM_STATE.INACTIVE;

            }

            action.addParam(com.sollario.reader_sdk.component.action.Action.ActionParam.IS_FIRSTPAGE, isFirstPage);

            if (mPageGroups.isLastPage(baseContent)) {

                isLastPage = true;
                isLastPageState = PSConfigItemState.ITEM_STATE.INACTIVE;

            }

            action.addParam(com.sollario.reader_sdk.component.action.Action.ActionParam.IS_LASTPAGE, isLastPage);

            action.addParam(com.sollario.reader_sdk.component.action.Action.ActionParam.IS_BOOKMARKED_STATE, isBookmarkedState);
            action.addParam(com.sollario.reader_sdk.component.action.Action.ActionParam.IS_DOWNLOADED_STATE, isDownloadedState);

            if(ReaderManagerInstance.getInstance().getConfigManager().getReaderSettings() != null &&
                    !ReaderManagerInstance.getInstance().getConfigManager().getReaderSettings().showPrevNextBtns) {
                action.addParam(com.sollario.reader_sdk.component.action.Action.ActionParam.IS_FIRSTPAGE_STATE, isFirstPageState);
                action.addParam(com.sollario.reader_sdk.component.action.Action.ActionParam.IS_LASTPAGE_STATE, isLastPageState);
            }

            // Page parameters are added before edition defaults; PAGE is only set when absent.
            addPageParams(action, baseContent);
            addDefaultParams(action);

            return action;

        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
            return null;
        }
    }

    @Override
    public BaseReaderPage getCurrentPage() {
        return mCurrentPage;
    }

    @Override
    public int getCurrentPageIndex() {
        return mCurrentPageIndex;
    }

    @Override
    public int getCurrentPageNum() {

        // -1 means no current page; setPageCollection relies on this to skip saving a jump target.
        if (mCurrentPage == null) {
            return -1;
        }

        return mCurrentPage.getPageNum();
    }

    // Factory hook used by loadAdapter. The child fragment manager makes page fragments children
    // of this reader, so they follow its lifecycle.
    public PagesAdapter createPagesAdapter() {
        return new PSPagesAdapter(getChildFragmentManager());
    }

    @Override
    public int getLayout() {
        return R.layout.ps_reader_fragment;
    }

    // Re-registers this fragment as the active reader and re-enables action observation, which
    // onPause disabled. Magazine mode is on whenever the auto-hide value is anything other than
    // -999. A rotation detected while paused triggers onOrientationChanged(true), then any pending
    // jump is applied and the PDF intercept is re-registered.
    @Override
    public void doOnPostResume(boolean isVisible) {
        super.doOnPostResume(isVisible);

        try {
            ReaderManagerInstance.getInstance().setParent(getActivity());
            ReaderManagerInstance.getInstance().setReader(this);
            ReaderManagerInstance.getInstance().getActionManager().enableObserver(this);

            if (mPageSelectPrompt != null) {
                mPageSelectPrompt.onResume();
            }

            // We can detect if this is a Mag View
            ReaderManagerInstance.getInstance().getConfigManager().setReaderMagazineMode(ReaderManagerInstance.getInstance().getConfigManager().getReaderAutoHideNavBars() != -999);

            // An orientation change already flagged by onConfigurationChanged while not resumed is
            // kept rather than re-evaluated.
            if (!mChangingOrientation) {
                mChangingOrientation = updateOrientation(getResources().getConfiguration().orientation);
            }

            if (mChangingOrientation) {
                onOrientationChanged(true);
            }


            doPostLoadPageJump();
            assignActionCallback();
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }

    }

    /**
     * Jumps to the pending post-load page once the view pager and its adapter are ready.
     *
     * @return the index that was jumped to, or -1 if no jump was made
     */
    @Override
    public int doPostLoadPageJump() {
        // Needs both a collection and page groups, plus an attached adapter and either a pending
        // page or a first load; otherwise it returns -1 without moving.
        try {
            if (hasContent()) {
                // With reversed groups the first index is the larger one, which is why the range
                // check below flips.
                int firstPageIndex = mPageGroups.getFirstPageIndex();
                int lastPageIndex = mPageGroups.getLastPageIndex();

                // Reads the stored value, or the field as its default; this call may already clear
                // the stored copy, so the value must be kept locally.
                int pageNum = getPostLoadPageJumpNum();

                // If we've not jumped to a page yet...
                if (mViewPager != null && mViewPager.getAdapter() != null && mPagesAdapter != null && (pageNum > -1 || mIsFirstLoad)) {
                    // Falls back to the first page index when no page matches the pending number.
                    int pageIndex = firstPageIndex;
                    BaseReaderPage page = null;
                    // Lookup order: the current page when its number matches, then a direct lookup
                    // when the number is between 1 and the page count, then a scan of every group.
                    // For 0 or below, that scan returns the current page.
                    if (mCurrentPage != null && pageNum == mCurrentPage.getPageNum()) {
                        page = mCurrentPage;
                    } else if (pageNum > 0 && pageNum < mPageGroups.getPageCount()) {
                        page = mPageGroups.getPageByPnum(pageNum);
                    }
                    if (page == null) {
                        page = findContentByPnum(pageNum);
                    }

                    // If a page to jump to has been found...
                    if (page != null) {
                        // For example, a pending page 12 maps to whatever group index holds page
                        // 12 in the current spread mode.
                        pageIndex = mPageGroups.getIndexForPage(page);
                    }

                    // Accepts the index only inside the first..last range; with reversed groups
                    // first=20 and last=0, index 6 is still accepted.
                    if (mPageGroups.isReversed() ? (pageIndex <= firstPageIndex && pageIndex >= lastPageIndex) :
                            (pageIndex >= firstPageIndex && pageIndex <= lastPageIndex)) {
                        // Three paths: the pager moves, the recorded index differs, or both
                        // already match; each ends with one onPageChanged call so tracking runs
                        // exactly once.
                        isTrackingDone = false;

                        if (mViewPager.getCurrentItem() != pageIndex) {
                            mViewPager.setCurrentItem(pageIndex, false);
                            isTrackingDone = true;
                        }

                        if (mCurrentPageIndex != pageIndex) {
                            onPageChanged(pageIndex, true);
                            isTrackingDone = true;
                        }

                        if (mViewPager.getCurrentItem() == pageIndex && pageIndex == mCurrentPageIndex && !isTrackingDone) {
                            // ensure page tracking has been triggered
                            onPageChanged(pageIndex, true);
                            isTrackingDone = true;
                        }

                    } else {
                        // Out-of-range index: the first page is reported as current without moving
                        // the pager, and the computed index is still returned.
                        onPageChanged(firstPageIndex, true);
                    }

                    // Page jump has been done, clear post load page jump num
                    clearPostLoadPageJumpNum();
                    return pageIndex;
                }
            }
        } catch (Throwable e) {
            readerLoadFailure(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
        return -1;
    }

    // Builds "<editionGuid>_savedPageRef"; used by the two-argument setPostLoadPageJumpNum. It
    // throws when no collection is loaded.
    public String getPostLoadEditionPageJumpNumKey() {
        return mPageCollection.getEditionGuid() + "_savedPageRef";
    }

    // Same key form as above; clearPostLoadPageJumpNum removes it, and its sweep matches every key
    // with this suffix.
    public String getPostLoadPageJumpNumKey() {
        return mPageCollection.getEditionGuid() + "_savedPageRef";
    }

    @Override
    public int getPostLoadPageJumpNum() {
        try {
            int pageNum = ReaderPreferences.getInternalPrefs().getInt(getPostLoadPageJumpNumKey(), mPostLoadPageJumpNum);

            // If we've jumped to a page after opening the edition and loading the adapter...
            if (mViewPager != null && mViewPager.getAdapter() != null && mPagesAdapter != null && (pageNum > -1 || mIsFirstLoad)) {
                // Dont adhere to this page change anymore
                clearPostLoadPageJumpNum();
            }
            return pageNum;
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
            return -1;
        }
    }

    // Double cast through raw LiveData, because the content manager returns a distinct live
    // edition typed to its own collection class.
    public LiveData<T> getLiveCollection(String id, ContentOptions contentOptions) {
        return (LiveData<T>) (LiveData) ReaderManagerInstance.getInstance().getContentManager().getDistinctLiveEdition(id, contentOptions);
    }

    // Wraps the live page for this collection and options in DistinctLiveData. Two pages that
    // compare equal do not emit again, while a null left value always counts as different.
    // observePage supplies options carrying the page id and type.
    public LiveData<ReaderPage> getLivePageObserver(ContentOptions contentOptions) {
        return new DistinctLiveData<ReaderPage>() {

            @Override
            public LiveData<ReaderPage> load() {
                return ReaderManagerInstance.getInstance().getContentManager().getLivePage(mPageCollection.getId(), contentOptions);
            }

            @Override
            public boolean equals(ReaderPage left, ReaderPage right) {
                if (left != null)
                    return left.equals(right);

                return false;
            }
        }.asLiveData();
    }


    // Runs only after a successful configuration load: the secure flag is set to the inverse of
    // allowScreenshots, then init starts the load. Otherwise it only logs.
    @Override
    public void doPostOnCreate(boolean configSuccess) {
        super.doPostOnCreate(configSuccess);

        try {
            if (configSuccess) {
                applyFlagSecure(!ReaderManagerInstance.getInstance().getConfigManager().allowScreenshots());

                // Work out what kind of content we're loading
                init();

            } else {
                Log.w(TAG, "doPostOnCreate: NOT INITIALIZED");
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    // No-op until setupViews has found the pager.
    @Override
    public void enablePageSwipe(final boolean enable) {
        try {
            if (mViewPager != null) {
                mViewPager.enablePageSwipe(enable);
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    // Returns early when the fragment is not usable, native sharing is disabled, or no collection
    // or page is set. The title uses the publication name for ReaderEdition collections. An empty
    // link falls back to the endpoint share link for the edition and page number. Unless the
    // thumbnail flag disables it, the image is the page thumbnail, else the page JPG endpoint.
    // With an image it goes through share(); otherwise a text-only share.
    public void doSharePage(BaseReaderPage content) {
        try {
            if (!usable() || ReaderManagerInstance.getInstance() == null || ReaderManagerInstance.getInstance().getConfigManager().getReader().getSettings().disableNativeShare || mPageCollection == null || content == null) {
                return;
            }

            String editionName = mPageCollection.getName();
            if (mPageCollection instanceof ReaderEdition) {
                editionName = ((ReaderEdition) mPageCollection).getPublicationName();
            }

            String title = getShareTitle(editionName, content);
            SimpleContent contentObj = content.getPageContent();
            String message = getShareDescription(contentObj);
            Uri uri = null;
            String link = getShareLink(contentObj);

            if (TextUtils.isEmpty(link)) {
                link = ReaderManagerInstance.getInstance().getEndpointManager().getShareLink(content.getEditionGuid(), content.getPageNum()).toString();
            }

            if (!getResources().getBoolean(R.bool.flags_disable_sharePageThumbnail)) {
                if (content instanceof ReaderPage && !TextUtils.isEmpty(((ReaderPage) content).getThumbnailUrl())) {
                    uri = Uri.parse(((ReaderPage) content).getThumbnailUrl().replace("https://origin.", "https://"));
                }

                if (uri == null && !TextUtils.isEmpty(content.getIosPid())) {
                    uri = ReaderManagerInstance.getInstance().getEndpointManager().getPageJpgEndpoint(content.getIosPid(), content.getLastModified());
                }
            }

            if (uri != null) {
                String fileName;
                // The page id becomes the cached file name, so share() writes "<pageId>.jpeg";
                // "image" is used when there is no id.
                if (content.getPageId() != null) {
                    fileName = content.getPageId();
                } else {
                    fileName = "image";
                }

                share(uri, title, message, link, fileName);
            } else {
                ReaderManagerInstance.getInstance().getSharingManager().share(getActivity(), title, message, link, null, mRootView);
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }


    @Override
    public FragmentManager getPopupFragmentManager() {
        return mPopupFragmentManager;
    }

    @Override
    public ContentOptions getContentOptions() {
        return mContentOptions;
    }

    // Reader configuration from the config manager; handleAction and promptForDownload read
    // settings from it.
    public PSConfigGenericReader getConfig() {
        return ReaderManagerInstance.getInstance().getConfigManager().getReader();
    }


    // Falls back to the collection's own groups before loadPages has set mPageGroups;
    // onContentsObtained and loadSettings depend on this fallback.
    @Override
    public PageGroups getPageGroups() {
        PageGroups pageGroups = mPageGroups;
        if (pageGroups == null && mPageCollection != null) {
            pageGroups = mPageCollection.getPageGroups();
        }
        return pageGroups;
    }

    @Override
    public String getCurrentPageId() {
        return mCurrentPageId;
    }

    // Returns the first match across groups, or null for an empty id, no match, or an error.
    public BaseContent findContentByPageId(String pageId) {
        try {
            if (!TextUtils.isEmpty(pageId)) {
                // search across groups
                for (PageGroup group : mPageGroups) {
                    BaseReaderPage content = group.getPageById(pageId);
                    if (content != null)
                        return content;
                }
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
        return null;
    }

    // A number of 0 or below returns the current page when there is one. Otherwise groups are
    // scanned in order, and null means no page has that number. Errors go to readerLoadFailure.
    public BaseReaderPage findContentByPnum(int pageNum) {
        try {
            if (pageNum <= 0 && mCurrentPage != null) {
                return mCurrentPage;
            }

            for (PageGroup group : mPageGroups) {
                BaseReaderPage content = group.getPageByPnum(pageNum);
                if (content != null) {
                    return content;
                }
            }
        } catch(Throwable e) {
            readerLoadFailure(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }

        return null;
    }

    @Override
    public T getPageCollection() {
        return mPageCollection;
    }

    // Returns null for an empty id or when no popups are loaded; the match is cast to PopupPage.
    public PopupPage getPopupById(String id) {
        PopupPage content = null;

        PageGroups popups = getPopups();
        if (!TextUtils.isEmpty(id) && popups != null && popups.size() > 0) {
            content = (PopupPage) popups.getPageById(id);
        }

        return content;
    }

    // Returns 0 until both the collection and page groups exist.
    @Override
    public int getPageCount() {
        try {
            if (hasContent()) {
                return mPageCollection.getPageCount();
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
        return 0;
    }

    @Override
    public String getPageNumberLabel() {
        return getPageNumberLabel(mCurrentPageIndex);
    }

    // Left page number (skipped for PageZero), then the separator when the group is dual, then the
    // right page number. A dual group with 4 and 5 gives "4 & 5"; PageZero on the left and page 1
    // on the right gives "1". An out-of-range index gives "".
    @Override
    public String getPageNumberString(final int index) {
        final StringBuilder numString = new StringBuilder();
        try {
            if (usable() && index > -1 && mPageGroups != null && index < mPageGroups.size()) {
                final PageGroup pageGroup = mPageGroups.get(index);
                BaseReaderPage contentLeft = pageGroup.getLeft();
                BaseReaderPage contentRight = pageGroup.getRight();

                if (contentLeft != null && !(contentLeft instanceof PageZero)) {
                    numString.append(contentLeft.getPageNum());

                    // If 2 pages are being shown (left and right) - indicate this via the page number label
                    if (pageGroup.isDualPage()) {
                        numString.append(PAGE_NUM_DPS);
                    }
                }

                if (contentRight != null) {
                    numString.append(contentRight.getPageNum());
                }
            }
        } catch (Throwable e) {
            readerLoadFailure(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }

        return numString.toString();
    }

    // Falls back to GONE when there is no view yet.
    @Override
    public int getVisibility() {
        try {
            if (getView() != null) {
                return getView().getVisibility();
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }

        return View.GONE;
    }

    @Override
    public ReaderPager getViewPager() {
        return mViewPager;
    }

    @Override
    public int getPreviouslyViewedPageIndex() {
        return mPreviouslyViewedPageIndex;
    }

    @Override
    public BasePagerAdapter getPagesAdapter() {
        return mPagesAdapter;
    }

    // Puts a fullscreen video back into the parent stored in tag_metaItem, turns off its
    // fullscreen controls, then clears the tag and field. It hides the prompt and the download
    // dialog before hidePageBlocker, because the blocker stays while that dialog is still shown.
    @Override
    public void goBack() {

        try {
            if (mVideoPlayerView != null) {
                ((ViewGroup) mVideoPlayerView.getParent()).removeView(mVideoPlayerView);
                Object metaItem = mVideoPlayerView.getTag(R.id.tag_metaItem);
                if (metaItem instanceof ViewGroup) {
                    ViewGroup parentItem = (ViewGroup) metaItem;
                    parentItem.addView(mVideoPlayerView);
                }
                if (mVideoPlayerView instanceof SimpleMediaPlayer) {
                    SimpleMediaPlayer mediaPlayer = (SimpleMediaPlayer) mVideoPlayerView;
                    if (mediaPlayer.getMediaControls() != null)
                        mediaPlayer.getMediaControls().setFullscreenStatus(false);
                }
                mVideoPlayerView.setTag(R.id.tag_metaItem, null);
                mVideoPlayerView = null;
            }
            if (mPageSelectPrompt != null && !mPageSelectPrompt.isHidden()) {
                mPageSelectPrompt.hideView();
            }

            if (mDownloadEditionDialog != null && !mDownloadEditionDialog.isHidden()) {
                mDownloadEditionDialog.hideView();
            }
            hidePageBlocker();

        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    // Direction is added to the current index (+1 or -1); goToIndex rejects results outside the
    // adapter.
    @Override
    public void goToDirection(int direction) {
        try {
            goToIndex(mCurrentPageIndex + direction);
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    // Produces "<edition name>, <collection display name> - Page <page display name>".
    public String getShareTitle(String editionName, BaseReaderPage page) {
        return editionName + ", " +
                mPageCollection.getDisplayName() +
                " - Page " + page.getDisplayName();
    }

    // Hooks returning ""; doSharePage treats an empty link as missing and falls back to the
    // endpoint share link.
    public String getShareDescription(SimpleContent<?> contentObj) {
        return "";
    }

    public String getShareLink(SimpleContent<?> contentObj) {
        return "";
    }

    ///////////////////////////////////////////////
    //                NAVIGATION
    ///////////////////////////////////////////////
    @Override
    public void goToEndPage() {
        // Targets the last adapter item; with no adapter the exception is caught and reported.
        try {
            if (mViewPager != null) {
                goToIndex(getPagesAdapter().getCount() - 1);
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    // Ignores indexes outside 0..count-1. When resumed with a pager, it moves immediately if there
    // is no security manager, or only after allowPageAccess succeeds; a failed check leaves the
    // pager where it is. When not ready, it stores the page number as a pending jump.
    // setCurrentItem is posted, so it runs after the current work on the pager's queue.
    @Override
    public void goToIndex(int index) {
        try {
            if (mPageGroups != null) {
                if (mPagesAdapter != null && mPagesAdapter.getCount() > index && index > -1) {
                    if (usableAndResumed() && mViewPager != null) {
                        ISecurityManager securityManager = ReaderManagerInstance.getInstance().getSecurityManager();
                        if (securityManager == null) {
                            mViewPager.post(() -> mViewPager.setCurrentItem(index));
                            return;
                        }
                        //Only move to the page once access to it has been granted
                        securityManager.allowPageAccess(mPageCollection.getPublicationId(), mPageCollection.getEditionGuid(),
                                mPageGroups.getPageByIndex(index).getPageId(), new ISecurityCheckListener() {
                                    @Override
                                    public void success() {
                                        mViewPager.post(() -> mViewPager.setCurrentItem(index));
                                    }

                                    @Override
                                    public void failed(ContentException exception) {
                                    }
                                });
                        return;
                    }
                    //Not ready yet, jump to the page once loaded
                    Log.e("Robin", "Not Ready!: " + index);
                    // A page number is stored rather than the index because indexes shift when
                    // groups are rebuilt in another spread mode, while page numbers stay valid.
                    setPostLoadPageJumpNum(mPageGroups.getPageByIndex(index).getPageNum());
                }
            }
        } catch (Throwable e) {
            readerLoadFailure(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    @Override
    public void goToNextPage() {
        try {
            goToDirection(1);
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    // Ignores page numbers below 1. When resumed, the number is converted to a group index;
    // otherwise it becomes a pending jump applied after load.
    @Override
    public void goToPage(int pageNum) {
        try {
            if (mViewPager != null && pageNum > 0) {
                if (usableAndResumed()) {
                    goToIndex(mPageGroups.getIndexForPnum(pageNum));
                } else {
                    setPostLoadPageJumpNum(pageNum);
                }
            }
        } catch (Throwable e) {
            readerLoadFailure(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    @Override
    public void goToPrevPage() {
        try {
            goToDirection(-1);
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    // Index 0 is the first pager item, which holds page zero when one is inserted.
    @Override
    public void goToStartPage() {
        try {
            goToIndex(0);
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    ///////////////////////////////////////////////
    //                ACTION
    ///////////////////////////////////////////////
    @Override
    public boolean handleAction(Action action) {
        if (action != null) {
            try {
                Action.ActionName name = action.getName();
                HashMap<Action.ActionParam, Object> params = action.getParams();
                boolean hasParams = params != null;

                switch (name) {
                    case OPEN_FIRST_PAGE:
                        goToStartPage();
                        Log.d(TAG, "Action: " + name);
                        return true;

                    case OPEN_FINAL_PAGE:
                        goToEndPage();
                        Log.d(TAG, "Action: " + name);
                        return true;

                    case OPEN_NEXT_PAGE:
                        goToNextPage();
                        Log.d(TAG, "Action: " + name);
                        return true;

                    case OPEN_PREVIOUS_PAGE:
                        goToPrevPage();
                        Log.d(TAG, "Action: " + name);
                        return true;

                    // Resolution order: a PAGE_GUID string is mapped to a group index; otherwise
                    // PAGE_INDEX is used. Without a valid index, PAGE_NUM goes through goToPage.
                    // The action is consumed even when no parameter matched.
                    case GOTOPAGE:
                        if (hasParams) {
                            int position = -1;
                            Object pageId = params.get(Action.ActionParam.PAGE_GUID);
                            if (pageId instanceof String) {
                                position = mPageGroups.getIndexForId((String) pageId);
                            } else {
                                Object pageIndex = params.get(Action.ActionParam.PAGE_INDEX);
                                if (pageIndex instanceof Integer) {
                                    position = (int) pageIndex;
                                }
                            }

                            if (position > -1) {
                                goToIndex(position);
                            } else {
                                Object pageNum = params.get(Action.ActionParam.PAGE_NUM);
                                if (pageNum instanceof Integer) {
                                    goToPage((int) pageNum);
                                }
                            }
                        }
                        Log.d(TAG, "Action: " + name);
                        return true;

                    // Uses PAGE_INDEX directly; if absent, falls back to PAGE_NUM through
                    // goToPage.
                    case GOTOINDEX:
                        if (hasParams) {
                            Object index = params.get(Action.ActionParam.PAGE_INDEX);
                            if (index instanceof Integer) {
                                goToIndex((int) index);
                            } else {
                                Object pageNum = params.get(Action.ActionParam.PAGE_NUM);
                                if (pageNum instanceof Integer) {
                                    goToPage((int) pageNum);
                                }
                            }
                        }
                        Log.d(TAG, "Action: " + name);
                        return true;

                    // All four go through bookmarkSavePageAction, which chooses the message and
                    // the bookmark flag from the action name.
                    case ADD_BOOKMARK:
                    case REMOVE_BOOKMARK:
                    case DOWNLOAD_PAGE:
                    case DELETE_PAGE:
                        bookmarkSavePageAction(action);
                        return true;

                    // Prints only when the fragment already created for the current pager item is
                    // a PageFragment.
                    case PRINT_PAGE:
                        Fragment viewPagerFragment = mPagesAdapter.getExistingFragment(mViewPager.getCurrentItem());
                        if (viewPagerFragment instanceof PageFragment) {
                            ((PageFragment) viewPagerFragment).printPage();
                        }
                        Log.d(TAG, "Action: " + name);
                        return true;

                    // Returns false when native sharing is disabled, so another observer can
                    // handle the request.
                    case SHARE_PAGE:
                        if (!ReaderManagerInstance.getInstance().getConfigManager().getReader().getSettings().disableNativeShare) {
                            sharePageAction(action);
                            return true;
                        }
                        return false;

                    // Shares the link for page 1 of the collection id with empty title and
                    // message.
                    case SHARE_EDITION:
                        if (usable() && !ReaderManagerInstance.getInstance().getConfigManager().getReader().getSettings().disableNativeShare) {
                            Uri uri = ReaderManagerInstance.getInstance().getEndpointManager().getShareLink(getPageCollection().getId(), 1);
                            ReaderManagerInstance.getInstance().getSharingManager().share(getActivity(), "", "", uri.toString(), mRootView);
                        }
                        Log.d(TAG, "Action: " + name);
                        return true;

                    // Flips the current fit mode unless a Boolean FIT_TO_WIDTH parameter gives it.
                    // The adapter gets a copy of the groups and is updated directly rather than
                    // through loadContent. That is why mChangingFitToWidth is cleared right away.
                    case TOGGLE_FIT_TO_WIDTH:
                        boolean wasFitToWidth = isFitToWidth;
                        boolean fitToWidth = !wasFitToWidth;
                        if (hasParams) {
                            Object shouldFitToWidth = params.get(Action.ActionParam.FIT_TO_WIDTH);
                            if (shouldFitToWidth instanceof Boolean) {
                                fitToWidth = (boolean) shouldFitToWidth;
                            }
                        }
                        setFitToWidth(fitToWidth, true);
                        mPagesAdapter.setFitToWidth(fitToWidth);
                        mPagesAdapter.setDualPageSpread(isDualPageSpread);
                        mPagesAdapter.updateContents(true, new PageGroups(mPageGroups), false);
                        mChangingFitToWidth = false;

                        Log.d(TAG, "Action: " + name);
                        return true;

                    // Uses a Boolean VALUE or flips the mode, regroups a copy of the groups in the
                    // new mode, and finds the current page's group index in it. After updating the
                    // adapter and the reader's own groups it moves there. The page number is also
                    // stored as a pending jump, so a later reload lands on the same page.
                    case TOGGLE_PAGE_MODE: {
                        boolean wasDualPageSpread = isDualPageSpread;
                        boolean dualPageSpread = !wasDualPageSpread;
                        if (hasParams) {
                            Object property = params.get(Action.ActionParam.VALUE);
                            if (property instanceof Boolean) {
                                dualPageSpread = (boolean) property;
                            }
                        }
                        setDualPageSpread(dualPageSpread, true);
                        // Page zero insertion follows the new mode only when page zero exists.
                        if (mPageZero != null) {
                            mInsertPageZero = isDualPageSpread();
                        }
                        PageGroups resultContents = new PageGroups(mPageGroups);
                        resultContents.setDualPageMode(dualPageSpread);

                        int index = -1;
                        int pageNum = -1;
                        if (mCurrentPage != null) {
                            index = resultContents.getIndexForPage(mCurrentPage);
                            pageNum = mCurrentPage.getPageNum();
                        }

                        mPagesAdapter.setFitToWidth(isFitToWidth);
                        mPagesAdapter.setDualPageSpread(dualPageSpread);
                        mPageGroups.setDualPageMode(dualPageSpread);
                        mPagesAdapter.updateContents(true, resultContents, false);
                        mChangingFitToWidth = false;

                        goToIndex(index);
                        if (mCurrentPage != null) {
                            setPostLoadPageJumpNum(pageNum == -1 ? mCurrentPage.getPageNum() : pageNum);
                        }

                        Log.d(TAG, "Action: " + name);
                        return true;
                    }

                    // A Boolean FLAG shows or hides the touch blocker; returns false so other
                    // observers also see it.
                    case BLOCK_READER_TOUCH_PAGE_BROWSER:
                        if (hasParams) {
                            Object shouldBlock = params.get(Action.ActionParam.FLAG);
                            if (shouldBlock instanceof Boolean) {
                                if ((boolean) shouldBlock) {
                                    showPageBlocker();
                                } else {
                                    hidePageBlocker();
                                }
                            }
                        }
                        return false;

                    // Breaks out of the switch to reach the zoom persistence check below.
                    case PDF_PINCH_TO_ZOOM:
                        break;

                    // A VISIBILITY of VISIBLE marks the browser as shown; any other value clears
                    // the mark and hides the blocker. Returns false.
                    case PAGEBROWSER_VISBILITY_CHANGED:
                        Object visPorperty = params.get(Action.ActionParam.VISIBILITY);
                        if (visPorperty instanceof Integer) {
                            if ((int) visPorperty == View.VISIBLE) {
                                pageBrowserIsVisible = true;
                            } else {
                                pageBrowserIsVisible = false;
                                hidePageBlocker();
                            }
                        }
                        return false;

                    // Re-broadcasts as GOTOPAGE through the action manager instead of navigating
                    // directly, so every observer, this reader included, sees the jump. A page
                    // number of -1 breaks out instead.
                    case SECTION_SELECTED:
                        if (hasParams) {
                            Object pageNum = params.get(Action.ActionParam.PAGE_NUM);
                            if (pageNum instanceof Integer) {
                                if ((int) pageNum != -1) {
                                    Action gotoPageAction = new Action(Action.ActionName.GOTOPAGE, TAG,
                                            Action.ActionParam.PAGE_NUM, pageNum);
                                    ReaderManagerInstance.getInstance().getActionManager().notify(gotoPageAction);
                                    return true;
                                }
                            }
                        }
                        break;

                    // Results of bookmark and download operations carry the updated page, which is
                    // merged into the page groups.
                    case PAGE_SAVED:
                    case PAGE_DELETED:
                    case BOOKMARK_ADDED:
                    case BOOKMARK_REMOVED:
                        if (hasParams) {
                            Object page = params.get(Action.ActionParam.PAGE);
                            if (page instanceof ReaderPage) {
                                updatePageContent((ReaderPage) page);
                            }
                        }
                        return true;

                    // Opens the URI with ACTION_VIEW, typed when a MIME string is supplied. A
                    // missing handler app raises ActivityNotFoundException, which the catch below
                    // turns into a toast for audio/mpeg.
                    case OPEN_URI:
                        if (hasParams) {
                            Object uri = params.get(Action.ActionParam.URI);
                            if (uri instanceof String) {
                                String stringUri = ((String) uri);
                                if (!TextUtils.isEmpty(stringUri)) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    Object mimeType = params.get(Action.ActionParam.MIME_TYPE);
                                    if (mimeType instanceof String) {
                                        intent.setDataAndType(Uri.parse(stringUri), (String) mimeType);
                                    } else {
                                        intent.setData(Uri.parse(stringUri));
                                    }
                                    startActivity(intent);
                                }
                            }
                        }
                        return true;

                    case NOT_SUPPORTED:
                        ReaderManagerInstance.getInstance().getActionManager().handleNotSupported(getContext(), action);
                        return true;

                    // Emails only a non-empty address; title and body are passed as null when
                    // missing or not strings.
                    case OPEN_EMAIL:
                        if (hasParams) {
                            Object emailTo = params.get(Action.ActionParam.EMAIL);
                            if (emailTo instanceof String) {
                                String emailToString = ((String) emailTo);
                                Object emailTitle = params.get(Action.ActionParam.TITLE);
                                Object emailContent = params.get(Action.ActionParam.CONTENT);

                                String emailTitleString = emailTitle instanceof String ? (String) emailTitle : null;
                                String emailContentString = emailContent instanceof String ? (String) emailContent : null;
                                if (!TextUtils.isEmpty(emailToString)) {
                                    ReaderManagerInstance.getInstance().getSharingManager().email(getActivity(), emailToString, emailTitleString, emailContentString);
                                }
                            }
                        }
                        return true;

                    // VIMEO targets have http, https and tel prefixes stripped to get the id,
                    // which replaces {{{ID}}} in the urls_vimeo template. VIDEO targets use the
                    // embedded lightbox player when one is returned, stored in mVideoPlayerView so
                    // back can close it. Otherwise the target opens in an external app.
                    case OPEN_VIDEO:
                        if (hasParams) {
                            Object mediaObject = params.get(Action.ActionParam.MEDIA_OBJECT);
                            if (mediaObject instanceof MediaObject) {
                                MediaObject media = (MediaObject) mediaObject;
                                String type = media.getMediaType();
                                if ("VIMEO".equalsIgnoreCase(type)) {
                                    String vimeoId = media.getTarget().replace("http://", "").replace("tel://", "").replace("https://", "");
                                    if (!TextUtils.isEmpty(vimeoId)) {
                                        String url = getString(R.string.urls_vimeo).replace("{{{ID}}}", vimeoId);
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        Object mimeType = params.get(Action.ActionParam.MIME_TYPE);
                                        if (mimeType instanceof String) {
                                            intent.setDataAndType(Uri.parse(url), (String) mimeType);
                                        } else {
                                            intent.setData(Uri.parse(url));
                                        }
                                        startActivity(intent);
                                    }
                                } else if ("VIDEO".equalsIgnoreCase(type)) {
                                    if (ReaderManagerInstance.getInstance() != null && ReaderManagerInstance.getInstance().getEmbeddingManager() != null) {
                                        //Split into 2 cases, Video Player or Player fallback
                                        mVideoPlayerView = ReaderManagerInstance.getInstance().getEmbeddingManager().getLightboxVideoPlayerEmbed(getContext(), media);
                                        if (mVideoPlayerView != null) {
                                            //Video player is available, add it to the reader container
                                            ReaderManagerInstance.getInstance().getEmbeddingManager().getReaderContainer().addView(mVideoPlayerView);
                                        } else {
                                            //No player so open the video in an external app
                                            String url = media.getTarget();
                                            if (!TextUtils.isEmpty(url)) {
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                            }
                                        }
                                    } else {
                                        String url = media.getTarget();
                                        if (!TextUtils.isEmpty(url)) {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                        }
                                    }
                                }
                            }
                        }
                        return true;

                    // Only logs the media type; the action is still consumed.
                    case OPEN_MEDIA_OBJ:
                        if (hasParams) {
                            Object mediaObjectObj = params.get(Action.ActionParam.MEDIA_OBJECT);
                            if (mediaObjectObj instanceof MediaObject) {
                                MediaObject media = (MediaObject) mediaObjectObj;
                                Log.w(TAG, "Handling MediaObject: " + media.getMediaType());
                            }
                        }
                        return true;

                    // Opens the popup list when popups are loaded and contain the id. A missing id
                    // reports INVALID_ARTICLES through the load listener. With no popups yet, a
                    // toast is shown if the additionalUrl download is still active; otherwise the
                    // same failure is reported.
                    case OPEN_POPUP:
                        if (hasParams) {
                            Object popup = params.get(Action.ActionParam.POPUP_ID);
                            if (popup instanceof String) {
                                String requestedId = (String) popup;
                                PageGroups contents = getPopups();
                                if (!TextUtils.isEmpty(requestedId) && contents != null && contents.size() > 0) {
                                    BaseReaderPage result = contents.getPageById(requestedId);
                                    if (result != null) {
                                        openPopupsList(result);
                                        return true;
                                    } else if (mLoadListener != null) {
                                        mLoadListener.failed(new ContentException(ContentException.Reason.INVALID_ARTICLES, getString(R.string.reader_popups_unavailable), TAG));
                                    }
                                } else if (ReaderManagerInstance.getInstance().getDownloadsManager().getActiveRequest(mContentOptions.additionalUrl) != null) {
                                    //Popups are still downloading
                                    displayToast(getString(R.string.reader_popups_downloading));
                                } else if (mLoadListener != null) {
                                    mLoadListener.failed(new ContentException(ContentException.Reason.INVALID_ARTICLES, getString(R.string.reader_popups_unavailable), TAG));
                                }
                            }
                        }
                        return true;

                    // Fetches the feed at the media target and parses it as an image gallery. Only
                    // a non-empty gallery opens ImageGalleryActivity, with the URL and manual-load
                    // flag. Returns false at once, since the fetch is asynchronous.
                    case OPEN_GALLERY:
                        if (hasParams) {
                            Object image_gallery = action.getParam(Action.ActionParam.MEDIA_OBJECT);
                            if (image_gallery instanceof MediaObject) {
                                //Load the gallery feed before opening the gallery
                                final String url = ((MediaObject) image_gallery).getTarget();
                                ReaderManagerInstance.getInstance().getContentManager().getFeed(url, new IContentManager.IContentListener<Feed>() {
                                    @Override
                                    public void failed(ContentException e) {
                                        ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, getLogTag(), e));
                                    }

                                    @Override
                                    public void deliverContent(Feed content) {
                                        try {
                                            if (usable()) {
                                                JSONObject galleryJson = new JSONObject(content.getContent());
                                                ImageGallery gallery = ReaderManagerInstance.getInstance().getParserManager().parse(new ImageGalleryParser(), galleryJson, null);
                                                if (gallery != null && gallery.getGallerySize() > 0) {
                                                    Intent galleryIntent = new Intent(getActivity(), ImageGalleryActivity.class);
                                                    galleryIntent.putExtra("arg_url", url);
                                                    galleryIntent.putExtra("arg_manual_load", true);
                                                    getActivity().startActivity(galleryIntent);
                                                }
                                            }
                                        } catch (Throwable e) {
                                            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, getLogTag(), e));
                                        }
                                    }
                                });
                            }
                        }
                        return false;
                    default:
                        return false;
                }

                //Refresh the adapter to persist the PDF zoom state when zoomed in
                if (hasParams) {
                    Object zoom = params.get(Action.ActionParam.PDF_ZOOM_LEVEL);
                    if (zoom instanceof Double) {
                        if ((double) zoom > 1f && getConfig().getSettings().persistPDFPageZoomState) {
                            updateAdapter(true);
                        }
                    }
                }
            } catch (Throwable e) {
                // A missing app for an audio/mpeg intent shows a toast; every error is still
                // reported.
                if (e instanceof ActivityNotFoundException) {
                    Object mimeTypeAudioMPEG = action.getParam(Action.ActionParam.MIME_TYPE);
                    if (mimeTypeAudioMPEG instanceof String) {
                        if ("audio/mpeg".equalsIgnoreCase((String) mimeTypeAudioMPEG)) {
                            PSUtils.displayToast(getContext(), getResources().getString(R.string.error_no_audio_app));
                        }
                    }
                }
                ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                contentException.setInternalException(e);
                ReaderManager.reportError(contentException);
            }
        }
        return false;
    }

    // On first load, settings are read (page zero, config preferences, jump target) and the
    // tracked PDF zoom is reset to 0. A rotation or first load calls onOrientationChanged,
    // notifying only when not first load. A fit-to-width change marks groups stale. A collection
    // switch or an empty observed-page map reloads the collection; otherwise stale groups are
    // rebuilt in place.
    public void loadReader() {
        try {
            if(isFirstLoad()) {
                loadSettings();
            }
            PSUtils.setCurrentPDFZoomLevel(0);
            mChangingOrientation = updateOrientation(getResources().getConfiguration().orientation);
            if(mChangingOrientation || isFirstLoad()) {
                onOrientationChanged(!isFirstLoad());
            }
            if(mChangingFitToWidth) {
                mPageGroupsNeedUpdate = true;
                Log.d(TAG, "loadReader: mChangingFitToWidth true");
            }
            if(mChangingCollection || (mObservedPages != null && mObservedPages.size() == 0)) {
                loadCollection();
            } else  if(mPageGroupsNeedUpdate) {
                loadPages(mPageGroups, shouldBeDualPageSpread(), ReaderManagerInstance.getInstance().isRightToLeftMode());
            }
        } catch(Throwable t) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(t);
            ReaderManager.reportError(ce);
        }
    }


    @Override
    public boolean isReaderLoadBlocked(){
        return mBlockReaderLoad;
    }

    // Creates the adapter and wires the page callback, the unique-id checker, and the current
    // spread and fit state. Called lazily from loadContent.
    public void loadAdapter() {
        try {
            mPagesAdapter = createPagesAdapter();
            mPagesAdapter.setPageCallback(mPageCallback);
            mPagesAdapter.setUniqueIdChecker(new ReaderCallbacks(this));
            mPagesAdapter.setDualPageSpread(isDualPageSpread());
            mPagesAdapter.setFitToWidth(isFitToWidth());
        } catch(Throwable t) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(t);
            ReaderManager.reportError(ce);
        }
    }


    // Always waits for the page zero fetch, success or failure, before grouping. Existing groups
    // are updated in place; otherwise the given groups are adopted, their mode set and their order
    // reversed when the right-to-left flag differs. Page zero then goes at the list head and, in
    // dual mode, on the first group's left. The result is stored on the collection before
    // loadContent is posted.
    public void loadPages(PageGroups pages, boolean dualPageGroups, boolean reverse) {
        try {
                final Runnable loadPages = new Runnable() {
                    @Override
                    public void run() {
                        boolean createDualPages = dualPageGroups;
                        // The parameter is replaced in landscape unless single pages are forced
                        // and dual pages are not; for example, with forced single true and forced
                        // dual false, the parameter is kept.
                        if (!isForceSinglePageSpread() || isForcedDualPageSpread()) {
                            if (isLandscape(getResources().getConfiguration().orientation)) {
                                createDualPages = allowLandscapeOverride();
                            }
                        }
                        if (mPageGroups != null) {
                            mPageGroups.update(pages.getPageList(), createDualPages, false);
                        } else if (pages != null) {
                            mPageGroups = pages;
                            mPageGroups.setDualPageMode(createDualPages);
                            if(reverse != mPageGroups.isReversed()) {
                                mPageGroups.reversePages();
                            }
                        }
                        if(mPageZero != null) {
                            if (createDualPages) {
                                mPageGroups.get(0).setLeft(mPageZero);
                            }
                            // An earlier PageZero is removed before reinserting, so repeated loads
                            // keep exactly one at the head.
                            if(mPageGroups.getPageList().get(0) instanceof PageZero) {
                                mPageGroups.getPageList().remove(0);
                            }
                            mPageGroups.getPageList().add(0, mPageZero);
                            mPageGroups.setPage(mPageZero);
                        }
                        if(mPageGroups != null) {
                            mPageCollection.setPageGroups(mPageGroups);
                        }
                        mPageGroupsNeedUpdate = false;
                        // Grouping may finish on a listener thread, so loadContent is posted onto
                        // the UI thread.
                        PSThreadManager.getInstance().submitOnUiThread(mLoadContentRunnable);
                    }
                };
                loadPageZero(new IContentManager.IContentListener<PageZero>() {
                    @Override
                    public void deliverContent(PageZero content) {
                        loadPages.run();
                    }

                    // A page zero failure is reported but grouping still runs, just without page
                    // zero.
                    @Override
                    public void failed(ContentException ce) {
                        ReaderManager.reportError(ce);
                        loadPages.run();
                    }
                });
        } catch(Throwable t) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG, t);
            ReaderManager.reportError(ce);
        }
    }

    // A collection without page groups is fetched in full first; one that already has groups goes
    // straight to onCollectionObtained. Does nothing when no collection is set.
    public void loadCollection() {
        try {
            if(mPageCollection != null) {
                mPageCollection.getId();
                if (mPageCollection.getPageGroups() == null) {
                    obtainCollection(mPageCollection, new IContentManager.IContentListener<T>() {
                        @Override
                        public void deliverContent(T content) {
                            onCollectionObtained(content);
                        }

                        @Override
                        public void failed(ContentException ce) {
                            onContentException(ce);
                        }
                    });
                } else {
                    onCollectionObtained(mPageCollection);
                }
            }
        } catch (Throwable t) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG, t);
            onContentException(ce);
        }
    }

    // Needs a usable fragment, pager and groups; otherwise the listener gets CANT_RECOVER. It
    // creates and attaches the adapter when needed, pushes state, and picks the page. On first
    // load or after a rotation or fit change it uses the pending jump. With a known index it
    // refreshes that group, and otherwise it tries the jump. Then it notifies, shows the view,
    // clears the change flags and offers the download prompt.
    @Override
    public void loadContent(boolean notify) {
        try {
            if (usable() && mViewPager != null && mPageGroups != null) {
                if(mPagesAdapter == null) {
                    loadAdapter();
                }
                if(shouldResetAdapter()) {
                    mViewPager.setAdapter(mPagesAdapter);
                }
                updateAdapter(false);
                // Holds a pager index despite its name; a successful jump replaces it with the
                // index jumped to.
                int pageNum = mCurrentPageIndex;
                int jumpPageNum;

                if(mIsFirstLoad || mChangingOrientation || mChangingFitToWidth) {
                    jumpPageNum = doPostLoadPageJump();
                    if(jumpPageNum != -1) {
                        pageNum = jumpPageNum;
                    }
                } else if(mCurrentPageIndex > -1) {
                    // The group's left page becomes current, even when the group is a dual spread.
                    PageGroup pageGroup = mPageGroups.get(mCurrentPageIndex);
                    BaseReaderPage pageAt = pageGroup.getLeft();
                    pageNum = mCurrentPageIndex;
                    if(pageAt != null) {
                        updateCurrentPage(pageAt, mCurrentPageIndex, pageGroup);
                    }
                } else {
                    jumpPageNum = doPostLoadPageJump();
                    if(jumpPageNum != -1) {
                        pageNum = jumpPageNum;
                    }
                }
                // Not sent while rotating, so a rotation does not look like a fresh edition load
                // to observers.
                if(notify && !mChangingOrientation && mCurrentPage != null && mPageGroups != null && mPageGroups.size() > 0) {
                    com.sollario.reader_sdk.component.action.Action setCurrentPage = createPageChangeAction(pageNum, mCurrentPage);
                    if (setCurrentPage != null) {
                        setCurrentPage.setName(com.sollario.reader_sdk.component.action.Action.ActionName.EDITION_LOADED);
                        setCurrentPage.addParam(com.sollario.reader_sdk.component.action.Action.ActionParam.FIT_TO_WIDTH, isFitToWidth);
                        ReaderManagerInstance.getInstance().getActionManager().notify(setCurrentPage);
                    }
                }
                if(getVisibility() != View.VISIBLE) {
                    setVisibility(View.VISIBLE);
                }
                if(mIsFirstLoad) {
                    mIsFirstLoad = false;
                }
                mChangingOrientation = false;
                mChangingFitToWidth = false;
                promptForDownload();
            } else {
                if(mLoadListener != null) {
                    ContentException ce = new ContentException(ContentException.Reason.CANT_RECOVER, TAG);
                    mLoadListener.failed(ce);
                }
            }
        } catch (Throwable t) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG, t);
            readerLoadFailure(ce);
        }
    }

    // Fetches page zero for the collection id. When it exists, its offline image is downloaded and
    // set before the listener is called, and pageZeroLoaded runs as soon as the download starts.
    // No page zero delivers null, and a fetch failure clears the field and forwards it. With no
    // collection set the listener is never called.
    public void loadPageZero(final IContentManager.IContentListener<PageZero> listener) {
        try {
                if (mPageCollection != null) {
                    ReaderManagerInstance.getInstance().getContentManager().getPageZero(mPageCollection.getId(), new IContentManager.IContentListener<PageZero>() {
                        @Override
                        public void deliverContent(PageZero content) {
                            mPageZero = content;
                            if (mPageZero != null) {
                                ReaderManagerInstance.getInstance().getImageManager().downloadImage(getContext(), mPageZero.getOfflineImage(), new IContentManager.IContentListener<ByteContent>() {
                                    @Override
                                    public void deliverContent(ByteContent bc) {
                                        mPageZero.setPageContent(bc);
                                        listener.deliverContent(mPageZero);
                                    }

                                    @Override
                                    public void failed(ContentException ce) {
                                        listener.failed(ce);
                                    }
                                });
                                pageZeroLoaded();
                            } else {
                                listener.deliverContent(null);
                            }
                        }

                        @Override
                        public void failed(ContentException ce) {
                            mPageZero = null;
                            listener.failed(ce);
                        }
                    });
                }
        } catch(Exception ex) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG, ex);
            ReaderManager.reportError(ce);
        }
    }

    // Acts only while the collection is changing. A true "useFitToWidth" preference (default:
    // broadsheet setting) switches fit on, records the previous state and saves the current page
    // as pending. "useDoublePageMode" (default: dpsOnLaunch) is forced true in landscape when
    // dpsInLandscapeDefault is set, with TOGGLE_PAGE_MODE broadcast.
    public void loadConfigSettings() {
        try {
            PSConfig cfg = ReaderManagerInstance.getInstance().getConfigManager().getConfig();
            if (cfg != null &&cfg.getReader() != null && cfg.getReader().getSettings() != null) {
                PSConfigGenericReaderSettings settings = cfg.getReader().getSettings();
                if(mChangingCollection) {
                    boolean useFitToWidth = ReaderPreferences.getInternalPrefs().getBoolean("useFitToWidth", settings.broadsheet);
                    if(useFitToWidth) {
                        isBroadsheet = useFitToWidth;
                        if(!isFitToWidth) {
                            alreadyTrackedOpening = true;
                            if(isFirstLoad()) {
                                wasFitToWidth = true;
                            } else {
                                wasFitToWidth = isFitToWidth;
                            }
                            isFitToWidth = true;
                            if(mCurrentPage != null) {
                                setPostLoadPageJumpNum(mCurrentPage.getPageNum());
                            }
                        }
                    }

                    boolean useDualPageSpread = ReaderPreferences.getInternalPrefs().getBoolean("useDoublePageMode", settings.dpsOnLaunch);
                    if(mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE && settings.dpsInLandscapeDefault) {
                        notifySettingChange(com.sollario.reader_sdk.component.action.Action.ActionName.TOGGLE_PAGE_MODE, true);
                        useDualPageSpread = true;
                    }
                    setDualPageSpread(useDualPageSpread, false);
                }
            }
        } catch (Exception ex) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG, ex);
            ReaderManager.reportError(ce);
        }
    }

    // Hides only when the page browser is not shown and the download dialog is absent or hidden.
    // The runnable is posted on the blocker view so it runs on the UI thread after pending work.
    public void hidePageBlocker() {
        try {
            if(!pageBrowserIsVisible && (mDownloadEditionDialog == null || mDownloadEditionDialog.isHidden())) {
                if (mPagerBlocker != null) {
                    mPagerBlocker.post(new ReaderTaskRunnable(this, 0));
                }
            }
        } catch(Throwable t) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(t);
            ReaderManager.reportError(ce);
        }
    }

    // Applies only to REPLICA_PDF editions where both pages are TemplatePage. A swipe is blocked
    // when exactly one of them has the "article" level; for example, current article and target
    // page gives true. Everything else, including a null group, returns false.
    public boolean isSwipeBlocked(PageGroup pageGroup) {
        try {
            if (mPageCollection instanceof ReaderEdition && ((ReaderEdition) mPageCollection).getEditionType() == ReaderEdition.EditionType.REPLICA_PDF) {
                BaseReaderPage currentPage = getCurrentPage();
                BaseReaderPage swipePage = pageGroup != null ? pageGroup.getPage() : null;
                if (currentPage instanceof TemplatePage && swipePage instanceof TemplatePage) {
                    boolean isTemplateArticle = "article".equalsIgnoreCase(((TemplatePage) currentPage).getLevel());
                    boolean isSwipeArticle = "article".equalsIgnoreCase(((TemplatePage) swipePage).getLevel());
                    return isTemplateArticle != isSwipeArticle;
                }
            }
        } catch (Throwable t) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(t);
            ReaderManager.reportError(ce);
        }
        return false;
    }

    // Ready means the collection exists and its page list is non-null; an empty list still counts
    // as ready.
    public boolean isContentReady(T editionObj) {
        return editionObj != null && editionObj.getPages() != null;
    }

    // Registers the root view as the embedding container and this fragment as the active reader,
    // then records the orientation and clears the change flags. A pending action-reset callback is
    // cancelled and the busy flag cleared. Then it loads, unless one load is blocked, in which
    // case the block is consumed instead.
    public void init() {
        try {
            if (ReaderManagerInstance.getInstance().getEmbeddingManager() != null)
                ReaderManagerInstance.getInstance().getEmbeddingManager().setReaderContainer(mRootView);
            ReaderManagerInstance.getInstance().setParent(getActivity());
            ReaderManagerInstance.getInstance().setReader(this);
            mCurrentOrientation = getResources().getConfiguration().orientation;
            mChangingOrientation = false;
            mChangingFitToWidth = false;
            mHandler.removeCallbacks(mResetActionInProgressRunnable);
            mActionInProgress = false;
            if(!mBlockReaderLoad) {
                loadReader();
            } else {
                mBlockReaderLoad = false;
            }
        } catch(Throwable t) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(t);
            ReaderManager.reportError(ce);
        }
    }

    @Override
    public boolean isPageBrowserVisible() {
        return pageBrowserIsVisible;
    }

    // Forced dual wins over forced single, which wins over the chosen mode.
    @Override
    public boolean isDualPageSpread() {
        if (forceDualPageSpread) {
            return true;
        }
        if (forceSinglePageSpread) {
            return false;
        }
        return isDualPageSpread;
    }

    @Override
    public boolean isForceSinglePageSpread() {
        return forceSinglePageSpread;
    }

    @Override
    public boolean isForcedDualPageSpread() {
        return forceDualPageSpread;
    }

    @Override
    public boolean isFitToWidth() {
        return isFitToWidth;
    }

    // Both the collection and its groups must exist; several navigation and count methods return
    // early without them.
    public boolean hasContent() {
        return mPageCollection != null && mPageGroups != null;
    }

    // Passes the media object with the collection and its last-modified value to the media loader;
    // does nothing without a collection.
    public void handleOverlayClicked(MediaObject mediaObject) {
        try {
            if (mPageCollection != null) {
                ReaderManagerInstance.getInstance().getMediaLoader().loadMediaObject(getActivity(), mediaObject, mPageCollection, mPageCollection.getLastModified());
            }
        } catch (Throwable t) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(t);
            ReaderManager.reportError(ce);
        }
    }

    // Fetches page zero in the background without waiting, setting its image only when an offline
    // image is named; a failure clears page zero and its insert flag. The config preferences are
    // applied next. The jump target is taken from the options: pageNum above 0 is consumed and
    // reset to 0, or pageId is looked up. For example pageNum 14 becomes pending 14, and the
    // options then hold 0.
    public void loadSettings() {
        try {
            if (mPageCollection != null) {
                ReaderManagerInstance.getInstance().getContentManager().getPageZero(mPageCollection.getId(), new IContentManager.IContentListener<PageZero>() {
                    @Override
                    public void deliverContent(PageZero pageZero) {
                        mPageZero = pageZero;
                        if (mPageZero != null && !TextUtils.isEmpty(pageZero.getOfflineImage())) {
                            ReaderManagerInstance.getInstance().getImageManager().downloadImage(getContext(), mPageZero.getOfflineImage(), new IContentManager.IContentListener<ByteContent>() {
                                @Override
                                public void deliverContent(ByteContent content) {
                                    mPageZero.setPageContent(content);
                                }

                                @Override
                                public void failed(ContentException ce) {
                                    Log.d(PSReader.getLogTag(), "failed: ");
                                }
                            });
                        }
                        pageZeroLoaded();
                    }

                    @Override
                    public void failed(ContentException ce) {
                        mPageZero = null;
                        mInsertPageZero = false;
                    }
                });
            }
            loadConfigSettings();
            int pageToJumpTo = 0;
            if (mContentOptions != null) {
                if (mContentOptions.pageNum > 0) {
                    pageToJumpTo = mContentOptions.pageNum;
                    mContentOptions.pageNum = 0;
                } else if (!TextUtils.isEmpty(mContentOptions.pageId)) {
                    // Falls back to the collection's page groups when mPageGroups is not set yet;
                    // without any groups the page id cannot be resolved here.
                    PageGroups groups = getPageGroups();
                    BaseReaderPage page = groups != null ? groups.getPageById(mContentOptions.pageId) : null;
                    if (page != null) {
                        pageToJumpTo = page.getPageNum();
                    }
                }
                if (pageToJumpTo > 0) {
                    setPostLoadPageJumpNum(pageToJumpTo);
                }
            }
        } catch (Throwable t) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(t);
            ReaderManager.reportError(ce);
        }
    }

    // Broadcasts the given action name with a Boolean VALUE so other components can mirror the
    // setting.
    public void notifySettingChange(com.sollario.reader_sdk.component.action.Action.ActionName settingChangeType, boolean value) {
        try {
            com.sollario.reader_sdk.component.action.Action notifyAction = new com.sollario.reader_sdk.component.action.Action(settingChangeType, TAG);
            notifyAction.addParam(com.sollario.reader_sdk.component.action.Action.ActionParam.VALUE, value);
            ReaderManagerInstance.getInstance().getActionManager().notify(notifyAction);
        } catch (Throwable t) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(t);
            ReaderManager.reportError(ce);
        }
    }

    // Compares against Configuration.ORIENTATION_LANDSCAPE only; undefined and square orientations
    // count as not landscape.
    public boolean isLandscape(int orientation) {
        return orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    // Sends the opening action first, then subscribes on the UI thread, because LiveData.observe
    // must be called on the main thread.
    public void observeCollection(LiveData<T> data) {
        trackEditionOpened();
        PSThreadManager.getInstance().submitOnUiThread(() -> observeLiveCollection(this, data));
    }

    /**
     * Observed page live data state, can be used to define other behaviour around the reader
     */
    public void observePage(final BaseReaderPage page, final int pageIndex) {

        // Null pages, such as the missing side of a single-page group, are skipped.
        if (page != null) {

            try {

                final String pageId = page.getId();

                // Each page id is observed once; mObservedPages must already exist, since
                // setupComponents creates it.
                if (!mObservedPages.containsKey(pageId)) {

                    final LifecycleOwner pageFragment = mPagesAdapter.getExistingFragment(pageIndex);

                    // Needs the adapter to have created the page fragment at that index; when it
                    // has not, nothing is recorded, so a later call can retry.
                    if (pageFragment != null) {

                        final ContentOptions options = new ContentOptions();
                        options.pageType = page.getPageType();
                        options.pageId = pageId;

                        final LiveData liveData = getLivePageObserver(options);

                        if (liveData != null) {

                            // Recorded before the observe call is posted, so a second call for the
                            // same page made meanwhile is skipped.
                            mObservedPages.put(pageId, liveData);

                            final LiveData pageLiveData = liveData;
                            final Observer pageStateObserver = new ReaderChangeObserver(this, 0);

                            PSThreadManager.getInstance().submitOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        pageLiveData.observe(pageFragment, pageStateObserver);
                                    } catch (Exception e) {
                                        ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, getLogTag(), e);
                                        ReaderManager.reportError(ce);
                                    }
                                }
                            });

                        }

                    }

                }

            } catch (Exception e) {
                ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG, e);
                ReaderManager.reportError(ce);
            }

        }

    }

    /**
     * Obtains the collection required to load for the Reader
     */
    public void obtainCollection(final T pageCollection, final IContentManager.IContentListener<T> listener) {

        // Defaults uniqueId to the publication id and requestedPath to the collection's content
        // directory or the path manager's path. The hook then runs and the edition's last-modified
        // value is requested. A non-negative value overrides lastModified before the edition is
        // fetched. These defaults come from mPageCollection, while the requests use the passed
        // collection's id.
        try {

            if (TextUtils.isEmpty(mContentOptions.uniqueId)) {
                mContentOptions.uniqueId = mPageCollection.getPublicationId();
            }

            if (TextUtils.isEmpty(mContentOptions.requestedPath)) {
                //Override the path with the edition level if set
                String path = mPageCollection.getContentDir();

                if (TextUtils.isEmpty(path)) {
                    path = ReaderManagerInstance.getInstance().getPathManager().getCurrentPathForContent(mPageCollection);
                }

                mContentOptions.requestedPath = path;
            }

            //Add any meta data for the content to be returned back
            addExtraContentOptions(mContentOptions);

            ReaderManagerInstance.getInstance().getContentManager().getEditionLastModified(mContentOptions.uniqueId, pageCollection.getId(), new com.sollario.reader_sdk.component.listener.Listeners.SimpleResult<Long>() {
                @Override
                public void result(@Nullable Long aLong) {

                    // A null value or -1 or below keeps the existing lastModified; only a
                    // non-negative result overrides it.
                    if (aLong != null && aLong > -1) {
                        //Override last modified date
                        mContentOptions.lastModified = aLong;
                    }

                    IContentManager.IContentListener<T> contentListener = new IContentManager.IContentListener<T>() {
                        @Override
                        public void deliverContent(@NonNull T result) {

                            // The reader's state is updated with the new result before the
                            // caller's listener sees it, so the listener observes the merged
                            // collection.
                            try {
                                //Update the current collection
                                updateCollection(result);

                                //Call passed listener
                                if (listener != null) {
                                    listener.deliverContent(result);
                                }
                            } catch (Throwable throwable) {
                                ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, getLogTag(), throwable));
                            }

                        }

                        @Override
                        public void failed(ContentException exception) {
                            if (listener != null) {
                                listener.failed(exception);
                            }
                        }
                    };

                    // The double raw cast lets the T-typed listener be passed where the content
                    // manager expects a PageCollection listener.
                    ReaderManagerInstance.getInstance().getContentManager().getEdition(pageCollection.getId(), mContentOptions,
                            (IContentManager.IContentListener<PageCollection>) (IContentManager.IContentListener) contentListener);

                }
            });

        } catch (Throwable e) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }

    }

    /**
     * Obtains pages for the initial collection
     */
    public void obtainPages(final T pageCollection, IContentManager.IContentListListener<List<? extends BaseReaderPage>> pagesListener) {

        // Delivers the collection's own page list, or INVALID_PAGES when the collection or its
        // pages are missing. Nothing is called when no listener is given.
        try {

            if (pageCollection == null || pageCollection.getPages() == null) {
                if (pagesListener != null) {
                    pagesListener.failed(new ContentException(ContentException.Reason.INVALID_PAGES, TAG));
                    return;
                }
            } else {
                if (pagesListener != null) {
                    pagesListener.deliverContent(pageCollection.getPages());
                    return;
                }
            }


        } catch (Throwable e) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }

    }

    /**
     * Obtains sections from a page collection (if applicable)
     */
    public void obtainSections(final T collection, final IContentManager.IContentListListener<List<? extends IContent>> listListener) {

        // Reports INVALID_PAGES when pages are missing; with pages present the listener is not
        // called here.
        try {

            if (collection == null || collection.getPages() == null) {
                if (listListener != null) {
                    listListener.failed(new ContentException(ContentException.Reason.INVALID_PAGES, TAG));
                }
                return;
            }

        } catch (Throwable e) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }

    }

    /**
     * Fragment fires this when it is attached to a new context (such as an Activity or Fragment), can accept the fragment manager here
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        try {

            // Only the first attach sets the popup fragment manager; one supplied through
            // setPopupFragmentManager is kept.
            if (isAdded() && mPopupFragmentManager == null) {
                mPopupFragmentManager = getParentFragmentManager();
            }

        } catch (Throwable e) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(e);
            ReaderManager.reportError(ce);
        }

    }

    /**
     * Called when a collection has been observed from the Collection LiveData
     */
    public void onCollectionObserved(T result) {

        try {

            // Accepts updates only for the same collection id after page groups exist. It merges
            // them through updateCollectionState and ends the collection-changing state.
            if (mPageCollection.getId().equals(result.getId()) && mPageGroups != null) {

                updateCollectionState(result);
                mChangingCollection = false;

            } else {
                Log.d(TAG, "onCollectionObserved: else");
            }

        } catch (Throwable e) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(e);
            ReaderManager.reportError(ce);
        }

    }

    /**
     * On edition obtained we need the Reader to start loading the other pages associated with that edition skeleton
     */
    public void onCollectionObtained(T pageCollection) {

        try {

            // When switching to a different collection that has content, and this is not the first
            // load, the old one is remembered for shouldResetAdapter. It then subscribes to the
            // live collection. Pages already present continue to onContentsObtained; otherwise
            // obtainPages supplies them first.
            if (mChangingCollection && !pageCollection.equals(mPageCollection) && pageCollection.hasContent()) {

                //Remember the previous collection
                if (!isFirstLoad()) {
                    mPreviousCollection = mPageCollection;
                }

            }

            LiveData<T> liveData = getLiveCollection(pageCollection.getId(), mContentOptions);
            observeCollection(liveData);

            final T collection = pageCollection;
            final List<BaseReaderPage> pages = pageCollection.getPages();

            //We already a set pages array, no further query needed just call to load pages
            if (pages != null && !pages.isEmpty()) {
                onContentsObtained(pageCollection);

                //Or do we need to fetch the pages?
            } else {

                IContentManager.IContentListListener<List<? extends BaseReaderPage>> pagesListener = new IContentManager.IContentListListener<List<? extends BaseReaderPage>>() {
                    @Override
                    public void deliverContent(List<? extends BaseReaderPage> result) {
                        //Call onContentsObtained
                        onContentsObtained(collection);
                    }

                    @Override
                    public void failed(ContentException exception) {
                        onContentException(exception);
                    }
                };

                obtainPages(pageCollection, pagesListener);

            }

        } catch (Throwable e) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }

    }

    /**
     * Called to handle orientation change event.
     * Handles the change of setting up view pager pages based on the orientation / and reader type
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        try {

            // A rotation or first load triggers onOrientationChanged only while resumed. If not
            // resumed, the flag stays set and doOnPostResume handles it later.
            mChangingOrientation = updateOrientation(newConfig.orientation);

            // Ask to reload the collection if orientation is different or firstload
            if ((mChangingOrientation || isFirstLoad()) && usableAndResumed()) {
                onOrientationChanged(true);
            }

        } catch (Throwable e) {
            readerLoadFailure(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }

    }

    /**
     * Loads the content into the reader if it is valid and not already attached
     */
    public void onContentsObtained(T pageCollection) {

        try {

            // "arg_edition" in PSDataHolder holds the collection last loaded. Pages are loaded
            // only for a ready collection with a different id, or during a rotation. The same id
            // with no rotation is skipped. resetContents removes the entry so a later switch can
            // load again.
            Object attachedData = PSDataHolder.getInstance().getData("arg_edition");
            PageCollection alreadyAttachedCollection = attachedData instanceof PageCollection ? (PageCollection) attachedData : null;

            boolean hasNewContent = ((isContentReady(pageCollection) && (alreadyAttachedCollection == null || !pageCollection.getId().equals(alreadyAttachedCollection.getId()))) || mChangingOrientation);

            if (hasNewContent) {

                /* Keep in the data holder for later */
                PSDataHolder.getInstance().saveData("arg_edition", pageCollection);

                loadPages(getPageGroups(), shouldBeDualPageSpread(), ReaderManagerInstance.getInstance().isRightToLeftMode());

            }

        } catch (Throwable e) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }

    }

    /**
     * Create the view for the fragment
     *
     * @param inflater           layout inflater
     * @param container          Root viewGroup on which the view is built
     * @param savedInstanceState Contains the current state of the fragment to transfers into view
     * @return View corresponding to the fragment
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Registers the inflated root as the embedding container as soon as it exists; init
        // registers it again later.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        try {

            if (ReaderManagerInstance.getInstance() != null && ReaderManagerInstance.getInstance().getEmbeddingManager() != null) {
                ReaderManagerInstance.getInstance().getEmbeddingManager().setReaderContainer((ViewGroup) view);
            }

        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }

        return view;
    }

    /**
     * When the fragments done being used this is called, deallocation of all variables associated with the PSReader should occur here
     */
    @Override
    public void onDestroy() {

        try {

            // Runs while the collection is still set, because trackEditionClosed needs it for the
            // action.
            trackEditionClosed();

            // Nulled before resetContents so that call also drops mPreviousCollection.
            mLoadListener = null;

            resetContents();

            if (mViewPager != null) {
                mViewPager.setAdapter(null);
                mViewPager = null;
            }

            mContentOptions = null;

            if (mPageSelectPrompt != null) {
                mPageSelectPrompt.onDestroy();
                mPageSelectPrompt = null;
            }

            if (mDownloadEditionDialog != null) {
                mDownloadEditionDialog.onDestroy();
                mDownloadEditionDialog = null;
            }

            if (mVideoPlayerView instanceof SimpleMediaPlayer) {
                ((SimpleMediaPlayer) mVideoPlayerView).onDestroy();
            }

            if (ReaderManagerInstance.getInstance() != null && ReaderManagerInstance.getInstance().getEmbeddingManager() != null) {
                ReaderManagerInstance.getInstance().getEmbeddingManager().clearEmbedsForList(null);
            }

            mVideoPlayerView = null;

            if (ReaderManagerInstance.getInstance() != null && ReaderManagerInstance.getInstance().getEmbeddingManager() != null) {
                ReaderManagerInstance.getInstance().getEmbeddingManager().setReaderContainer(null);
            }

            /* UI Vars */
            mPostLoadPageJumpNum = -1;

            /* Orientation variables */
            mCurrentOrientation = 0;
            mPreviousOrientation = 0;

            mActionInProgress = false;

            mHandler.removeCallbacks(mResetActionInProgressRunnable);

            mPageType = null;
            mPageCallback = null;

            mPagesAdapter = null;
            mPageGroups = null;

            mPopupFragmentManager = null;
            mPageCollection = null;
            mPreviousCollection = null;
            mObservedPages = null;

            mPageZero = null;

            // Stops this reader from receiving shared actions; super.onDestroy runs last, after
            // all state is cleared.
            ReaderManagerInstance.getInstance().getActionManager().removeObserver(this);

            mViewPager = null;

        } catch (Throwable e) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(e);
            ReaderManager.reportError(ce);
        }

        super.onDestroy();

    }

    /**
     * When the views belonging to the fragment are destroyed we clean up the observed pages associated with it.
     */
    @Override
    public void onDestroyView() {

        try {

            // Clearing here lets the next view creation observe pages afresh through observePage.
            clearObservedPages();

        } catch (Throwable e) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(e);
            ReaderManager.reportError(ce);
        }

        super.onDestroyView();

    }

    /**
     * Base method that calls the orientation change method with the current orientation set
     */
    public void onOrientationChanged(boolean animate) {

        try {

            // Uses the orientation already recorded by updateOrientation; the argument decides
            // only whether ORIENTATION_CHANGED is broadcast.
            onOrientationChanged(mCurrentOrientation, animate);

        } catch (Throwable e) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(e);
            ReaderManager.reportError(ce);
        }

    }

    /**
     * Called every time the page that is in view changes.
     * Normally used to track pages or update view in other ways but can be used for any purpose needed.
     */
    public void onPageChanged(int newIndex, boolean back) {

        // Negative indexes are ignored. It updates the current page, requests focus and sets the
        // allowed swipe directions. The previous or next side is blocked when isSwipeBlocked or
        // the security lock applies. For example, a locked next page with a free previous one
        // gives LEFT. When back is true it also broadcasts PAGE_CHANGED and tracks the view with
        // the dual flag.
        if (newIndex > -1) {

            try {

                if (mPageGroups != null && mPageGroups.size() > 0) {

                    PageGroup current = mPageGroups.get(newIndex);
                    BaseReaderPage readerPage = current.getPage();

                    if (readerPage != null) {

                        /* Handle Deeplinking with PopUps as a special case when navigating the main reader */
                        if (readerPage.getPageType().equals("popup") && readerPage.getParentPage() > 0) {
                            // The two-argument setter stores only the preference, so the field
                            // keeps its value while the popup's parent page becomes the stored
                            // jump target.
                            setPostLoadPageJumpNum(readerPage.getParentPage(), "popup");
                        }

                        /* Update the current page vars */
                        updateCurrentPage(readerPage, newIndex, current);

                        /*inform reader content has focus */
                        requestContentFocus();

                        PSViewPager.SwipeDirection direction = PSViewPager.SwipeDirection.BOTH;

                        boolean noNext = false;
                        boolean noPrevious = false;

                        if (mNextPageGroup != null && isSwipeBlocked(mNextPageGroup)) {
                            noNext = true;
                        }

                        if (mPreviousPageGroup != null && isSwipeBlocked(mPreviousPageGroup)) {
                            noPrevious = true;
                        }

                        if (!noNext && mNextPageGroup != null) {
                            noNext = ReaderManagerInstance.getInstance().getSecurityManager().isPageLocked(mNextPageGroup.getPage());
                        }

                        if (!noPrevious && mPreviousPageGroup != null) {
                            noPrevious = ReaderManagerInstance.getInstance().getSecurityManager().isPageLocked(mPreviousPageGroup.getPage());
                        }

                        if (noNext && noPrevious) {
                            direction = PSViewPager.SwipeDirection.NONE;
                        } else if (noNext) {
                            direction = PSViewPager.SwipeDirection.LEFT;
                        } else if (noPrevious) {
                            direction = PSViewPager.SwipeDirection.RIGHT;
                        }

                        /* Set View Pager To no swipe back/forward if pages next/previous are locked */
                        mViewPager.setAllowedDirection(direction);

                        // updatePageContent passes false, so live data refreshes update state
                        // without a new tracked page view.
                        if (back) {

                            /* Create page changed action element */
                            final Action pageChangedAction = createPageChangeAction(newIndex, readerPage);

                            if (pageChangedAction != null) {
                                ReaderManagerInstance.getInstance().getActionManager().notify(pageChangedAction);
                            }

                            /* Track Page View change */
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("dualpagespread", isDualPageSpread());

                            ReaderManagerInstance.getInstance().getTrackingManager().trackPageChanged(getContext(), getPageCollection(), getCurrentPage(), bundle);

                        }

                    }

                }

            } catch (Throwable e) {
                readerLoadFailure(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
            }

        }

    }

    /**
     * Called every time a pagegroup is updated/loaded from a reader fragment.
     *
     * @param current   if the page being loaded is the one in view; otherwise only the model is updated in the background.
     */
    public void onPageLoaded(final PageGroup pageGroup, boolean current) {

        // The first call fires loaded() once. For the current group it refreshes the current page
        // and focus; otherwise the matching group in mPageGroups is replaced by id. PAGE_LOADED is
        // then broadcast with the group as PAGE, which addPageParams keeps.
        try {

            if (!mContentLoaded) {

                if (mLoadListener != null) {
                    mLoadListener.loaded();
                }

                mContentLoaded = true;

            }

            if (current) {
                updateCurrentPage(pageGroup.getPage(), mCurrentPageIndex, pageGroup);
                requestContentFocus();
            } else {

                int indexInPageGroups = mPageGroups.getIndexForId(pageGroup.getId());

                if (indexInPageGroups != -1) {
                    mPageGroups.set(indexInPageGroups, pageGroup);
                }

            }

            /* Regardless of which page we are on we may need to check for UI display information on page we are viewing */
            Action action = new Action(Action.ActionName.PAGE_LOADED, TAG);
            action.addParam(Action.ActionParam.PAGE, pageGroup);

            addPageParams(action, pageGroup.getPage());
            addDefaultParams(action);

            ReaderManagerInstance.getInstance().getActionManager().notify(action);

        } catch (Throwable e) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(e);
            ReaderManager.reportError(ce);
        }

    }

    @Override
    public void onPause() {

        try {

            // Pauses video and embeds and records the orientation as previous. Action observing is
            // disabled until doOnPostResume. When the savePSConfig hook is true, the current
            // configuration is saved under "renewal_psconfigfile".
            if (mVideoPlayerView instanceof SimpleMediaPlayer) {
                ((SimpleMediaPlayer) mVideoPlayerView).getMediaPlayer().pause();
            }

            if (ReaderManagerInstance.getInstance() != null && ReaderManagerInstance.getInstance().getEmbeddingManager() != null) {
                ReaderManagerInstance.getInstance().getEmbeddingManager().onPause();
            }

            mPreviousOrientation = mCurrentOrientation;

            if (mPageSelectPrompt != null) {
                mPageSelectPrompt.onPause();
            }

            ReaderManagerInstance.getInstance().getActionManager().disableObserver(this);

            if (savePSConfig()) {

                PSConfig savedConfig = ReaderManagerInstance.getInstance().getConfigManager().getConfig();

                if (savedConfig != null) {
                    ReaderManager.saveReaderConfig(savedConfig, "renewal_psconfigfile");
                }

            }

        } catch (Throwable e) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(e);
            ReaderManager.reportError(ce);
        }

        super.onPause();

    }

    /**
     * Allows overriding the reader on successful obtaining of last remembered edition
     */
    public void onRestoredEditionObtained(T pageCollection) {

        try {

            // Reuses the existing options when set and carries a pending page jump into
            // options.pageNum. That lets loadSettings apply it after updateCollection reloads the
            // reader.
            ContentOptions options;

            if (mContentOptions != null) {
                options = mContentOptions;
            } else {
                options = new ContentOptions();
            }

            if (mPostLoadPageJumpNum > 0) {
                options.pageNum = mPostLoadPageJumpNum;
            }

            updateCollection(pageCollection, options);

        } catch (Throwable e) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(e);
            ReaderManager.reportError(ce);
        }

    }

    /**
     * Saves the reader state
     *
     * @param outState Holds a list of key values we hook up to the @Bundle
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        try {

            // Keys mirror onViewStateRestored. The edition guid is saved so the edition can be
            // fetched again on restore.
            outState.putParcelable("contentoptions", mContentOptions);

            outState.putString("pagetype", mPageType);

            /* UI Vars */
            outState.putBoolean("forcedualpagespread", forceDualPageSpread);
            outState.putBoolean("dualpagespread", isDualPageSpread);
            outState.putBoolean("fitToWidth", isFitToWidth);
            outState.putBoolean("wasFitToWidth", wasFitToWidth);

            /* Load and Jump Variables */
            outState.putInt("postloadpagejump", mPostLoadPageJumpNum);

            /* Orientation States */
            outState.putInt("currentorientation", mCurrentOrientation);
            outState.putInt("previousorientation", mPreviousOrientation);

            /* Page Variables */
            outState.putString("currentpageid", mCurrentPageId);
            outState.putInt("currentpageindex", mCurrentPageIndex);
            outState.putInt("previouspageindex", mPreviouslyViewedPageIndex);

            /* Tracking related */
            outState.putBoolean("trackedopening", alreadyTrackedOpening);

            if (mPageCollection != null) {
                outState.putString("editionguid", mPageCollection.getEditionGuid());
            }

        } catch (Throwable e) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(e);
            ReaderManager.reportError(ce);
        }

    }

    @Override
    public void onStop() {
        super.onStop();

        // Resets the base fragment's first-load state, so the next start loads as a first load.
        resetFirstLoad();

    }

    public void promptForDownload(){
        try {
            // Acts only when the configuration enables it, the dialog exists and the collection is
            // not downloaded. If the dialog should show for this guid, the blocker goes up and a
            // choice hides it; accepting also starts the download. Otherwise an auto-download
            // setting starts it directly.
            if(getConfig().showEditionDownloadOnRead && mDownloadEditionDialog != null){
                if(mPageCollection != null && !mPageCollection.isDownloaded()){
                    if(mDownloadEditionDialog.shouldShow(mPageCollection.getEditionGuid())){
                        showPageBlocker();
                        mDownloadEditionDialog.setEditionGuid(mPageCollection.getEditionGuid());
                        mDownloadEditionDialog.setDecisionListener(new Listeners.CompleteFailedListener() {
                            @Override
                            public void complete() {
                                hidePageBlocker();
                                //Trigger download
                                triggerEditionDownloadFromPrompt();
                            }

                            @Override
                            public void failed() {
                                hidePageBlocker();
                            }
                        });
                        mDownloadEditionDialog.showView();
                    } else if(mDownloadEditionDialog.shouldAutoDownload()){
                        //Auto download edition
                        Log.w("Dana", "Downloading edition automatically...");
                        triggerEditionDownloadFromPrompt();
                    }
                }
            }
        } catch (Throwable t){
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            e.setInternalException(t);
            ReaderManager.reportError(e);
        }
    }

    // Hook called after page zero is obtained; empty in the base class.
    public void pageZeroLoaded(){}

    // Re-enables swiping only when neither neighbour differs in article level. With a next page
    // present, swiping returns only after the security manager grants access to it; otherwise it
    // returns immediately.
    public void onSwipePrevented(){
        if(!isSwipeBlocked(mNextPageGroup) && !isSwipeBlocked(mPreviousPageGroup)){
            if(mPageCollection != null && mNextPageGroup != null) {
                if (mNextPageGroup.getPage() != null) {
                    //Depending on access type, enabling swipe waits for security check
                    ReaderManagerInstance.getInstance().getSecurityManager().allowPageAccess(mPageCollection.getPublicationId(),
                            mPageCollection.getEditionGuid(), mNextPageGroup.getPage().getPageId(), new ISecurityCheckListener() {
                        @Override
                        public void success() {
                            //Turn back on swipe gesture
                            mViewPager.enablePageSwipe(true);
                        }

                        @Override
                        public void failed(ContentException exception) {

                        }
                    });
                } else {
                    //Turn back on swipe gesture
                    mViewPager.enablePageSwipe(true);
                }
            } else {
                //Turn back on swipe gesture
                mViewPager.enablePageSwipe(true);
            }
        }
    }

    // For a dual group the user picks left, right or both, and the listener toggles the bookmark
    // for each chosen page. Labels come from resources with translations preferred. The inline
    // prompt is used unless the config asks for a dialog or the prompt is missing. For a single
    // group the page comes from the action's PAGE_GUID when found, else the group's page.
    public void promptForDoublePage(T pageCollection, boolean isBookmark, String description, Action action){
        try {
            if(mCurrentPageGroup.isDualPage()){
                PageSelectedListener pageSelectedListener = new PageSelectedListener() {
                    @Override
                    public void bothPagesSelected() {
                        try {
                            // Re-read at selection time, so the toggle applies to the group
                            // current when the user answers, not when the prompt opened.
                            if (mCurrentPageGroup != null) {
                                ReaderManagerInstance.getInstance().getBookmarkManager().toggleBookmark(mCurrentPageGroup.getLeft(), pageCollection, isBookmark, null);
                                ReaderManagerInstance.getInstance().getBookmarkManager().toggleBookmark(mCurrentPageGroup.getRight(), pageCollection, isBookmark, null);
                            }
                        } catch (Throwable tr) {
                            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                            e.setInternalException(tr);
                            ReaderManager.reportError(e);
                        }
                    }

                    @Override
                    public void leftPageSelected() {
                        try {
                            if (mCurrentPageGroup != null) {
                                ReaderManagerInstance.getInstance().getBookmarkManager().toggleBookmark(mCurrentPageGroup.getLeft(), pageCollection, isBookmark, null);
                            }
                        } catch (Throwable tr) {
                            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                            e.setInternalException(tr);
                            ReaderManager.reportError(e);
                        }
                    }

                    @Override
                    public void rightPageSelected() {
                        try {
                            if (mCurrentPageGroup != null) {
                                ReaderManagerInstance.getInstance().getBookmarkManager().toggleBookmark(mCurrentPageGroup.getRight(), pageCollection, isBookmark, null);
                            }
                        } catch (Throwable tr) {
                            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                            e.setInternalException(tr);
                            ReaderManager.reportError(e);
                        }
                    }
                };

                // Translation order: "left"/"right" when valid, else leftPage/rightPage; dpsTitle
                // overrides the title, and for bookmarks "bookmarks" is the fallback.
                String left = getString(R.string.left);
                String right = getString(R.string.right);
                String title = getString(R.string.ps_pageSelectPrompt_title);
                if(!isBookmark){
                    title = getString(R.string.ps_pageSelectPrompt_title_downloads);
                }
                String both = getString(R.string.ps_pageSelectPrompt_both);
                PSLanguageTranslations psLanguageTranslations = PSLanguageTranslations.getInstance();
                if(psLanguageTranslations != null) {
                    if (PSUtils.isValidString(psLanguageTranslations.left)) {
                        left = psLanguageTranslations.left;
                    } else if(!TextUtils.isEmpty(psLanguageTranslations.leftPage)){
                        left = psLanguageTranslations.leftPage;
                    }
                    if (PSUtils.isValidString(psLanguageTranslations.right)) {
                        right = psLanguageTranslations.right;
                    } else if(!TextUtils.isEmpty(psLanguageTranslations.rightPage)){
                        right = psLanguageTranslations.rightPage;
                    }
                    if(!TextUtils.isEmpty(psLanguageTranslations.bothPages)){
                        both = psLanguageTranslations.bothPages;
                    }
                    if(!TextUtils.isEmpty(psLanguageTranslations.dpsTitle)){
                        title = psLanguageTranslations.dpsTitle;
                    } else if(isBookmark){
                        if(!TextUtils.isEmpty(psLanguageTranslations.bookmarks)) {
                            title = psLanguageTranslations.bookmarks;
                        }
                    }
                }
                if(!ReaderManagerInstance.getInstance().getConfigManager().getUseDialogForPageSelectPrompt() && mPageSelectPrompt != null) {
                    setupPagePromptIcons();
                    mPageSelectPrompt.setTitle(title);
                    if (psLanguageTranslations != null && !TextUtils.isEmpty(psLanguageTranslations.whichPagesBookmark)) {
                        mPageSelectPrompt.setDescription(psLanguageTranslations.whichPagesBookmark);
                    } else {
                        mPageSelectPrompt.setDescription(description);
                    }
                    mPageSelectPrompt.setLeftPageText(left);
                    mPageSelectPrompt.setRightPageText(right);
                    mPageSelectPrompt.setBothPagesText(both);
                    mPageSelectPrompt.setPageSelectedListener(pageSelectedListener);
                    mPageSelectPrompt.setPageGroup(mCurrentPageGroup);
                    mPageSelectPrompt.showView();
                    showPageBlocker();
                } else {
                    // The dialog variant receives only the description and left/right labels;
                    // title and both-pages text are not passed.
                    PSUtils.showSelectPageDialog(getActivity(), description, left, right, pageSelectedListener, (ViewGroup) getView());
                }
            } else {
                BaseReaderPage page = mCurrentPageGroup.getPage();
                if(action != null){
                    HashMap<Action.ActionParam, Object> params = action.getParams();
                    if(params != null && params.containsKey(Action.ActionParam.PAGE_GUID)){
                        Object pageGuid = params.get(Action.ActionParam.PAGE_GUID);
                        if(pageGuid instanceof String){
                            BaseContent content = findContentByPageId((String) pageGuid);
                            if(content instanceof BaseReaderPage){
                                page = (BaseReaderPage) content;
                            }
                        }
                    }
                }
                if(page != null) {
                    ReaderManagerInstance.getInstance().getBookmarkManager().toggleBookmark(page, pageCollection, isBookmark, null);
                }
            }
        } catch(Throwable t){
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            e.setInternalException(t);
            ReaderManager.reportError(e);
        }
    }

    // A null exception becomes UNKNOWN. The listener receives it, with the stack trace printed, or
    // it is reported when there is no listener. If that itself throws, the listener gets the
    // original and an UNKNOWN wrapping the new error, or both are reported.
    public void readerLoadFailure(ContentException e) {
        try {
            ContentException exception = e;
            if (exception == null) {
                exception = new ContentException(ContentException.Reason.UNKNOWN, TAG);
            }
            if (mLoadListener != null) {
                exception.printStackTrace();
                mLoadListener.failed(exception);
            } else {
                ReaderManager.reportError(exception);
            }
        } catch (Throwable t) {
            if (mLoadListener != null) {
                mLoadListener.failed(e);
                mLoadListener.failed(new ContentException(ContentException.Reason.UNKNOWN, TAG, t));
            } else {
                if (e != null) {
                    ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                    contentException.setInternalException(e);
                    ReaderManager.reportError(contentException);
                }
                ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                contentException.setInternalException(t);
                ReaderManager.reportError(contentException);
            }
        }
    }

    // Targets the fragment for mCurrentPageIndex and posts the focus request 100 ms later on its
    // content view. requestAccessibilityFocus then rechecks whether the fragment is resumed.
    public void requestContentFocus(){
        try {
            if (mViewPager != null) {
                Fragment f = mPagesAdapter.getExistingFragment(mCurrentPageIndex);
                if (f instanceof PageFragment) {
                    PageFragment pageFragment = (PageFragment) f;
                    View v = pageFragment.getContentView();
                    if (v != null) {
                        v.postDelayed(() -> requestFocusIfUsable(v, pageFragment), 100);
                    }
                }
            }
        } catch (Exception e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG, e);
            ReaderManager.reportError(contentException);
        }
    }



    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // The blocker may be absent from the layout; taps on it try to hide it, subject to
            // hidePageBlocker's own conditions.
            mPagerBlocker = view.findViewById(R.id.readerPager_touchBlocker);
            if (mPagerBlocker != null) {
                mPagerBlocker.setOnClickListener(v -> hidePageBlocker());
            }
        } catch (Throwable t) {
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            e.setInternalException(t);
            ReaderManager.reportError(e);
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Restores the fields saved by onSaveInstanceState, then fetches the edition again by
        // guid. The fetched edition goes to onRestoredEditionObtained, and failures go to the load
        // listener.
        if (savedInstanceState != null) {
            try {
                alreadyTrackedOpening = savedInstanceState.getBoolean("trackedopening");
                mContentOptions = (ContentOptions) savedInstanceState.getParcelable("contentoptions");
                mPageType = savedInstanceState.getString("pagetype");
                forceDualPageSpread = savedInstanceState.getBoolean("forcedualpagespread");
                isDualPageSpread = savedInstanceState.getBoolean("dualpagespread");
                isFitToWidth = savedInstanceState.getBoolean("fitToWidth");
                wasFitToWidth = savedInstanceState.getBoolean("wasFitToWidth");
                mPostLoadPageJumpNum = savedInstanceState.getInt("postloadpagejump");
                mCurrentOrientation = savedInstanceState.getInt("currentorientation");
                mPreviousOrientation = savedInstanceState.getInt("previousorientation");
                mCurrentPageId = savedInstanceState.getString("currentpageid");
                mCurrentPageIndex = savedInstanceState.getInt("currentpageindex");
                mPreviouslyViewedPageIndex = savedInstanceState.getInt("previouspageindex");
                String editionGuid = savedInstanceState.getString("editionguid");
                if (!TextUtils.isEmpty(editionGuid)) {
                    //Fetch the edition again so the reader can be restored with it
                    ReaderManagerInstance.getInstance().getContentManager().getEdition(editionGuid,
                            (IContentManager.IContentListener) new IContentManager.IContentListener<T>() {
                        @Override
                        public void failed(ContentException e) {
                            if (mLoadListener != null) {
                                mLoadListener.failed(e);
                            }
                        }

                        @Override
                        public void deliverContent(T collection) {
                            onRestoredEditionObtained(collection);
                        }
                    });
                }
            } catch (Throwable t) {
                ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                e.setInternalException(t);
                ReaderManager.reportError(e);
            }
        }
    }


    @Override
    public void setPopupFragmentManager(FragmentManager fragmentManager) {
        this.mPopupFragmentManager = fragmentManager;
    }

    // Clears page state to null or -1, destroys the adapter, empties the observed pages and drops
    // the collection. The previous collection is kept while a load listener is attached. It
    // removes "arg_edition" so onContentsObtained accepts a collection again, and clears the
    // tracking manager's current edition and page.
    @Override
    public void resetContents(){
        mPostLoadPageJumpNum = -1;
        mCurrentPage = null;
        mCurrentPageId = null;
        mCurrentPageGroup = null;
        mCurrentPageIndex = -1;
        mNextPageGroup = null;
        mNextPageIndex = -1;
        mPreviousPageGroup = null;
        mPreviousPageIndex = -1;
        mPreviouslyViewedPageGroup = null;
        mPreviouslyViewedPageIndex = -1;
        mPageGroups = null;
        if(mPagesAdapter != null) {
            mPagesAdapter.onDestroy();
        }
        mPagesAdapter = null;
        clearObservedPages();
        mPageCollection = null;
        if(mLoadListener == null){
            mPreviousCollection = null;
        }

        PSDataHolder.getInstance().removeData("arg_edition");
        ReaderManagerInstance.getInstance().getTrackingManager().setCurrentEdition(null);
        ReaderManagerInstance.getInstance().getTrackingManager().setCurrentPage(null);
    }


    // Parses the colour string and stores it through the int overload; the pager is repainted only
    // when setupViews applies it.
    @Override
    public void setBackgroundColorValue(String backgroundColor) {
        try {
            setBackgroundColorValue((ColourUtils.parseColour(backgroundColor)));
        } catch (Throwable t){
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            e.setInternalException(t);
            ReaderManager.reportError(e);
        }
    }

    // Paints the pager directly, unlike setBackgroundColorValue, which only stores the value.
    public void setBackgroundColor(int backgroundColor){
        try {
            if(mViewPager != null){
                mViewPager.setBackgroundColor(backgroundColor);
            }
        } catch (Throwable t){
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            e.setInternalException(t);
            ReaderManager.reportError(e);
        }
    }

    // Negative values are ignored, and 0 is accepted. A pending 0 later makes doPostLoadPageJump
    // fall back to the current page, because findContentByPnum returns it for 0 or below. It needs
    // a loaded collection to build the preference key.
    @Override
    public void setPostLoadPageJumpNum(int pageNum) {
        try {
            if(pageNum >= 0){
                mPostLoadPageJumpNum = pageNum;
                ReaderPreferences.addInternalPref(getPostLoadPageJumpNumKey(), pageNum);
            }
        } catch (Throwable t){
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            e.setInternalException(t);
            ReaderManager.reportError(e);
        }
    }

    // Hook checked in onPause; the base reader never saves the configuration.
    public boolean savePSConfig(){
        return false;
    }

    // Stores only the chosen mode; forced flags still take precedence in isDualPageSpread.
    @Override
    public void setDualPageSpread(boolean isDualSpread, boolean shouldCompleteOnSpreadView) {
        isDualPageSpread = isDualSpread;
    }

    // Marks the opening as tracked. On first load the previous value equals the new one; later it
    // is the old mode. When the value changes or on first load, mChangingFitToWidth is set and
    // UPDATED_FIT_TO_WIDTH is broadcast. For example, going from false to true after first load
    // sends the action.
    @Override
    public void setFitToWidth(boolean shouldFitToWidth, boolean immediately){
        try {
            alreadyTrackedOpening = true;
            if(isFirstLoad()){
                wasFitToWidth = shouldFitToWidth;
            } else {
                wasFitToWidth = isFitToWidth;
            }
            isFitToWidth = shouldFitToWidth;
            if(wasFitToWidth != shouldFitToWidth || isFirstLoad()) {
                mChangingFitToWidth = true;
                //set as hash map param
                Action action = new Action(Action.ActionName.UPDATED_FIT_TO_WIDTH, TAG);
                action.addParam(Action.ActionParam.FIT_TO_WIDTH, isFitToWidth);
                addPageParams(action, mCurrentPage);
                addDefaultParams(action);
                ReaderManagerInstance.getInstance().getActionManager().notify(action);
            }
        } catch (Throwable t){
            readerLoadFailure(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    @Override
    public void setContentOptions(ContentOptions contentOptions){
        mContentOptions = contentOptions;
    }

    // Consumed by init, which skips one load and then clears it.
    @Override
    public void setBlockReaderLoad(boolean shouldBlockReaderLoad){
        mBlockReaderLoad = shouldBlockReaderLoad;
    }

    @Override
    public void setPageType(String pageType){
        mPageType = pageType;
    }

    // Turning one forced mode on turns the other off; the recursion stops because the nested call
    // passes false.
    @Override
    public void setForcedDualPageSpread(boolean forceDualPageSpread) {
        this.forceDualPageSpread = forceDualPageSpread;
        if(this.forceDualPageSpread){
            setForcedSinglePageSpread(false);
        }
    }

    @Override
    public void setForcedSinglePageSpread(boolean forceSinglePageSpread) {
        this.forceSinglePageSpread = forceSinglePageSpread;
        if(this.forceSinglePageSpread){
            setForcedDualPageSpread(false);
        }
    }

    // A different id sends EDITION_CLOSED for the old collection, marks a change and remembers it;
    // a first collection also marks a change. The current page number is saved before
    // resetContents, while mPageCollection still holds the old collection, so it goes under the
    // old edition's key. Then state is reset and the collection assigned.
    @Override
    public void setPageCollection(T pageCollection) {
        try {
            Log.d(TAG, "setEdition: " + pageCollection.getEditionGuid());
            if(mPageCollection != null && !mPageCollection.getId().equals(pageCollection.getId())){
                trackEditionClosed();
                mChangingCollection = true;
                mPreviousCollection = mPageCollection;
            } else if(mPageCollection == null){
                //mark changing collection when first time instantiating
                mChangingCollection = true;
            }
            int pageNum = getCurrentPageNum();
            if(pageNum > -1 && getResources().getBoolean(R.bool.save_last_viewed_pnum)){
                setPostLoadPageJumpNum(pageNum);
            }
            resetContents();
            mPageCollection = pageCollection;
            if(ReaderManagerInstance.getInstance() != null && mPageCollection instanceof ReaderEdition){
                ReaderManagerInstance.getInstance().mapPubGuidToPubName(mPageCollection.getPublicationId(), ((ReaderEdition) mPageCollection).getPublicationName());
            }
            getContext();
            // The Crashlytics breadcrumb is written only when a FirebaseApp is initialised, so the
            // reader also runs without Firebase.
            if(!FirebaseApp.getApps(requireContext()).isEmpty()) {
                FirebaseCrashlytics.getInstance().log(this.getClass().getSimpleName() + ".setPageCollection: " + mPageCollection.getId());
            }
        } catch (Throwable t){
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            e.setInternalException(t);
            ReaderManager.reportError(e);
        }
    }

    // No-op before the view exists.
    @Override
    public void setVisibility(int visibility) {
        try {
            View v = getView();
            if (v != null) {
                v.setVisibility(visibility);
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    // Reads the page type from the given bundle, defaulting to "normal". The background colour is
    // taken from config only while unset. Forced modes come from config with single applied last,
    // so when both are true, single wins and forced dual ends false.
    @Override
    public void setupArguments(Bundle savedInstanceState) {
        try {
            Bundle args = savedInstanceState;
            if (args != null) {
                mPageType = args.getString("arg_page_type", "normal");
            }
            if (mBgColor == 0) {
                setBackgroundColorValue(ReaderManagerInstance.getInstance().getConfigManager().getReaderBackgroundColor());
            }
            setForcedDualPageSpread(ReaderManagerInstance.getInstance().getConfigManager().isForceDoublePageSpread());
            setForcedSinglePageSpread(ReaderManagerInstance.getInstance().getConfigManager().isForceSinglePageSpread());
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    // Creates the observed-page map and registers with the action manager. The page callback maps
    // a loaded PageGroup or page to its group and marks it selected when its id matches the
    // current page. Pages without a group are ignored. PDFNet is initialised once, with its
    // failure reported separately so setup continues.
    @Override
    public void setupComponents() {
        try {
            mObservedPages = new HashMap<>();
            ReaderManagerInstance.getInstance().getActionManager().addObserver(this);

            mLoadListener = ReaderManagerInstance.getInstance().sReaderLoadListener;
            mCurrentOrientation = getResources().getConfiguration().orientation;

            mPageCallback = new PageCallback() {
                @Override
                public void onPageLoadFailed(Throwable throwable) {
                    readerLoadFailure(new ContentException(ContentException.Reason.INVALID_PAGES, getLogTag(), throwable));
                }

                @SuppressWarnings("unchecked")
                @Override
                public void onPageLoaded(IContent content) {
                    if (content instanceof  PageGroup) {
                        PageGroup pageGroup = (PageGroup) content;
                        boolean isSelected = mCurrentPage != null && ((PageGroup) content).getPage().getId().equals(mCurrentPage.getId());
                        PSReader.this.onPageLoaded(pageGroup, isSelected);
                    } else if (content instanceof BaseReaderPage) {
                        int index = mPageGroups.getIndexForPage((BaseReaderPage) content);
                        if (index > -1) {
                            PageGroup pageGroup = mPageGroups.get(index);
                            boolean isSelected = mCurrentPage != null && content.getId().equals(mCurrentPage.getId());
                            PSReader.this.onPageLoaded(pageGroup, isSelected);
                        }
                    }
                }
            };
            try {
                if (mRequireSoldeBex) {
                    //Ensure PDFNet is initialized
                    if (!PDFNet.hasBeenInitialized()) {
                        try {
                            PDFNet.initialize(ReaderManagerInstance.getInstance().getApplicationContext(), R.raw.pdfnet, "YOUR_SOLDEBEX_LICENSE_KEY");

                        } catch (Throwable e) {
                            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                            contentException.setInternalException(e);
                            ReaderManager.reportError(contentException);
                        }
                    }
                    assignActionCallback();
                }
            } catch (Throwable e) {
                ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                contentException.setInternalException(e);
                ReaderManager.reportError(contentException);
            }
        } catch (Throwable e) {
            readerLoadFailure(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    // Searches the left, middle and right navigation items for an ADD_BOOKMARK action. Each loop
    // breaks only within its own side, so a right-side match overrides middle, which overrides
    // left. The match's default and active icon URLs are used; otherwise the bundled bookmark
    // drawables.
    public void setupPagePromptIcons() {
        try {
            PSConfigNavigationBarItems items = ReaderManagerInstance.getInstance().getConfigManager().getReaderNavBarItems();
            IConfigItem bookmark = null;
            if (items != null) {
                if (items.getLeft() != null && items.getLeft().size() > 0) {
                    for (IConfigItem item : items.getLeft()) {
                        PSConfigAction action = item.getState(PSConfigItemState.ITEM_STATE.DEFAULT).action;
                        if (action != null && action.name.equalsIgnoreCase(Action.ActionName.ADD_BOOKMARK.getConfigName())) {
                            bookmark = item;
                            break;
                        }
                    }
                }
                if (items.getMiddle() != null && items.getMiddle().size() > 0) {
                    for (IConfigItem item : items.getMiddle()) {
                        PSConfigAction action = item.getState(PSConfigItemState.ITEM_STATE.DEFAULT).action;
                        if (action != null && action.name.equalsIgnoreCase(Action.ActionName.ADD_BOOKMARK.getConfigName())) {
                            bookmark = item;
                            break;
                        }
                    }
                }
                if (items.getRight() != null && items.getRight().size() > 0) {
                    for (IConfigItem item : items.getRight()) {
                        PSConfigAction action = item.getState(PSConfigItemState.ITEM_STATE.DEFAULT).action;
                        if (action != null && action.name.equalsIgnoreCase(Action.ActionName.ADD_BOOKMARK.getConfigName())) {
                            bookmark = item;
                            break;
                        }
                    }
                }
            }
            if (bookmark != null) {
                mPageSelectPrompt.setIconDefault(bookmark.getState(PSConfigItemState.ITEM_STATE.DEFAULT).url);
                mPageSelectPrompt.setIconSelected(bookmark.getState(PSConfigItemState.ITEM_STATE.ACTIVE).url);
            } else {
                mPageSelectPrompt.setIconDefault(R.drawable.bookmark);
                mPageSelectPrompt.setIconSelected(R.drawable.bookmark_w);
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    // The page-change listener is created once and reused. Clearing listeners before adding it
    // prevents duplicate onPageChanged calls when views are recreated. It also wires the
    // swipe-prevented callback, applies the background through the styling manager with mBgColor,
    // and finds the prompt and dialog.
    @Override
    public void setupViews(View view) {
        if (view != null) {
            try {

                if (mOnPageChangeListener == null) {
                    mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            onPageChanged(position, true);
                        }

                        @Override
                        public void onPageScrollStateChanged(int i) {

                        }
                    };
                }
                mViewPager = view.findViewById(R.id.readerPager);
                mViewPager.clearOnPageChangeListeners();
                mViewPager.addOnPageChangeListener(mOnPageChangeListener);

                mViewPager.mSwipePreventedListener = new PSViewPager.SwipePreventedListener() {
                    @Override
                    public void onSwipePrevented() {
                        PSReader.this.onSwipePrevented();
                    }
                };

                ReaderManagerInstance.getInstance().getStylingManager().applyBackgroundColor(mViewPager, "reader_primary", mBgColor);

                mPageSelectPrompt = view.findViewById(R.id.pageSelectPrompt);
                mDownloadEditionDialog = view.findViewById(R.id.downloadEditionDialog);
            } catch (Throwable e ) {
                readerLoadFailure(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
            }
        }
    }

    // Without an image URI it shares text only. Otherwise it downloads the image, decodes it and
    // writes it as a quality-100 JPEG named "<imageName>.jpeg" in the external cache. The file is
    // exposed through the "<package>.shareProvider" FileProvider authority and shared. A failed
    // download falls back to a text-only share.
    public void share(final Uri uri, final String title, final String message, final String url, final String imageName)  {
        try {
            if (uri == null) {
                ReaderManagerInstance.getInstance().getSharingManager().share(getActivity(), title, message, url, uri, mRootView);
            }else {
                IContentManager.IContentListener<ByteContent> contentListener = new IContentManager.IContentListener<ByteContent>() {
                    @Override
                    public void deliverContent(ByteContent content) {
                        Log.e("Alex","deliverContent content");
                        if (content != null) {
                            Uri localUrl;
                            try {
                                byte[] contents = content.getContent();

                                if(contents != null) {
                                    Bitmap bitmap = BitmapFactory.decodeByteArray(contents, 0, contents.length);
                                    File file = new File(getActivity().getExternalCacheDir() + "/" + imageName +".jpeg");

                                    if (bitmap != null) {
                                        try {
                                            FileOutputStream fOut = new FileOutputStream(file + "");
                                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                                            fOut.close();
                                        } catch (Throwable e) {
                                            ContentException error = new ContentException(ContentException.Reason.EXCEPTION, getLogTag());
                                            error.setInternalException(e);
                                            ReaderManager.reportError(error);
                                        }
                                    }
                                    localUrl = FileProvider.getUriForFile(getActivity(), getActivity().
                                            getApplicationContext().getPackageName() + ".shareProvider", file);

                                } else {
                                    localUrl = null;
                                }
                                ReaderManagerInstance.getInstance().getSharingManager().share(getActivity(), title, message, url, localUrl, mRootView);
                            } catch (Throwable e) {
                                ContentException error = new ContentException(ContentException.Reason.EXCEPTION, getLogTag());
                                error.setInternalException(e);
                                ReaderManager.reportError(error);
                            }
                        }

                    }

                    @Override
                    public void failed(ContentException contentException) {
                        Log.e(getLogTag(),"failed content");

                        ReaderManagerInstance.getInstance().getSharingManager().share(getActivity(), title, message, url, (Uri) null, mRootView);
                    }
                };

                ReaderManagerInstance.getInstance().getImageManager().downloadImage(getContext(), uri.toString(), contentListener);
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }

    }

    // For a dual group, a dialog asks for the left or right page, and the chosen page is shared
    // through doSharePage. The description and labels prefer valid translations. For a single
    // group the current page is shared directly.
    public void sharePageAction(Action action) {
        try {
            Action.ActionName actionName = action.getName();
            if (mCurrentPageGroup.isDualPage()) {
                PageSelectedListener listener = new PageSelectedListener() {

                    @Override
                    public void leftPageSelected() {
                        try {
                            if (mCurrentPageGroup != null) {
                                doSharePage(mCurrentPageGroup.getLeft());
                            }
                        } catch (Throwable e) {
                            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, getLogTag());
                            contentException.setInternalException(e);
                            ReaderManager.reportError(contentException);
                        }
                    }

                    @Override
                    public void bothPagesSelected() {
                    }

                    @Override
                    public void rightPageSelected() {
                        try {
                            if (mCurrentPageGroup != null) {
                                doSharePage(mCurrentPageGroup.getRight());
                            }
                        } catch (Throwable e) {
                            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, getLogTag());
                            contentException.setInternalException(e);
                            ReaderManager.reportError(contentException);
                        }
                    }
                };
                String description = getString(R.string.reader_dialog_selectPage_message_share);
                String left = getString(R.string.left);
                String right = getString(R.string.right);
                PSLanguageTranslations translations = PSLanguageTranslations.getInstance();
                if (translations != null) {
                    if (PSUtils.isValidString(translations.dpsDescriptionShare)) {
                        description = translations.dpsDescriptionShare;
                    }
                    if (PSUtils.isValidString(translations.left)) {
                        left = translations.left;
                    } else if (!TextUtils.isEmpty(translations.leftPage)) {
                        left = translations.leftPage;
                    }
                    if (PSUtils.isValidString(translations.right)) {
                        right = translations.right;
                    } else if (!TextUtils.isEmpty(translations.rightPage)) {
                        right = translations.rightPage;
                    }
                }
                PSUtils.showSelectPageDialog(getActivity(), description, left, right, listener, (ViewGroup) getView());
            } else if (mCurrentPage != null) {
                doSharePage(mCurrentPage);
            }
            Log.d(TAG, "Action: " + actionName);
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }

    }

    // Delegates to isDualPageSpread, so forced modes apply when grouping pages.
    @Override
    public boolean shouldBeDualPageSpread() {
        return isDualPageSpread();
    }

    // True when the pager has no adapter. With content loaded and a collection new relative to
    // mPreviousCollection, it is true when the adapter's edition is missing or has another guid.
    // Reopening the same collection as before returns false and keeps the current adapter.
    public boolean shouldResetAdapter() {
        try {
            if (mViewPager.getAdapter() == null) {
                return true;
            }

            if (hasContent() && (mPreviousCollection == null || !mPageCollection.getId().equals(mPreviousCollection.getId()))) {
                return (mPagesAdapter.getEdition() == null || !mPagesAdapter.getEdition().getEditionGuid().equals(mPageCollection.getEditionGuid()));
            }
        } catch (Throwable e) {
            readerLoadFailure(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
        return false;
    }

    // The runnable is posted on the blocker view, so the change happens on the UI thread after
    // pending work.
    public void showPageBlocker() {
        try {
            if (mPagerBlocker != null) {
                // task 3 shows the pager blocker
                mPagerBlocker.post(new ReaderTaskRunnable(this, 3));
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    // Sends EDITION_CLOSED with edition parameters only when a collection is set.
    public void trackEditionClosed() {
        try {
            if (mPageCollection != null) {
                Action action = new Action(Action.ActionName.EDITION_CLOSED, TAG);
                addDefaultParams(action);
                ReaderManagerInstance.getInstance().getActionManager().notify(action);
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    // Skips one opening action when already tracked, and always resets the flag afterwards, so
    // only one call is suppressed.
    public void trackEditionOpened() {
        try {
            if (mPageCollection != null && !alreadyTrackedOpening) {
                Action action = new Action(Action.ActionName.EDITION_OPENED, TAG);
                addPageParams(action, mCurrentPage);
                addDefaultParams(action);
                ReaderManagerInstance.getInstance().getActionManager().notify(action);
            }
            alreadyTrackedOpening = false;
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

	// Needs network access. With the Wi-Fi-only setting and no Wi-Fi it only logs. An edition
	// already downloading is not requested twice.
	public void triggerEditionDownloadFromPrompt() {
        try {
            final Application application = ReaderManagerInstance.getInstance().getApplicationContext();
            if (NetworkUtils.isNetworkAvailable(application)) {
                final boolean isWifi = NetworkUtils.isWifiConnected(application);
                if (ReaderManagerInstance.getInstance().isDownloadOnWifiOnly() && !isWifi) {
                    Log.w(TAG, "Denied auto download by settings");
                } else {
                    if(!ReaderManagerInstance.getInstance().getEditionManager().isInProgress(mPageCollection)){
                        ReaderManagerInstance.getInstance().getEditionManager().get(mPageCollection, null);
                    }
                }

            } else {
                Log.w(TAG, "Denied auto download by no network");
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    // fitToWidthChanged is read before the adapter's value is overwritten, so the adapter learns
    // whether to rebuild. The collection is cast to ReaderEdition, so other collection types end
    // in readerLoadFailure. The adapter gets a copy of the groups rather than the reader's list.
    public void updateAdapter(boolean force) {
        try {
            if (mPagesAdapter != null) {
                boolean fitToWidthChanged = mPagesAdapter.getFitToWidth() != isFitToWidth;
                mPagesAdapter.setEdition((ReaderEdition) mPageCollection);
                mPagesAdapter.setDualPageSpread(isDualPageSpread());
                mPagesAdapter.setFitToWidth(isFitToWidth());
                mPagesAdapter.updateContents(fitToWidthChanged, new PageGroups(mPageGroups), force);
            }
        } catch (Throwable e) {
            readerLoadFailure(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    // Falls back to fresh ContentOptions when none are set.
    @Override
    public void updateCollection(T pageCollection) {
        try {
            updateCollection(pageCollection, mContentOptions != null ? mContentOptions : new ContentOptions());
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    // Different ids are ignored. The same id with the same simple class name, compared without
    // case, merges into the existing collection; a different class replaces it through
    // setPageCollection, which resets contents.
    @Override
    public void updateCollectionState(T PColl) {
        try {
            if (mPageCollection != null && mPageCollection.getId().equals(PColl.getId())) {
                if (mPageCollection.getClass().getSimpleName().equalsIgnoreCase(PColl.getClass().getSimpleName())) {
                    mPageCollection.mergeWith(PColl);
                } else {
                    setPageCollection(PColl);
                }
            }
        } catch (Throwable t) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    public abstract PageGroups getPopups();

    // Uses the pager's last swipe direction (LEFT gives +1, RIGHT gives -1) to drop observed pages
    // of the group at the previously viewed index plus that offset. For example, 5 with LEFT drops
    // group 6's pages. It then shifts current into previously viewed and observes the current,
    // previous and next groups. The group is written back, and the edition and page are recorded.
    public void updateCurrentPage(BaseReaderPage currentPage, int currentPageIndex, PageGroup currentPageGroup) {
        try {
            // Stop observing the pages on the far side of the previously viewed group
            int swipeOffset = 0;
            PSViewPager.SwipeDirection lastSwipeDirection = mViewPager.getLastSwipeDirection();
            if (lastSwipeDirection == PSViewPager.SwipeDirection.LEFT) {
                swipeOffset = 1;
            } else if (lastSwipeDirection == PSViewPager.SwipeDirection.RIGHT) {
                swipeOffset = -1;
            }
            if (swipeOffset != 0) {
                int previousIndex = mPreviouslyViewedPageIndex + swipeOffset;
                if (previousIndex >= 0 && previousIndex < mPageGroups.size()) {
                    PageGroup grp = mPageGroups.get(previousIndex);
                    if (grp != null) {
                        if (grp.hasLeft()) {
                            mObservedPages.remove(grp.getLeft().getId());
                        }
                        if (grp.hasRight()) {
                            mObservedPages.remove(grp.getRight().getId());
                        }
                    }
                }
            }
            mPreviouslyViewedPageIndex = mCurrentPageIndex;
            mPreviouslyViewedPageGroup = mCurrentPageGroup;
            mCurrentPage = currentPage;
            mCurrentPageId = currentPage.getId();
            mCurrentPageIndex = currentPageIndex;
            mCurrentPageGroup = currentPageGroup;
            observePage(mCurrentPageGroup.getLeft(), mCurrentPageIndex);
            observePage(mCurrentPageGroup.getRight(), mCurrentPageIndex);

            // At index 0 there is no previous group, so mPreviousPageGroup becomes null; at the
            // last index mNextPageGroup becomes null the same way.
            if (mCurrentPageIndex - 1 >= 0) {
                mPreviousPageIndex = mCurrentPageIndex - 1;
            } else {
                mPreviousPageIndex = -1;
            }
            if (mPreviousPageIndex >= 0 && mPreviousPageIndex < mPageGroups.size()) {
                mPreviousPageGroup = mPageGroups.get(mPreviousPageIndex);
                observePage(mPreviousPageGroup.getLeft(), mPreviousPageIndex);
                observePage(mPreviousPageGroup.getRight(), mPreviousPageIndex);
            } else {
                mPreviousPageGroup = null;
            }
            if (mCurrentPageIndex + 1 >= 0) {
                mNextPageIndex = mCurrentPageIndex + 1;
            } else {
                mNextPageIndex = -1;
            }
            if (mNextPageIndex >= 0 && mNextPageIndex < mPageGroups.size()) {
                mNextPageGroup = mPageGroups.get(mNextPageIndex);
                observePage(mNextPageGroup.getLeft(), mNextPageIndex);
                observePage(mNextPageGroup.getRight(), mNextPageIndex);
            } else {
                mNextPageGroup = null;
            }
            mPageGroups.set(currentPageIndex, currentPageGroup);
            // When the save_last_viewed_pnum resource is true, every page change updates the
            // stored jump target, so reopening the edition lands on the last page seen.
            if (getResources().getBoolean(R.bool.save_last_viewed_pnum)) {
                setPostLoadPageJumpNum(mCurrentPage.getPageNum());
            }
            ReaderManagerInstance.getInstance().getPreferenceManager().setLastViewedEdition(mCurrentPage.getEditionGuid());
            ReaderManagerInstance.getInstance().getTrackingManager().setCurrentEdition(mPageCollection);
            ReaderManagerInstance.getInstance().getTrackingManager().setCurrentPage(mCurrentPage);
        } catch (Throwable t) {
            readerLoadFailure(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    // Marks the opening as tracked so the resulting reload is not counted as a new opening. With
    // page zero, its insertion follows the spread and groups are marked for rebuild. The current
    // page becomes the pending jump only when no page above 0 is pending.
    @Override
    public void updateDoublePaged(int orient) {
        try {
            Log.d(TAG, "updateDoublePaged: ");
            alreadyTrackedOpening = true;

            if (mPageZero != null) {
                mInsertPageZero = isDualPageSpread();
                mPageGroupsNeedUpdate = true;
            }
            if (mCurrentPage != null && mPostLoadPageJumpNum < 1) {
                setPostLoadPageJumpNum(mCurrentPage.getPageNum());
            }
        } catch (Throwable t) {
            readerLoadFailure(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    // Returns true only when the value differs, shifting current into previous. For example,
    // portrait to landscape records portrait as previous; an unchanged value leaves both
    // untouched.
    public boolean updateOrientation(int newOrientation) {
        boolean orientationHasChanged = mCurrentOrientation != newOrientation;
        if (orientationHasChanged) {
            mPreviousOrientation = mCurrentOrientation;
            mCurrentOrientation = newOrientation;
        }
        return orientationHasChanged;
    }

    // Copies the existing page's content into the new page object, then replaces it in the groups.
    // If the replaced page belongs to the current index, onPageChanged(false) refreshes state
    // without a new tracked view.
    public void updatePageContent(ReaderPage pg) {
        if (pg != null) {
            try {
                if (mPageGroups != null && mPageGroups.size() > 0) {
                    BaseReaderPage currentPageContent = mPageGroups.getPageById(pg.getPageId());
                    if (currentPageContent != null) {
                        pg.addContent(currentPageContent);
                    }

                    int pageIndex = mPageGroups.setPage(pg);
                    if (pageIndex > -1) {
                        if (mCurrentPageIndex == pageIndex) {
                            onPageChanged(pageIndex, false);
                        }
                    }
                }
            } catch (Throwable t) {
                ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
            }
        }
    }

    // Fills {PAGENUM} and {TOTALNUM} in the label resource; a dual group with 4 and 5 in a 40-page
    // edition inserts "4 & 5" and "40". Returns "" when the fragment is not usable.
    @Override
    public String getPageNumberLabel(int pageIndex) {
        try {
            String pageNumDisplay = "";
            if (usable()) {
                pageNumDisplay = getPageNumberString(pageIndex);

                if (TextUtils.isEmpty(pageNumDisplay)) {
                    pageNumDisplay = "";
                }
                pageNumDisplay = getResources().getString(R.string.reader_format_pagenumberlabel).replace("{PAGENUM}", pageNumDisplay).replace("{TOTALNUM}", Integer.toString(getPageCount()));
            }
            return pageNumDisplay;
        } catch (Throwable t) {
            readerLoadFailure(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
        return "";
    }

    // In dual mode the slot is the parity of the index (index 3 gives slot 1, index 4 gives slot
    // 0); in single mode it is always slot 0.
    @Override
    public BaseReaderPage getReaderPage(int pageIndex) {
        try {
            if (mPageGroups != null) {
                PageGroup pgGrp = mPageGroups.get(pageIndex);
                int pageNo = 0;
                if (shouldBeDualPageSpread()) {
                    pageNo = pageIndex % 2;
                }
                return pgGrp.getPage(pageNo);
            }
        } catch (Throwable t) {
            readerLoadFailure(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
        return null;
    }


    // updateDoublePaged runs first so the pending jump is saved before any observer reacts to
    // ORIENTATION_CHANGED; a Crashlytics breadcrumb is added when Firebase is initialised.
    public void onOrientationChanged(int newOrientation, boolean notify) {
        try {
            updateDoublePaged(newOrientation);

            if (notify) {
                com.sollario.reader_sdk.component.action.Action act = new com.sollario.reader_sdk.component.action.Action(com.sollario.reader_sdk.component.action.Action.ActionName.ORIENTATION_CHANGED, TAG);
                act.addParam(com.sollario.reader_sdk.component.action.Action.ActionParam.ORIENTATION, newOrientation);
                addPageParams(act, mCurrentPage);
                addDefaultParams(act);
                ReaderManagerInstance.getInstance().getActionManager().notify(act);
            }

            getContext();
            boolean isFirebaseInitialized = !FirebaseApp.getApps(requireContext()).isEmpty();
            if (isFirebaseInitialized) {
                FirebaseCrashlytics.getInstance().log(getClass().getSimpleName() + ".onOrientationChanged: " + newOrientation);
            }
        } catch (Throwable t) {
            readerLoadFailure(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    // Stores the value only; setupViews applies it through the styling manager.
    @Override
    public void setBackgroundColorValue(int value) {
        mBgColor = value;
    }

    // Writes only the preference, under the key built from the current collection's guid, and
    // leaves the field untouched. Negative values are ignored.
    @Override
    public void setPostLoadPageJumpNum(int pageNum, String editionGuid) {
        if (pageNum >= 0) {
            ReaderPreferences.addInternalPref(getPostLoadEditionPageJumpNumKey(), pageNum);
        }
    }

    // Stores the options first. The same loaded collection with pages and groups only has its
    // state merged. Any other collection is switched in through setPageCollection and loadReader.
    @Override
    public void updateCollection(T myCollection, final ContentOptions options) {
        try {
            this.mContentOptions = options;

            if (mPageGroups != null && mPageCollection != null && mPageCollection.getPages() != null && mPageCollection.getPages().size() > 0 && mPageCollection.getId().equals(myCollection.getId())) {
                updateCollectionState(myCollection);
            } else {
                setPageCollection(myCollection);
                loadReader();
            }
        } catch (Throwable t) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(t);
            ReaderManager.reportError(ex);
        }
    }

    public abstract void openPopupsList(BaseReaderPage schedulePage);

    // Entry points for the runnable and callback classes of this package (ReaderTaskRunnable,
    // ReaderCallbackRunnable, ReaderChangeObserver, ReaderCallbacks, DeferredCallRunnable).
    public static void goToIndexAction(PSReader reader, int index) {
        // Static bridge so helper classes in this package can reach the private pager move.
        reader.showPageAtIndex(index);
    }

    public static void showPageBlockerAction(PSReader reader) {
        // Static bridges for the posted blocker runnables; they set the blocker's visibility
        // directly.
        reader.setPagerBlockerVisible();
    }

    public static void hidePageBlockerAction(PSReader reader) {
        reader.setPagerBlockerGone();
    }

    public static void reloadContentAction(PSReader reader) {
        // Static bridge that runs a notifying loadContent.
        reader.loadContentNow();
    }

    public static void blockFurtherActionsAction(PSReader reader) {
        // Static bridge that clears the debounce flag and broadcasts BLOCK_FURTHER_ACTIONS with
        // STATE false.
        reader.resetActionInProgress();
    }

    public static boolean interceptPdfAction(PSReader reader, ActionParameter ap, PDFViewCtrl pdfViewCtrl) {
        // Static bridge matching the PDF intercept callback shape, forwarding to the debounced
        // link handler.
        return reader.interceptPdfLink(ap, pdfViewCtrl);
    }

    public static void observePageUpdate(PSReader reader, ReaderPage page) {
        // Static bridge for page observers; updates apply only to the current page id.
        reader.onObservedPageChanged(page);
    }

    public static void submitObservedCollection(PSReader reader, PageCollection collection) {
        // Static bridge that hops to the UI thread before delivering a collection update.
        reader.onCollectionChanged(collection);
    }

    public static void onCollectionObservedAction(PSReader reader, PageCollection collection) {
        // Static bridge that delivers a collection directly, without the UI-thread hop.
        reader.deliverObservedCollection(collection);
    }

    public static void observeLiveCollection(PSReader reader, LiveData data) {
        // Static overload used by observeCollection's lambda; it replaces earlier observers before
        // subscribing.
        reader.observeLiveCollection(data);
    }

    public static void requestFocusIfUsable(View view, PageFragment fragment) {
        // Static bridge for delayed focus requests; the resumed check happens inside.
        requestAccessibilityFocus(view, fragment);
    }

    public static String getEditionGuidOrEmpty(PSReader reader) {
        // Static bridge returning "" when no collection is loaded or reading fails.
        return reader.getEditionGuidOrEmpty();
    }
}
