/*
 * PSPopupReader pages through an edition's popup articles, one per pager item, instead of its
 * pages. Its page groups, page count and adapter all come from the edition's articles, and the
 * popup list, download prompt and config loading are turned off. Actions go through handleAction,
 * which handles font resizing and text-to-speech itself and passes everything else to the base
 * reader. The font size is kept in the "user_preferences" shared preferences. The speech talker is
 * built in setupComponents and stopped on pause and on destroy. showPageBrowser rewrites section
 * targets in place and records each rewritten section object in mRemappedSections so that later
 * calls leave it alone.
 */
package com.sollario.reader_sdk.fragment.reader;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.adapter.popups.PSPopupsAdapter;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.action.Action.ActionName;
import com.sollario.reader_sdk.component.action.Action.ActionParam;
import com.sollario.reader_sdk.component.object.config.PSConfigGenericReader;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageGroups;
import com.sollario.reader_sdk.component.object.content.PopupContentObject;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.ReaderSection;
import com.sollario.reader_sdk.component.object.content.SimpleContent;
import com.sollario.reader_sdk.component.preferences.ReaderPreferences;
import com.sollario.reader_sdk.fragment.page.popup.PopupPageFragment;
import com.sollario.reader_sdk.fragment.pagebrowser.PSPageBrowserFragment;
import com.sollario.reader_sdk.widget.CustomTTSTalker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * A {@link PSReader} that pages through the popup articles of an edition.
 */

public class PSPopupReader extends PSReader<ReaderEdition> {

    private static final String TAG = "PS_PSPopupReader";

    private CustomTTSTalker customTTSTalker;

    /**
     * Tracks sections by object identity rather than equals(), so showPageBrowser rewrites each
     * section instance at most once for the life of this reader, even after its target has
     * changed.
     */
    private final Set<ReaderSection> mRemappedSections = Collections.newSetFromMap(new IdentityHashMap<ReaderSection, Boolean>());

    @Override
    public String getPostLoadPageJumpNumKey() {
        // Saved-position key kept apart from the base reader's key; for an edition guid "abc" it
        // is "abc_Article_savedPageRef".
        return mPageCollection.getEditionGuid() + "_Article_savedPageRef";
    }

    @Override
    public Action addSectionName(Action action, BaseReaderPage currentPage) {
        try {
            List<ReaderSection> sections = mPageCollection.getSections();
            if (sections != null) {
                int total = sections.size();
                String sectionName = "";
                // Walks the sections from last to first and takes the first one that starts at or
                // below the current page's parent page, which picks the right section when
                // sections are in ascending start order; with starts 1, 5 and 12 and parent page
                // 7, section 12 is skipped and section 5 wins.
                for (int i = total - 1; i >= 0; i--) {
                    ReaderSection section = sections.get(i);
                    if (currentPage.getParentPage() >= section.startPage) {
                        sectionName = section.name;
                        break;
                    }
                }

                // The name stays empty when no section starts at or before the parent page.
                action.addParam(Action.ActionParam.SECTION_NAME, sectionName);
            }

            action.addParam(Action.ActionParam.TITLE, currentPage.getDisplayName());
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }

        return super.addSectionName(action, currentPage);
    }

    @Override
    public boolean allowLandscapeOverride() {
        return false;
    }

    @Override
    public String getShareLink(SimpleContent<?> content) {
        // The content must be a PopupContentObject; any other type throws ClassCastException here,
        // and this method does not catch it.
        return ((PopupContentObject) content).getShareLink();
    }

    @Override
    public String getShareTitle(String defaultValue, BaseReaderPage currentPage) {
        return defaultValue;
    }

    @Override
    public String getShareDescription(SimpleContent<?> content) {
        return ((PopupContentObject) content).getHeadline();
    }

    @Override
    public boolean handleAction(Action action) {
        if (action != null) {
            try {
                ActionName actionName = action.getName();
                HashMap<ActionParam, Object> hashParams = action.getParams();

                // Check parameters
                boolean hasParams = (hashParams != null);
                PSConfigItemState.ITEM_STATE desiredState = PSConfigItemState.ITEM_STATE.DEFAULT;
                if (hasParams && hashParams.get(Action.ActionParam.STATE) instanceof PSConfigItemState.ITEM_STATE) {
                    desiredState = (PSConfigItemState.ITEM_STATE) hashParams.get(Action.ActionParam.STATE);
                }

                // Only font resizing and the two speech actions are consumed with true; any other
                // name, or an exception thrown in this block, falls through to the base reader's
                // handling.
                switch (actionName) {
                    case FONT_RESIZE: {
                        adjustFontTextSize(actionName, hashParams);
                        return true;
                    }
                    case TTS_SPEAK:
                    case TTS_STOP: {
                        onTTSAction(action.getName(), hashParams);
                        return true;
                    }
                }
            } catch (Throwable e) {
                ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                contentException.setInternalException(e);
                ReaderManager.reportError(contentException);
            }
        }

        return super.handleAction(action);
    }

    public void adjustFontTextSize(ActionName action, HashMap<ActionParam, Object> hashParams) {
        try {
            if (usable()) {
                // The size is stored under "popupfontsize" in the private "user_preferences" file,
                // so it outlives this reader instance.
                SharedPreferences sp = getContext().getSharedPreferences("user_preferences", Context.MODE_PRIVATE);
                SharedPreferences.Editor spEdit = sp.edit();
                Object objValue = hashParams != null ? hashParams.get(ActionParam.FONT_SIZE) : null;
                // An Integer FONT_SIZE parameter is stored as given; a missing or non-Integer
                // value gives -1, which switches to stepping through sizes instead.
                int recvedInt = (objValue instanceof Integer ? (int) objValue : -1);
                if (recvedInt != -1) {
                    // commit() writes synchronously, so the value is stored before the fragments
                    // below are refreshed.
                    spEdit.putInt("popupfontsize", recvedInt).commit();
                } else {
                    // Without an explicit size, the stored value (100 if unset) grows by 20 and
                    // wraps back to 100 once it passes 160, giving the cycle 100, 120, 140, 160,
                    // 100.
                    int fontSize = sp.getInt("popupfontsize", 100);
                    fontSize += 20;
                    if (fontSize > 160) {
                        fontSize = 100;
                    }
                    spEdit.putInt("popupfontsize", fontSize).commit();
                }

                // Force re-render of fragment (Only the most visible ones)
                if (mPagesAdapter != null) {
                    // The current item and both its neighbours are checked, and each is refreshed
                    // only when it holds a PopupPageFragment.
                    Fragment currFrag = mPagesAdapter.getExistingFragment(mViewPager.getCurrentItem());
                    if (currFrag instanceof PopupPageFragment) {
                        ((PopupPageFragment) currFrag).adjustFontTextSize();
                    }

                    Fragment prevFrag = mPagesAdapter.getExistingFragment(mViewPager.getCurrentItem() - 1);
                    if (prevFrag instanceof PopupPageFragment) {
                        ((PopupPageFragment) prevFrag).adjustFontTextSize();
                    }

                    Fragment nextFrag = mPagesAdapter.getExistingFragment(mViewPager.getCurrentItem() + 1);
                    if (nextFrag instanceof PopupPageFragment) {
                        ((PopupPageFragment) nextFrag).adjustFontTextSize();
                    }
                }
            }

        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Steps the size exactly as a FONT_RESIZE action with no parameters would.
     */
    public void adjustFontTextSize() {
        try {
            adjustFontTextSize(ActionName.FONT_RESIZE, null);
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    @Override
    public PageGroups getPageGroups() {
        try {
            // We return articles not pages
            if (mPageCollection != null) {
                // Articles replace the page list here, so the pager, the page count and the page
                // browser all index by article.
                return mPageCollection.getArticles();
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
        return super.getPageGroups();
    }

    @Override
    public int getPageCount() {
        try {
            // The count is the number of articles; with no content or no articles it falls back to
            // the base count.
            if (hasContent()) {
                PageGroups articles = getPageCollection().getArticles();
                if (articles != null) {
                    return articles.size();
                }
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
        return super.getPageCount();
    }

    @Override
    public void promptForDownload() {
        //do not handle
    }

    @Override
    public PageGroups getPopups() {
        // Do not have popups on a popup reader
        return null;
    }

    @Override
    public void loadAdapter() {
        try {
            if (usable()) {
                // The adapter is built only while usable(); it uses the child fragment manager and
                // receives the same page callback as the base reader.
                mPagesAdapter = new PSPopupsAdapter(getChildFragmentManager(), mPageGroups);
                mPagesAdapter.setPageCallback(this.mPageCallback);
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    @Override
    public void showPageBrowser(int pageBrowserContainerId) {
        try {
            PageGroups readerPageGroups = getPageGroups();
            if (readerPageGroups != null) {
                // Collects each group's page id in order for the browser and notes whether any
                // page has type "popup".
                ArrayList<String> pageUniqueIds = new ArrayList<>();
                boolean hasPopups = false;

                // Update section jumps to a different mapping
                int counter = 0;
                List<ReaderSection> sections = getPageCollection().getSections();
                for (BaseReaderPage readerPage : readerPageGroups.getPageList()) {
                    pageUniqueIds.add(readerPage.getId());

                    if (readerPage.getPageType().equals("popup")) {
                        hasPopups = true;

                        // The counter holds the last remapped parent page; a popup whose parent page
                        // is not above it is not checked, and each section is remapped at most once.
                        if (readerPage.getParentPage() > counter) {
                            for (int i = 0; i < sections.size(); i++) {
                                // A section qualifies when it has not been rewritten yet and its
                                // target equals the popup's parent page as text; it is then
                                // pointed at the popup's own page number. With popups on parent
                                // pages 3, 3 and 5, the first popup for page 3 takes the section
                                // targeting "3", the second is skipped by the counter, and the
                                // popup for page 5 can take the section targeting "5".
                                if (!mRemappedSections.contains(sections.get(i)) && sections.get(i).target.equals(Integer.toString(readerPage.getParentPage()))) {
                                    sections.get(i).startPage = readerPage.getPageNum();
                                    sections.get(i).target = Integer.toString(readerPage.getPageNum());

                                    // Recording the instance stops a later call from matching it
                                    // again, since its new target could equal another popup's
                                    // parent page.
                                    mRemappedSections.add(sections.get(i));
                                    counter = readerPage.getParentPage();
                                    break;
                                }
                            }
                        }

                    }
                }

                Bundle args = new Bundle();
                args.putBoolean("arg_manual_load", true);

                PSPageBrowserFragment pageBrowserFragment = new PSPageBrowserFragment();
                pageBrowserFragment.setArguments(args);
                pageBrowserFragment.setCurrentPageGroup(readerPageGroups.get(getCurrentPageIndex()));
                pageBrowserFragment.setPageStrings(pageUniqueIds);
                pageBrowserFragment.setIsPopup(hasPopups);
                pageBrowserFragment.setEnableSkipBtns(true);
                pageBrowserFragment.setPageCollection(mPageCollection);

                // The browser gets its own list, but the section objects in it are the same ones
                // just rewritten.
                ArrayList<ReaderSection> newSections = new ArrayList<>(sections.size());
                newSections.addAll(sections);
                pageBrowserFragment.setSections(newSections);

                FragmentManager fragMgr = getParentFragmentManager();
                Fragment oldFragment = fragMgr.findFragmentById(pageBrowserContainerId);

                // Any fragment already in the container is removed, and executePendingTransactions
                // runs that removal at once, so it is gone before the replace below is queued.
                if (oldFragment != null) {
                    FragmentTransaction trans = fragMgr.beginTransaction();
                    trans.remove(oldFragment);
                    trans.commit();

                    fragMgr.executePendingTransactions();
                }

                FragmentTransaction trans = fragMgr.beginTransaction();
                trans.setCustomAnimations(
                        android.R.anim.fade_in, android.R.anim.fade_out,
                        android.R.anim.fade_in, android.R.anim.fade_out);
                trans.replace(pageBrowserContainerId, pageBrowserFragment, null);
                // Adding the transaction to the back stack means Back pops it and removes the
                // browser again.
                trans.addToBackStack(null);
                trans.commit();

                // Log event
                Action action = new Action(Action.ActionName.PAGEBROWSER_VISBILITY_CHANGED, TAG);
                action.addParam(Action.ActionParam.VISIBILITY, View.VISIBLE);
                addPageParams(action, mCurrentPage);
                addDefaultParams(action);
                ReaderManagerInstance.getInstance().getActionManager().notify(action);
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    @Override
    public void openPopupsList(BaseReaderPage page) {
        // Do not have popups on a popup reader
    }

    @Override
    public void onPageChanged(int currentPage, boolean isJump) {
        super.onPageChanged(currentPage, isJump);
        try {
            if (currentPage > -1) {
                // Runs after the base class has handled the change; when the visible item holds a
                // popup page, that page's parent page is saved under the base reader's key, not
                // this reader's article key.
                Fragment pageViewFragment = mPagesAdapter.getExistingFragment(mViewPager.getCurrentItem());
                if (pageViewFragment instanceof PopupPageFragment) {
                    PopupPageFragment pageFragment = ((PopupPageFragment) pageViewFragment);
                    BaseReaderPage contentPage = pageFragment.getPopupPage();
                    if (contentPage != null) {
                        ReaderPreferences.addInternalPref(super.getPostLoadPageJumpNumKey(), contentPage.getParentPage());
                    }
                }
            }
        } catch (Throwable e) {
            // Failures here are only printed, not reported.
            e.printStackTrace();
        }
    }

    @Override
    public void loadConfigSettings() {
        // Do not need to load config settings
    }

    @Override
    public PSConfigGenericReader getConfig() {
        try {
            // Uses the articles part of the shared config; returns null when it cannot be fetched.
            return ReaderManagerInstance.getInstance().getConfigManager().getArticles();
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
            return null;
        }
    }

    @Override
    public void setupComponents() {
        super.setupComponents();
        try {
            // Setup TTS talker
            customTTSTalker = new CustomTTSTalker(getActivity());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void onTTSAction(ActionName actionName, HashMap<ActionParam, Object> hashParams) {
        if (hashParams != null) {
            try {
                // A missing or non-String POPUP_ID leaves the id empty, which blocks both speaking
                // and stopping.
                Object objStringRecv = hashParams.get(ActionParam.POPUP_ID);
                String valId = "";
                if (objStringRecv instanceof String) {
                    valId = (String) objStringRecv;
                }

                switch (actionName) {
                    case TTS_SPEAK: {
                        String valTTSSpeech = "";
                        Object objTTSSpeechRecv = hashParams.get(ActionParam.TTS_SPEECH);
                        if (objTTSSpeechRecv instanceof String) {
                            valTTSSpeech = (String) objTTSSpeechRecv;
                        }

                        // Speaks only when a talker exists and both the popup id and the text are
                        // non-empty.
                        if (customTTSTalker != null && !TextUtils.isEmpty(valTTSSpeech) && !TextUtils.isEmpty(valId)) {
                            customTTSTalker.speakTTS(valId, valTTSSpeech);
                        }
                        break;
                    }
                    case TTS_STOP: {
                        // The TTS_BOOLEAN value is passed on as valClientInitiated; a non-Boolean
                        // value throws, and the catch below reports it.
                        boolean valClientInitiated = (Boolean) hashParams.get(ActionParam.TTS_BOOLEAN);
                        if (customTTSTalker != null && !TextUtils.isEmpty(valId)) {
                            customTTSTalker.stopTTS(valId, valClientInitiated);
                        }
                        break;
                    }
                }
            } catch (Throwable e) {
                ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                contentException.setInternalException(e);
                ReaderManager.reportError(contentException);
            }
        }
    }

    @Override
    public void onPause() {
        try {
            if (customTTSTalker != null) {
                // Stops whatever is currently speaking, passing false where onDestroy passes true.
                String currId = customTTSTalker.getCurrentId();
                customTTSTalker.stopTTS(currId, false);
            }
            // mBlockReaderLoad is set before the base onPause runs.
            mBlockReaderLoad = true;

        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        try {
            if (customTTSTalker != null) {
                String currId = customTTSTalker.getCurrentId();
                customTTSTalker.stopTTS(currId, true);
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
        super.onDestroy();
    }
}
