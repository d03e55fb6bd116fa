/*
 * Runs popup pages inside the reader container and layers two overlays on top of them, a font
 * adjuster and a text-to-speech panel, that are never left open together. Reader actions reach
 * handleAction, which opens the saved-popups screen, toggles either overlay, or reacts to page
 * changes before passing most actions on to the parent. Text-to-speech data is parsed from the
 * current page's popup object, cached in ttsDataMap and handed to a shared TTSPlayer, whose
 * callbacks update the view provider and the nav bar. setupViews must run before any overlay
 * method, because it creates the font adjuster, the view provider, the player and the audio
 * manager; lifecycle methods stop or keep playback according to the factory's integration policy.
 */
package com.sollario.reader_sdk.activity.popups;

import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.sollario.downloads.cache.BufferedDiskBasedCache;
import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.activity.reader.PSReaderContainerActivity;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.action.IActionListener;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.fontadjuster.FontAdjusterView;
import com.sollario.reader_sdk.component.object.config.PSConfigFloatingMenu;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.PopupContentObject;
import com.sollario.reader_sdk.component.object.content.PopupPage;
import com.sollario.reader_sdk.component.text_to_speech.ITTSCallback;
import com.sollario.reader_sdk.component.text_to_speech.ITTSViewProvider;
import com.sollario.reader_sdk.component.text_to_speech.TTSData;
import com.sollario.reader_sdk.component.text_to_speech.TTSDataList;
import com.sollario.reader_sdk.component.text_to_speech.TTSDataParser;
import com.sollario.reader_sdk.component.text_to_speech.TTSPlayer;
import com.sollario.reader_sdk.component.text_to_speech.TTSPlayerFactory;
import com.sollario.reader_sdk.component.text_to_speech.TTSViewFactory;
import com.sollario.reader_sdk.component.threading.PSThreadManager;
import com.sollario.reader_sdk.fragment.page.popup.PopupPageFragment;
import com.sollario.reader_sdk.util.PSLanguageTranslations;
import com.sollario.reader_sdk.util.PSUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Base activity for popup content.
 * It handles things like FontAdjuster Close, FontAdjuster Open, text to speech, Content Loading etc.
 */
@SuppressWarnings("WeakerAccess")
public abstract class PopupContainerActivity
        extends PSReaderContainerActivity
        implements IActionListener, ITTSCallback, TTSPlayer.TTSPlayerCallback {

    /**
     * Log tag, and also the source name given to every Action and ContentException raised here.
     */
    protected static final String TAG = "PS_PopupContainerActivity";

    /**
     * Found by id in setupViews, and released and nulled in onDestroy, so each use checks it for
     * null.
     */
    protected FontAdjusterView mFontAdjuster;
    /**
     * Taken from the "arg_pageId" intent extra, or else from the initial content options' page id;
     * it stays null if neither gives one.
     */
    protected String mPopupId;
    /**
     * Obtained from ReaderManagerInstance in setupViews, so it may still be playing when this
     * activity goes away; whether onDestroy stops it or just drops the reference depends on the
     * integration policy.
     */
    protected TTSPlayer ttsPlayer;
    /**
     * Built by TTSViewFactory with this activity as its callback; its isTTSVisible state decides
     * how back presses, page changes and TTS toggles behave.
     */
    protected ITTSViewProvider mTTSViewProvider;
    /**
     * Parsed TTS data per page, keyed by BufferedDiskBasedCache.getFilenameForKey of the popup's
     * share link; onParagraphChange writes playback positions into these entries.
     */
    protected Map<String, TTSData> ttsDataMap = new HashMap<>();

    /**
     * Set in setupViews; requestAudioFocus uses it, and releaseAudioFocus does nothing while it is
     * null.
     */
    protected AudioManager audioManager = null;
    protected AudioAttributes audioAttributes = null;
    /**
     * These three are rebuilt on each requestAudioFocus call; releaseAudioFocus abandons focus by
     * the listener, so it acts only after focus has been requested at least once.
     */
    protected AudioFocusRequest audioFocusRequest = null;
    protected AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = null;

    /**
     * Get the prefs key that this container uses for storing opened articles under the current edition.
     *
     * @return String Prefs Key
     */
    @Override
    public String getEditionPrefsKey() {
        return "edition_openedarticles";
    }

    /**
     * Get the file name that this container uses for the renewal state.
     *
     * @return String File Name
     */
    @Override
    public String getRenewEditionFileName() {
        return "renewal_popupcontainerfilename";
    }

    /**
     * Popups reuse the articles floating-menu configuration; any failure is reported and null is
     * returned.
     */
    @Override
    public PSConfigFloatingMenu getConfigFloatingMenu() {
        try {
            return ReaderManagerInstance.getInstance().getConfigManager().getArticlesFloatingMenu();
        } catch (Throwable th) {
            ContentException exp = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exp.setInternalException(th);
            ReaderManager.reportError(exp);
            return null;
        }
    }

    /**
     * Resolves the share link of the popup on the current page by way of the pages adapter. It
     * falls back to the parent's URL when there is no reader fragment, when the page is not a
     * PopupPageFragment, when its content object is null, or when a lookup throws. A popup object
     * whose share link is null still returns that null rather than the fallback.
     */
    @Override
    public String getContentUrl() {
        try {
            if (mReaderFragment != null) {
                int position = mReaderFragment.getCurrentPageIndex();
                Fragment fragment = mReaderFragment.getPagesAdapter().getItem(position);
                if (fragment instanceof PopupPageFragment) {
                    PopupContentObject currentObject = ((PopupPageFragment) fragment).getPopupContentObject();
                    if (currentObject != null) {
                        return currentObject.getShareLink();
                    }
                }
            }
        } catch (Throwable th) {
            ContentException exp = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exp.setInternalException(th);
            ReaderManager.reportError(exp);
        }
        return super.getContentUrl();
    }

    /**
     * SetupArguments as passed into this activity.
     */
    @Override
    public void setupArguments() {
        // The parent's arguments are read first, so the mInitialContentOptions fallback below sees
        // whatever the parent set up.
        super.setupArguments();

        try {
            Intent passedIntent = getIntent();
            if (passedIntent != null) {
                Bundle extras = passedIntent.getExtras();
                if (extras != null) {
                    mPopupId = extras.getString("arg_pageId");
                }
            }

            // Fall back to the page id of the initial content options
            if (mPopupId == null && mInitialContentOptions != null) {
                mPopupId = mInitialContentOptions.pageId;
            }
        } catch (Throwable t) {
            ContentException exp = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exp.setInternalException(t);
            ReaderManager.reportError(exp);
        }
    }

    /**
     * Runs only when a view provider exists and isComplete is true. It resets the TTS views and
     * then announces TTS_PLAY_COMPLETES with FLAG true and the edition GUID.
     */
    private void handlePageReadComplete(boolean isComplete) {
        try {
            if (mTTSViewProvider != null && isComplete) {
                mTTSViewProvider.resetViews();
                if (isComplete) {
                    Action action = new Action(Action.ActionName.TTS_PLAY_COMPLETES, TAG);
                    action.addParam(Action.ActionParam.FLAG, true);
                    action.addParam(Action.ActionParam.EDITION_GUID, mCurrentEdition.getEditionGuid());
                    ReaderManagerInstance.getInstance().getActionManager().notify(action);
                }
            }
        } catch (Throwable t) {
            ContentException exp = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exp.setInternalException(t);
            ReaderManager.reportError(exp);
        }
    }

    /**
     * Setup the Views, as needed.
     */
    @Override
    public void setupViews() {
        // The order below matters. The view provider is created before the player is fetched, so
        // the closeTTS call made while its view is inserted finds no player yet. The nav bar
        // highlight is updated last, once the player exists, so a player already playing for this
        // page is reflected straight away.
        super.setupViews();
        try {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            mFontAdjuster = findViewById(R.id.fontadjusterView);

            initializeTTSViewProvider();

            // The activity passes itself to the manager, which hands back the player instance.
            ttsPlayer = ReaderManagerInstance.getInstance().getTtsPlayer(this);
            updateNavBarHighlightForCurrentPlayback();
        } catch (Throwable t) {
            ContentException exp = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exp.setInternalException(t);
            ReaderManager.reportError(exp);
        }
    }

    /**
     * With the stop-on-destroy policy, the player is stopped, its callback is cleared so it no
     * longer calls back into this activity, and the provider is destroyed. Under the other policy,
     * only the reference is dropped and playback is left running. The overlay notifications run in
     * a separate try block, so a failure in the teardown above does not skip them, and
     * super.onDestroy always runs last.
     */
    @Override
    public void onDestroy() {
        try {
            TTSPlayerFactory.IntegrationPolicy tts = TTSPlayerFactory.getIntegrationPolicy();
            if (tts.stopOnReaderDestroy()) {
                if (ttsPlayer != null) {
                    String tempId = ttsPlayer.getCurrentId();
                    ttsPlayer.stopTTS(tempId, true);
                    ttsPlayer.setTtsPlayerCallback(null);
                    ttsPlayer = null;
                }
                if (mTTSViewProvider != null) {
                    mTTSViewProvider.onDestroy();
                }
            } else {
                ttsPlayer = null;
            }

            mTTSViewProvider = null;

            if (mFontAdjuster != null) {
                mFontAdjuster.onDestroy();
                mFontAdjuster = null;
            }

            // Audio focus is abandoned only when the policy asks for it, separately from whether
            // playback was stopped.
            if (TTSPlayerFactory.getIntegrationPolicy().releaseAudioFocusOnDestroy()) {
                releaseAudioFocus();
            }
        } catch (Throwable t) {
            ContentException exp = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exp.setInternalException(t);
            ReaderManager.reportError(exp);
        }

        try {
            handleTTSDialogAction(View.GONE);
            handleFontAdjusterDialogAction(View.GONE);
        } catch (Throwable th) {
            ContentException exp = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exp.setInternalException(th);
            ReaderManager.reportError(exp);
        }

        super.onDestroy();
    }

    /**
     * Playback is stopped and the views reset only under the stop-on-pause policy. The policy's
     * pause hook then runs in either case, as long as a player exists, and super.onPause runs even
     * if all of this throws.
     */
    @Override
    public void onPause() {
        try {

            TTSPlayerFactory.IntegrationPolicy tts = TTSPlayerFactory.getIntegrationPolicy();
            if (tts.stopOnReaderPause()) {
                if (ttsPlayer != null) {
                    String temp = ttsPlayer.getCurrentId();
                    ttsPlayer.stopTTS(temp, false);
                }

                if (mTTSViewProvider != null) {
                    mTTSViewProvider.resetViews();
                }
            }

            if (ttsPlayer != null) {
                tts.onReaderPauseHook(ttsPlayer, this);
            }

        } catch (Throwable t) {
            ContentException exp = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exp.setInternalException(t);
            ReaderManager.reportError(exp);
        }

        super.onPause();
    }

    /**
     * closeFontAdjuster hides the adjuster only while TTS is hidden, but closeTTS hides it as
     * well. Calling both therefore leaves both overlays closed whatever their earlier state.
     */
    @Override
    public void onClose() {
        try {
            closeFontAdjuster();
            closeTTS();
        } catch (Throwable th) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, th));
        }
    }

    /**
     * Returns early without hiding when there is no view provider or when the TTS panel is
     * showing. The adjuster is hidden, with its GONE notification, only while a provider exists
     * and its panel is hidden.
     */
    public void closeFontAdjuster() {
        try {
            if (mFontAdjuster != null && !mFontAdjuster.isHidden()) {
                if (mTTSViewProvider == null || mTTSViewProvider.isTTSVisible()) return;
                mFontAdjuster.hideView();
                handleFontAdjusterDialogAction(View.GONE);
            }
        } catch (Throwable th) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, th));
        }
    }

    /**
     * This method uses the stop-on-destroy policy. Under that policy the player is stopped and the
     * views are reset; otherwise the audio keeps playing and only the panel is hidden. In both
     * branches a visible panel is hidden and its dialog and toggle GONE notifications are sent, an
     * open font adjuster is closed, and audio focus is released.
     */
    public void closeTTS() {
        try {
            TTSPlayerFactory.IntegrationPolicy tts = TTSPlayerFactory.getIntegrationPolicy();
            if (tts.stopOnReaderDestroy()) {
                if (ttsPlayer != null) {
                    ttsPlayer.stopTTS();
                }

                if (mTTSViewProvider != null) {
                    if (mTTSViewProvider.isTTSVisible()) {
                        mTTSViewProvider.hideTTS();
                        handleTTSDialogAction(View.GONE);
                        handleTTSToggleVisibleAction(View.GONE);
                    }
                    mTTSViewProvider.resetViews();
                }
            } else {
                if (mTTSViewProvider != null) {
                    if (mTTSViewProvider.isTTSVisible()) {
                        mTTSViewProvider.hideTTS();
                        handleTTSDialogAction(View.GONE);
                        handleTTSToggleVisibleAction(View.GONE);
                    }
                }
            }
            if (mFontAdjuster != null && !mFontAdjuster.isHidden()) {
                mFontAdjuster.hideView();
                handleFontAdjusterDialogAction(View.GONE);
            }

            releaseAudioFocus();
        } catch (Throwable th) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, th));
        }
    }

    /**
     * Load the content for this container
     */
    @Override
    public void loadContent() {
        // Only fills in defaults when no options were passed: a popup page type and the popup
        // fragment class from the class manager. This must happen before super.loadContent reads
        // the options.
        try {
            if (mInitialContentOptions == null) {
                mInitialContentOptions = new ContentOptions();
                mInitialContentOptions.pageType = "popup";
                mInitialContentOptions.fragmentClass = ReaderManagerInstance.getInstance().getClassManager().getPopupsClass();
            }
        } catch (Throwable t) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }

        super.loadContent();
    }

    /**
     * Back presses close the top overlay first. A visible font adjuster is hidden. A visible TTS
     * panel gets the press through the provider's onBackPressed, and the activity's default
     * handling runs only when the provider returns false. With no overlay open, the default back
     * behaviour runs.
     */
    @Override
    public void onBackPressed() {
        try {
            if (mFontAdjuster != null && mFontAdjuster.getVisibility() == View.VISIBLE) {
                mFontAdjuster.hideView();
                handleFontAdjusterDialogAction(View.GONE);
            } else if (mTTSViewProvider != null && mTTSViewProvider.isTTSVisible()) {
                if (!mTTSViewProvider.onBackPressed()) {
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }
        } catch (Throwable th) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(th);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Handles the actions this container reacts to, then passes the action on to the parent.
     *
     * @param action the action to handle
     * @return {@inheritDoc}
     */
    @Override
    public boolean handleAction(Action action) {
        // A null action goes straight to the parent. The cases that return true below (page
        // browser, saved popups, font adjuster, TTS dialog, close view) do not reach
        // super.handleAction. All other cases, and any exception, fall through to it at the end.
        try {
            if (action == null) return super.handleAction(action);

            Action.ActionName actionName = action.getName();
            HashMap<Action.ActionParam, Object> params = action.getParams();
            boolean hasParams = params != null;
            PSConfigItemState.ITEM_STATE state = PSConfigItemState.ITEM_STATE.DEFAULT;
            if (hasParams && params.get(Action.ActionParam.STATE) instanceof PSConfigItemState.ITEM_STATE) {
                state = (PSConfigItemState.ITEM_STATE) params.get(Action.ActionParam.STATE);
            }

            switch (action.getName()) {
                // Returns true even when there is no reader fragment to show the browser in.
                case OPEN_PAGEBROWSER:
                    if (mReaderFragment != null) {
                        mReaderFragment.showPageBrowser(R.id.pageBrowser_container);
                    }
                    return true;
                case OPEN_SAVED_POPUPS:
                    openSavedPopups();
                    Log.d(TAG, "Action: " + actionName);
                    return true;
                case FONT_ADJUSTER:
                    handleFontAdjuster(actionName, params);
                    Log.d(TAG, "Action: " + actionName);
                    return true;
                case TOGGLE_TTS_DIALOG:
                    handleTextToSpeech(actionName, params);
                    Log.d(TAG, "Action: " + actionName);
                    return true;

                // Goes through onBackPressed, so a close request first dismisses an open font
                // adjuster or TTS panel before closing the activity.
                case CLOSE_VIEW:
                    onBackPressed();
                    Log.d(TAG, "Action: " + actionName);
                    return true;

                case OPEN_NEXT_PAGE:
                case OPEN_PREVIOUS_PAGE:
                    Log.d(TAG, "Action: " + actionName);
                    break;
                // With a persisting provider and a visible panel, audio continues across pages.
                // Only the nav bar highlight is re-evaluated for the new page and the font
                // adjuster is closed. In every other case onClose shuts both overlays.
                case PAGE_CHANGED:
                    // Keep TTS running across page changes when the provider asks for it and its UI is visible
                    if (mTTSViewProvider != null &&
                        mTTSViewProvider.shouldPersistDuringPageNavigation() &&
                        mTTSViewProvider.isTTSVisible()) {
                        // Provider wants persistence - preserve TTS state
                        Log.d("TTS_Flow", "PAGE_CHANGED: Preserving TTS (provider wants persistence and UI is visible)");
                        updateNavBarHighlightForCurrentPlayback(); // Ensure nav button state is updated
                        closeFontAdjuster();
                    } else {
                        // Other behavior - close TTS
                        Log.d("TTS_Flow", "PAGE_CHANGED: Closing TTS (provider allows closing or UI not visible)");
                        onClose();
                    }
                    
                    // Unless autoHideNavBars holds -999, a page change shows the nav bars again
                    // and restarts the auto-hide countdown. The pending hide is cancelled first so
                    // that only one timer runs.
                    if ((getConfigSettings() != null) && (getConfigSettings().autoHideNavBars != -999)) {
                        cancelAutoHideNavBars();
                        showNavBars();
                        mHideNavBarsAfterDuration = true;
                        checkForAutoHideNavBars();
                    }
                    break;
                case TTS_TOGGLE_VISIBILITY:
                    action.getParam(Action.ActionParam.VISIBILITY);
                    break;
                // The highlight depends on the current page's TTS data, so it is recomputed once
                // the edition is loaded. Errors here are swallowed silently instead of being
                // reported.
                case EDITION_LOADED:
                    try {	// Refresh the TTS nav bar highlight
                        updateNavBarHighlightForCurrentPlayback();
                    } catch (Throwable th) {
                    }
                    break;
                default:
                    break;
            }
        } catch (Throwable t) {
            ContentException exp = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exp.setInternalException(t);
            ReaderManager.reportError(exp);
        }

        return super.handleAction(action);
    }

    /**
     * Passes the current edition through the courier manager, keyed by the page collection's
     * edition GUID, when a courier manager exists. It then starts the saved-popups screen for a
     * result with the popup page type and request code 10009.
     */
    public void openSavedPopups() {
        try {
            Intent savedArticles = new Intent(this,
                    ReaderManagerInstance.getInstance().getClassManager().getSavedPopupsClass());

            if (ReaderManagerInstance.getInstance().getCourierManager() != null) {
                String articlesUri =  mReaderFragment.getPageCollection().getEditionGuid();
                ReaderManagerInstance.getInstance().getCourierManager()
                        .passObjectViaIntent(savedArticles, mCurrentEdition, articlesUri);
            }

            savedArticles.putExtra("arg_page_type", "popup");
            startActivityForResult(savedArticles, 10009);
        } catch (Throwable th) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(th);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Toggles the adjuster. Before it is shown, the TTS overlay is closed through hideTTSView,
     * which also releases audio focus and, under the stop-on-destroy policy, stops playback. This
     * keeps the two overlays apart.
     */
    public void handleFontAdjuster(Action.ActionName actionName, HashMap<Action.ActionParam, Object> params) {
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
        } catch (Throwable th) {
            ContentException exp = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exp.setInternalException(th);
            ReaderManager.reportError(exp);
        }
    }

    /**
     * Wraps closeTTS, so it hides the panel and releases audio focus, and it also stops the player
     * when the stop-on-destroy policy holds.
     */
    public void hideTTSView() {
        try {
            closeTTS();
        } catch (Throwable th) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, th));
        }
    }

    /**
     * Sends notifications only on a change. For example, with the panel visible, GONE or INVISIBLE
     * triggers TTS_DIALOG_VISIBILITY_CHANGED, while VISIBLE does nothing; with the panel hidden,
     * only VISIBLE triggers it. When the provider does not persist across pages, a second action
     * also blocks reader touches while the dialog is visible and unblocks them otherwise.
     */
    public void handleTTSDialogAction(int visibility) {
        try {
            // Only notify when the requested visibility differs from the current TTS visibility
            if (mTTSViewProvider != null &&
                ((mTTSViewProvider.isTTSVisible() && visibility != View.VISIBLE) ||
                 (!mTTSViewProvider.isTTSVisible() && visibility == View.VISIBLE))) {

                Action action = new Action(Action.ActionName.TTS_DIALOG_VISIBILITY_CHANGED,
                        TAG);
                ReaderManagerInstance.getInstance().getActionManager().addDefaultParams(action);
                action.addParam(Action.ActionParam.VISIBILITY, visibility);
                action.addParam(Action.ActionParam.EDITION_GUID, mCurrentEdition.getEditionGuid());
                ReaderManagerInstance.getInstance().getActionManager().notify(action);

                // Only block touch actions if the provider doesn't support persistence
                if (!mTTSViewProvider.shouldPersistDuringPageNavigation()) {
                    action = new Action(
                            Action.ActionName.BLOCK_READER_TOUCH_DIALOG,
                            TAG);
                    ReaderManagerInstance.getInstance().getActionManager().addDefaultParams(action);
                    action.addParam(Action.ActionParam.FLAG, visibility == View.VISIBLE);
                    ReaderManagerInstance.getInstance().getActionManager().notify(action);
                }
            }
        } catch (Throwable th) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(th);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Swaps the placeholder textToSpeechView for the provider's view at the same child index, so
     * it keeps the placeholder's place in the parent. If the placeholder is missing or its parent
     * is not a ViewGroup, the provider's view is never attached.
     */
    public void addTTSViewToLayout(View view) {
        try {
            View ttsView = findViewById(R.id.textToSpeechView);
            if (ttsView == null || !(ttsView.getParent() instanceof ViewGroup)) return;
            ViewGroup parentLayout = (ViewGroup) ttsView.getParent();
            int index = parentLayout.indexOfChild(ttsView);
            parentLayout.removeView(ttsView);
            updateTtsLayout(parentLayout, view);
            parentLayout.addView(view, index);
        } catch (Throwable th) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(th);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Gives the view full width and places it below the navigation bar, in whatever form the
     * parent's layout type needs. Existing params of the right type are reused; otherwise new ones
     * keep the old height, or wrap content when there were none. A parent of any other type gets
     * plain full-width params without positioning. Errors here are only printed, not reported.
     */
    public void updateTtsLayout(ViewGroup parent, View view) {
        try {
            ViewGroup.LayoutParams currentParams = view.getLayoutParams();

            if (parent instanceof ConstraintLayout) {
                ConstraintLayout.LayoutParams constraintParams;

                // Case 1: If already has ConstraintLayout.LayoutParams, reuse it
                if (currentParams instanceof ConstraintLayout.LayoutParams) {
                    constraintParams = (ConstraintLayout.LayoutParams) currentParams;
                } else {
                    // Case 2: Preserve height if possible
                    int height = (currentParams != null) ? currentParams.height : ConstraintLayout.LayoutParams.WRAP_CONTENT;
                    constraintParams = new ConstraintLayout.LayoutParams(
                            ConstraintLayout.LayoutParams.MATCH_PARENT,
                            height
                    );
                }

                // Apply constraints
                constraintParams.topToBottom = R.id.navigationBar;    // Constrained to the navigation bar
                constraintParams.startToStart = 0;   // Constrained to the parent (id 0)
                constraintParams.endToEnd = 0;   // Constrained to the parent (id 0)

                view.setLayoutParams(constraintParams);

            } else if (parent instanceof RelativeLayout) {
                RelativeLayout.LayoutParams relativeParams;

                // Case 1: If already has RelativeLayout.LayoutParams, reuse it
                if (currentParams instanceof RelativeLayout.LayoutParams) {
                    relativeParams = (RelativeLayout.LayoutParams) currentParams;
                } else {
                    // Case 2: Preserve height if possible
                    int height = (currentParams != null) ? currentParams.height : RelativeLayout.LayoutParams.WRAP_CONTENT;
                    relativeParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            height
                    );
                }

                // Place below the navigation bar, spanning the parent's width
                relativeParams.addRule(RelativeLayout.BELOW, R.id.navigationBar);
                relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

                view.setLayoutParams(relativeParams);

            } else {
                // Fallback for any other ViewGroup
                if (currentParams == null) {
                    currentParams = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );
                } else {
                    currentParams = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            currentParams.height
                    );
                }
                view.setLayoutParams(currentParams);
            }

            // Hide initially
            view.setVisibility(View.INVISIBLE);
            hideTTSView();

        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Unlike handleTTSDialogAction, this sends TTS_TOGGLE_VISIBILITY every time, with no check
     * against the current state. The reader fragment's default params are added only when a
     * fragment exists.
     */
    public void handleTTSToggleVisibleAction(int visibility) {
        try {
            Action action = new Action(Action.ActionName.TTS_TOGGLE_VISIBILITY, TAG);
            if (mReaderFragment != null) {
                mReaderFragment.addDefaultParams(action);
            }
            action.addParam(Action.ActionParam.VISIBILITY, visibility);
            action.addParam(Action.ActionParam.EDITION_GUID, mCurrentEdition.getEditionGuid());
            ReaderManagerInstance.getInstance().getActionManager().notify(action);
        } catch (Throwable th) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(th);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Sends FONT_ADJUSTER_VISIBILITY_CHANGED on every call; callers decide when a change actually
     * happened.
     */
    public void handleFontAdjusterDialogAction(int visibility) {
        try {
            Action action = new Action(Action.ActionName.FONT_ADJUSTER_VISIBILITY_CHANGED,
                    TAG);
            ReaderManagerInstance.getInstance().getActionManager().addDefaultParams(action);
            action.addParam(Action.ActionParam.VISIBILITY, visibility);
            action.addParam(Action.ActionParam.EDITION_GUID, mCurrentEdition.getEditionGuid());
            ReaderManagerInstance.getInstance().getActionManager().notify(action);
        } catch (Throwable th) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(th);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Returns the TTS data for the popup on the current page and parses it at most once per share
     * link. A parsed entry without an image borrows the current PopupPage's thumbnail URL. A null
     * parse result is still stored, but because the lookup tests for null, it is parsed again on
     * the next call. The method returns null when there is no fragment, the page is not a popup,
     * the object is null, or an error occurs.
     */
    public TTSData getTTsData() {
        try {
            if (mReaderFragment != null) {
                int position = mReaderFragment.getCurrentPageIndex();
                Fragment fragment = mReaderFragment.getPagesAdapter().getItem(position);
                if (fragment instanceof PopupPageFragment) {
                    PopupContentObject currentObject = ((PopupPageFragment) fragment).getPopupContentObject();

                    if (currentObject != null) {
                        if (ttsDataMap.get(BufferedDiskBasedCache.getFilenameForKey(currentObject.getShareLink())) == null) {
                            TTSData ttsData = TTSDataParser.parseTTSContent(currentObject);
                            if (ttsData != null) {
                                try {
                                    if (ttsData.getImage() == null || TextUtils.isEmpty(ttsData.getImage())) {
                                        BaseReaderPage base = mReaderFragment.getCurrentPage();
                                        if (base instanceof PopupPage) {
                                            PopupPage popupPage = (PopupPage) base;
                                            if (popupPage.getThumbnailUrl() != null && !TextUtils.isEmpty(popupPage.getThumbnailUrl())) {
                                                ttsData.setImage(popupPage.getThumbnailUrl());
                                            }
                                        }
                                    }
                                } catch (Throwable th) {
                                    ContentException exp = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                    exp.setInternalException(th);
                                    ReaderManager.reportError(exp);
                                }
                            }
                            ttsDataMap.put(BufferedDiskBasedCache.getFilenameForKey(currentObject.getShareLink()), ttsData);
                        }
                        return ttsDataMap.get(BufferedDiskBasedCache.getFilenameForKey(currentObject.getShareLink()));
                    }
                }
            }
        } catch (Throwable th) {
            ContentException exp = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exp.setInternalException(th);
            ReaderManager.reportError(exp);
        }
        return null;
    }

    /**
     * Decides between closing and opening the panel. Audio counts as playing if either the player
     * or the provider says so. A visible panel with nothing playing is hidden and closed through
     * onClose. In every other case, the current page's data is shown, which covers both reopening
     * during playback and opening from scratch.
     */
    public void handleTextToSpeech(Action.ActionName actionName, HashMap<Action.ActionParam, Object> params) {
        try {
            // Trace the TTS flow
            Log.d("TTS_Flow", "handleTextToSpeech called, mTTSViewProvider: " + 
                  (mTTSViewProvider != null ? mTTSViewProvider.getClass().getSimpleName() : "null"));
            
            if (mTTSViewProvider != null) {
                // Check if any audio is playing
                boolean audioPlaying = false;
                
                // Check both sources of truth for audio playing state
                if (ttsPlayer != null && ttsPlayer.isPlaying()) {
                    audioPlaying = true;
                } else if (mTTSViewProvider != null && mTTSViewProvider.isAudioPlaying()) {
                    audioPlaying = true;
                }
                
                Log.d("TTS_Flow", "TTS visible: " + mTTSViewProvider.isTTSVisible() + ", audio playing: " + audioPlaying);
                
                // Case 1: TTS UI is visible and no audio is playing - close TTS
                if (mTTSViewProvider.isTTSVisible() && !audioPlaying) {
                    Log.d("TTS_Flow", "Hiding TTS UI");
                    mTTSViewProvider.hideTTS();
                    onClose();
                } 
                // Case 2: Either TTS UI is not visible OR audio is playing - open TTS
                else {
                    TTSData ttsData = getTTsData();
                    if (ttsData != null) {
                        Log.d("TTS_Flow", "TTSData found: " + ttsData.getTitle() + 
                              ", calling showTTS with provider: " + mTTSViewProvider.getClass().getSimpleName());
                        
                        // Check if current TTS data matches what's being played
                        String currentPlayingId = ttsPlayer != null ? ttsPlayer.getCurrentId() : null;
                        // For example, while article A plays and the user opens TTS on page B,
                        // audioPlaying is true and the ids differ. The result is false: B is
                        // queued, the panel shows B, and the nav bar is left as it is for A.
                        boolean matchesPlayingArticle = audioPlaying && ttsData.getId().equals(currentPlayingId);
                        
                        Log.d("TTS_Flow", "Current article ID: " + ttsData.getId() + 
                              ", playing ID: " + currentPlayingId +
                              ", match: " + matchesPlayingArticle);
                        
                        // Add the item to the queue if appropriate
                        boolean shouldPersistAcrossNavigation = false;
                        // If the provider throws here, the code treats it as not persisting, which
                        // means the article gets queued.
                        try {
                            shouldPersistAcrossNavigation = mTTSViewProvider.shouldPersistDuringPageNavigation();
                        } catch (Throwable th) {
                            // Ignore errors
                        }
                        
                        // Queue the article unless the provider persists across navigation
                        // or this article is already playing
                        if (shouldPersistAcrossNavigation || (audioPlaying && ttsData.getId().equals(currentPlayingId))) {
                            // Don't add a duplicate if we're playing the same article
                        } else {
                            // Add the article to the queue
                            ttsPlayer.addItem(-1, ttsData);
                        }
                        
                        // Always show the UI
                        mTTSViewProvider.showTTS(ttsData);
                        // The save marker is taken from the TTS manager's saved state for this
                        // article's id.
                        mTTSViewProvider.setBookMarked(ReaderManagerInstance.getInstance().getTTSManager().isTTSAudioSaved(ttsData.getId()));
                        hideFontAdjusterView();
                        
                        // Update the nav bar state unless a different article is playing
                        if (!audioPlaying || matchesPlayingArticle) {
                            Log.d("TTS_Flow", "Updating nav bar state - playing current article or starting new TTS");
                            handleTTSDialogAction(View.VISIBLE);
                            handleTTSToggleVisibleAction(View.VISIBLE);
                        } else {
                            Log.d("TTS_Flow", "Not updating nav bar state - playing different article");
                        }
                    } else {
                        Log.w("TTS_Flow", "No TTSData available");
                    }
                }
            }
        } catch (Throwable th) {
            ContentException exp = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exp.setInternalException(th);
            ReaderManager.reportError(exp);
        }
    }

    /**
     * Hides the adjuster and sends its GONE notification only when it is currently shown, so it is
     * safe to call when the adjuster is already hidden or absent.
     */
    public void hideFontAdjusterView() {
        try {
            if (mFontAdjuster != null && !mFontAdjuster.isHidden()) {
                mFontAdjuster.hideView();
                handleFontAdjusterDialogAction(View.GONE);
            }
        } catch (Throwable th) {
            ContentException exp = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exp.setInternalException(th);
            ReaderManager.reportError(exp);
        }
    }

    /**
     * Asks the TTS manager for all saved TTS items and only logs the count, or the failure
     * message; nothing is stored.
     */
    public void getAllTTS() {
        try {

            IContentManager.IContentListener<TTSDataList> contentListener = new IContentManager.IContentListener<TTSDataList>() {
                @Override
                public void failed(ContentException e) {
                    Log.e("TTS_Debug", "ex  " + e.getMessage());
                }

                @Override
                public void deliverContent(TTSDataList content) {
                    Log.e("TTS_Debug", "All saved TTS " + content.getTtsData().size());
                }
            };
            ReaderManagerInstance.getInstance().getTTSManager().getAllSavedTTS(contentListener);
        } catch (Throwable t) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Saves the current page's audio when it is not saved yet and removes it otherwise; the shared
     * listener reports the outcome. The listener reads the saved state again after the operation.
     * On success, a saved article means the save worked and an unsaved one means the removal
     * worked. On failure the state has not changed, so a saved article means the removal failed.
     */
    @Override
    public void toggleAudioClick() {
        try {
            IContentManager.IContentListener listener = new IContentManager.IContentListener<IContent>() {
                @Override
                public void deliverContent(IContent content) {
                    try {
                        TTSData ttsData = getTTsData();
                        if (ttsData != null) {
                            boolean isBookmarked = ReaderManagerInstance.getInstance().getTTSManager().isTTSAudioSaved(ttsData.getId());
                            // The view provider's bookmark state is changed through
                            // PSThreadManager on the UI thread.
                            PSThreadManager.getInstance().submitOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mTTSViewProvider != null) {
                                        mTTSViewProvider.setBookMarked(isBookmarked);
                                    }
                                }
                            });
                            // The built-in strings are the defaults, and a non-empty translation
                            // for the same outcome replaces them.
                            String message = isBookmarked ? PopupContainerActivity.this.getString(R.string.ttsManager_savedTTS) : PopupContainerActivity.this.getString(R.string.ttsManager_removedTTS);
                            PSLanguageTranslations psLanguageTranslations = PSLanguageTranslations.getInstance();
                            if (psLanguageTranslations != null) {
                                if (isBookmarked && psLanguageTranslations.textToSpeechAudioSaved != null && !TextUtils.isEmpty(psLanguageTranslations.textToSpeechAudioSaved)) {
                                    message = psLanguageTranslations.textToSpeechAudioSaved;
                                } else if (!isBookmarked && psLanguageTranslations.textToSpeechAudioRemoved != null && !TextUtils.isEmpty(psLanguageTranslations.textToSpeechAudioRemoved)) {
                                    message = psLanguageTranslations.textToSpeechAudioRemoved;
                                }
                            }
                            PSUtils.displayToast(PopupContainerActivity.this, message);
                            // Other listeners learn of the change through TTS_SAVED or
                            // TTS_REMOVED, which carry the TTS data and the edition GUID.
                            Action ttsAction = new Action(
                                    isBookmarked ? Action.ActionName.TTS_SAVED : Action.ActionName.TTS_REMOVED,
                                    TAG);
                            ttsAction.addParam(Action.ActionParam.TTS_DATA, ttsData);
                            ttsAction.addParam(Action.ActionParam.EDITION_GUID, mCurrentEdition.getEditionGuid());
                            ReaderManagerInstance.getInstance().getActionManager().notify(ttsAction);
                            return;
                        }
                    } catch (Throwable th) {
                        ContentException exp = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                        exp.setInternalException(th);
                        ReaderManager.reportError(exp);
                    }
                }

                @Override
                public void failed(ContentException e) {
                    try {
                        TTSData ttsData = getTTsData();
                        if (ttsData != null) {
                            boolean isBookmarked = ReaderManagerInstance.getInstance().getTTSManager().isTTSAudioSaved(ttsData.getId());
                            // Here the state is the one from before the failed attempt, so a saved
                            // article means removing it failed, and an unsaved one means saving it
                            // failed.
                            String message = isBookmarked ? PopupContainerActivity.this.getString(R.string.ttsManager_removeAudioFailed) : PopupContainerActivity.this.getString(R.string.ttsManager_saveAudioFailed);
                            PSLanguageTranslations psLanguageTranslations = PSLanguageTranslations.getInstance();
                            if (psLanguageTranslations != null) {
                                if (isBookmarked && psLanguageTranslations.textToSpeechAudioRemoveFailed != null && !TextUtils.isEmpty(psLanguageTranslations.textToSpeechAudioRemoveFailed)) {
                                    message = psLanguageTranslations.textToSpeechAudioRemoveFailed;
                                } else if (!isBookmarked && psLanguageTranslations.textToSpeechAudioSaveFailed != null && !TextUtils.isEmpty(psLanguageTranslations.textToSpeechAudioSaveFailed)) {
                                    message = psLanguageTranslations.textToSpeechAudioSaveFailed;
                                }
                            }
                            PSUtils.displayToast(PopupContainerActivity.this, message);
                        }
                        // The original failure is reported even when no TTS data could be found
                        // for the toast.
                        ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                        contentException.setInternalException(e);
                        ReaderManager.reportError(contentException);
                    } catch (Throwable th) {
                        ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                        contentException.setInternalException(th);
                        ReaderManager.reportError(contentException);
                    }
                }
            };
            TTSData ttsData = getTTsData();
            if (ttsData != null) {
                if (!ReaderManagerInstance.getInstance().getTTSManager().isTTSAudioSaved(ttsData.getId())) {
                    ReaderManagerInstance.getInstance().getTTSManager().saveTTSAudio(ttsData, listener);
                } else {
                    ReaderManagerInstance.getInstance().getTTSManager().removeTTSAudio(ttsData.getId(), listener);
                }
            }
        } catch (Throwable th) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(th);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Abandons focus by listener rather than by the stored AudioFocusRequest; nothing happens
     * before requestAudioFocus has set a listener.
     */
    public void releaseAudioFocus() {
        try {
            if (audioManager != null && audioFocusChangeListener != null) {
                audioManager.abandonAudioFocus(audioFocusChangeListener);
            }
        } catch (Throwable th) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(th);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Requests permanent media focus for speech with delayed gain turned off, so the request is
     * either granted at once or refused. Playback starts only when it is granted; a refused
     * request leaves the player silent without reporting anything.
     */
    public void requestAudioFocus(TTSData ttsData) {
        try {
            // Focus changes are not acted upon
            audioFocusChangeListener = focusChange -> {
            };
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

            int result = audioManager.requestAudioFocus(audioFocusRequest);
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                if (ttsPlayer != null) {
                    ttsPlayer.play(ttsData);
                }
            }
        } catch (Throwable th) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(th);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Forwards the seek position to the player for the current page's id and then announces
     * TTS_SEEKBAR_CHANGED with the same value. Nothing happens when the page has no TTS data.
     */
    @Override
    public void onSeekBarChanged(int progress) {
        try {
            TTSData ttsData = getTTsData();
            if (ttsData != null) {
                ttsPlayer.onSeekBarChange(ttsData.getId(), progress);
                Action seekAction = new Action(Action.ActionName.TTS_SEEKBAR_CHANGED, TAG);
                seekAction.addParam(Action.ActionParam.TTS_SEEK_VALUE, progress);
                seekAction.addParam(Action.ActionParam.EDITION_GUID, mCurrentEdition.getEditionGuid());
                ReaderManagerInstance.getInstance().getActionManager().notify(seekAction);
            }
        } catch (Throwable th) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(th);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * The player reports paragraph progress. The paragraph is stored as the position of an entry
     * cached under the reported id, and togglePlayback later seeks to that position. Because the
     * nav bar highlight is re-evaluated on every paragraph, it follows the player as it moves
     * between articles.
     */
    @Override
    public void onParagraphChange(String id, int paragraph) {
        try {
            if (ttsDataMap.get(id) != null) {
                ttsDataMap.get(id).setPosition(paragraph);
            }
            
            if (mTTSViewProvider != null) {
                mTTSViewProvider.onParagraphProgressUpdate(id, paragraph);
            }
            
            // Keep the nav bar state in sync with playback
            updateNavBarHighlightForCurrentPlayback();
        } catch (Throwable th) {
            ContentException exp = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exp.setInternalException(th);
            ReaderManager.reportError(exp);
        }
    }

    /**
     * When playing, focus is requested first, and that call starts playback only if focus is
     * granted. The player then seeks to the stored paragraph position, so playback resumes where
     * it stopped. Stopping uses the current page's id. Either way, TTS_TOGGLE_PLAY with the
     * requested state is announced.
     */
    @Override
    public void togglePlayback(boolean playState) {
        try {
            TTSData ttsData = getTTsData();
            if (ttsData != null) {
                if (playState) {
                    requestAudioFocus(ttsData);
                    ttsPlayer.seekTo(ttsData.getPosition());
                } else {
                    if (ttsPlayer != null) {
                        ttsPlayer.stopTTS(ttsData.getId(), false);
                    }
                }
                Action playAction = new Action(Action.ActionName.TTS_TOGGLE_PLAY, TAG);
                playAction.addParam(Action.ActionParam.FLAG, playState);
                playAction.addParam(Action.ActionParam.EDITION_GUID, mCurrentEdition.getEditionGuid());
                ReaderManagerInstance.getInstance().getActionManager().notify(playAction);

            }
        } catch (Throwable th) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(th);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Posts the work to the UI thread, because handlePageReadComplete resets views and this
     * callback comes from the player.
     */
    @Override
    public void onPageReadComplete(boolean isComplete) {
        try {
            PSThreadManager.getInstance().submitOnUiThread(() -> handlePageReadComplete(isComplete));
        } catch (Throwable th) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(th);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * The provider is assigned before its view is inserted. The closeTTS triggered by
     * updateTtsLayout therefore sees this provider, hides its panel if visible and sends the
     * matching notifications.
     */
    public void initializeTTSViewProvider() {
        try {
            mTTSViewProvider = TTSViewFactory.getInstance().createTTSViewProvider(this, this);

            addTTSViewToLayout(mTTSViewProvider.getView());
        } catch (Throwable th) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(th);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Update the nav bar Text to Speech button highlight based on whether TTS is currently playing
     * for the currently selected page.
     */

    public void updateNavBarHighlightForCurrentPlayback(){
        try {
            // Determine which article the player currently holds
            String playingId = ttsPlayer != null ? ttsPlayer.getCurrentId() : null;
            // The highlight depends only on whether the player's current id equals the current
            // page's TTS id, not on whether it is playing. For example, a player paused on article
            // A while page A is shown still sends VISIBLE to the dialog and toggle handlers.
            boolean playing = ttsPlayer != null && ttsPlayer.isPlaying();
            TTSData currentTTSData = getTTsData();
            boolean playingForCurrent = playingId != null && currentTTSData != null && currentTTSData.getId().equals(playingId);
            
            if (playingForCurrent) {
                handleTTSDialogAction(android.view.View.VISIBLE);
                handleTTSToggleVisibleAction(android.view.View.VISIBLE);
            } else {
                handleTTSDialogAction(android.view.View.GONE);
                handleTTSToggleVisibleAction(android.view.View.GONE);
            }
        } catch (Throwable th) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, th));
        }
    }

    // Entry point for PopupActionRunnable and DeferredCallRunnable.
    public static void notifyPageReadComplete(PopupContainerActivity activity, boolean isComplete) {
        // Unlike onPageReadComplete, this runs on the calling thread without posting to the UI
        // thread.
        activity.handlePageReadComplete(isComplete);
    }
}
