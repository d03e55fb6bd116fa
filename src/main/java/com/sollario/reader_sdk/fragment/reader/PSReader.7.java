package com.sollario.reader_sdk.fragment.reader;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import androidx.core.content.FileProvider;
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
import com.sollario.reader_sdk.component.listener.PageSelectedListener;
import com.sollario.reader_sdk.component.listener.ReaderLoadListener;
import com.sollario.reader_sdk.component.object.config.IConfigItem;
import com.sollario.reader_sdk.component.object.config.PSConfigAction;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState;
import com.sollario.reader_sdk.component.object.config.PSConfigNavigationBarItems;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ByteContent;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.PageGroup;
import com.sollario.reader_sdk.component.object.content.PageGroups;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.pageprompt.PSPageSelectPrompt;
import com.sollario.reader_sdk.component.reader.ReaderPager;
import com.sollario.reader_sdk.fragment.BaseFragment;
import com.sollario.reader_sdk.util.PSLanguageTranslations;
import com.sollario.reader_sdk.util.PSUtils;
import com.sollario.reader_sdk.widget.DownloadEditionDialog;
import com.sollario.reader_sdk.widget.PSViewPager;
import com.sollario.utilities.NetworkUtils;
import com.soldebex.pdf.PDFNet;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

public abstract class PSReader<T extends PageCollection> extends BaseFragment implements IReader<T>, ReaderActionListener {
    private static final String TAG;

    protected PSPageSelectPrompt mPageSelectPrompt;
    protected View mPagerBlocker;
    protected int mBgColor = 0;
    protected ReaderLoadListener mLoadListener;

    protected PageCallback mPageCallback;
    protected T mPageCollection;
    protected PageGroups mPageGroups;
    protected ContentOptions mContentOptions;

    protected ReaderPager mViewPager;
    protected PagesAdapter mPagesAdapter;
    protected Map<String, LiveData<? extends BaseReaderPage>> mObservedPages;
    protected ViewPager.OnPageChangeListener mOnPageChangeListener;
    protected T mPreviousCollection;
    protected boolean isDualPageSpread;
    protected boolean isFitToWidth;
    protected String mPageType;
    protected PageGroup mCurrentPageGroup;
    protected BaseReaderPage mCurrentPage;
    protected int mCurrentOrientation = 0;
    protected boolean alreadyTrackedOpening = false;
    protected boolean mRequireSoldeBex = true;

    protected DownloadEditionDialog mDownloadEditionDialog;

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

    @Override
    public void setupArguments(Bundle savedInstanceState) {
        try {
            // The saved state bundle doubles as the argument source; without it mPageType keeps
            // its prior value, and "normal" is used only when the bundle lacks the key.
            Bundle args = savedInstanceState;
            if (args != null) {
                mPageType = args.getString("arg_page_type", "normal");
            }
            // Zero means no background colour was set, so only then is the configured reader
            // colour applied; a colour set earlier is kept.
            if (mBgColor == 0) {
                setBackgroundColorValue(ReaderManagerInstance.getInstance().getConfigManager().getReaderBackgroundColor());
            }
            // Both forced dual and forced single spread settings are passed on every setup; how a
            // conflict between them is resolved lies with the setters.
            setForcedDualPageSpread(ReaderManagerInstance.getInstance().getConfigManager().isForceDoublePageSpread());
            setForcedSinglePageSpread(ReaderManagerInstance.getInstance().getConfigManager().isForceSinglePageSpread());
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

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
                        // The groups' selected state compares page ids with the current page, and
                        // is false whenever no current page is set yet.
                        boolean isSelected = mCurrentPage != null && ((PageGroup) content).getPage().getId().equals(mCurrentPage.getId());
                        PSReader.this.onPageLoaded(pageGroup, isSelected);
                    } else if (content instanceof BaseReaderPage) {
                        // A bare page is mapped back to the group that holds it; a page not found
                        // in any group (index -1) is ignored and triggers no callback.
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
                // PDFNet is initialized once per process; a failed initialization is only
                // reported, and the action callback is still assigned afterwards.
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

    public void setupPagePromptIcons() {
        try {
            PSConfigNavigationBarItems items = ReaderManagerInstance.getInstance().getConfigManager().getReaderNavBarItems();
            IConfigItem bookmark = null;
            if (items != null) {
                if (items.getLeft() != null && items.getLeft().size() > 0) {
                    // The left, middle and right groups are scanned in that order, and each later
                    // group that holds an add-bookmark action replaces the earlier match, so the
                    // rightmost found item wins.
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
                        PSConfigAction action = ((IConfigItem) item).getState(PSConfigItemState.ITEM_STATE.DEFAULT).action;
                        if (action != null && action.name.equalsIgnoreCase(Action.ActionName.ADD_BOOKMARK.getConfigName())) {
                            bookmark = item;
                            break;
                        }
                    }
                }
            }
            // A configured bookmark item supplies remote icon URLs for both states; without one
            // the bundled drawables are used.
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

    @Override
    public void setupViews(View view) {
        if (view != null) {
            try {

                // The listener is created once and reused across view recreations; clearing all
                // listeners before adding it prevents duplicate page-change callbacks.
                if (mOnPageChangeListener == null) {
                    mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            // Every pager selection is forwarded with true as the second argument.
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

    public void share(final Uri uri, final String title, final String message, final String url, final String imageName)  {
        try {
            // With no image to fetch, sharing goes ahead straight away with a null Uri.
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
                                byte[] contents = (byte[]) content.getContent();

                                if(contents != null) {
                                    Bitmap bitmap = BitmapFactory.decodeByteArray(contents, 0, contents.length);
                                    // The downloaded image is written to the external cache as
                                    // imageName plus ".jpeg", at JPEG quality 100.
                                    File file = new File(getActivity().getExternalCacheDir() + "/" + imageName +".jpeg");

                                    // When the bytes cannot be decoded, no file is written, but a
                                    // provider Uri for the path is still built and shared.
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
                                    // The authority is the app's package name plus
                                    // ".shareProvider", so the manifest must declare a
                                    // FileProvider under that exact authority.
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

                        // A failed download still shares the text content, just without an image.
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

    public void sharePageAction(Action action) {
        try {
            Action.ActionName actionName = action.getName();
            // This dereferences mCurrentPageGroup without a null check, so with no current group
            // the exception is reported and nothing is shared.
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

                    // Choosing both pages in the dialog does nothing.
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
                // Translation strings override the bundled resource strings only when present; for
                // the sides, the short left and right labels come before leftPage and rightPage.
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

    @Override
    public boolean shouldBeDualPageSpread() {
        return isDualPageSpread();
    }

    public boolean shouldResetAdapter() {
        try {
            // An adapter-less pager always needs a reset, checked first so the later comparisons
            // never run against an unset adapter.
            if (mViewPager.getAdapter() == null) {
                return true;
            }

            // A reset is considered only when the collection id changed since the previous one;
            // even then the adapter is kept if it already holds an edition with the same edition
            // GUID, so switching between collections of one edition reuses it.
            if (hasContent() && (mPreviousCollection == null || !mPageCollection.getId().equals(mPreviousCollection.getId()))) {
                return (mPagesAdapter.getEdition() == null || !mPagesAdapter.getEdition().getEditionGuid().equals(mPageCollection.getEditionGuid()));
            }
        } catch (Throwable e) {
            readerLoadFailure(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
        // Any exception inside the checks is reported as a load failure and the method then
        // answers false, so a failed check never forces a reset.
        return false;
    }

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

    public void trackEditionOpened() {
        try {
            // The opening event is sent only when a collection is set and the flag is false, yet
            // the flag is cleared to false on every call, so a set flag suppresses exactly one
            // opening event.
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

	public void triggerEditionDownloadFromPrompt() {
        try {
            final Application application = ReaderManagerInstance.getInstance().getApplicationContext();
            if (NetworkUtils.isNetworkAvailable(application)) {
                final boolean isWifi = NetworkUtils.isWifiConnected(application);
                // The wifi-only setting blocks the download only on a non-wifi connection; with no
                // network at all the download is always skipped.
                if (ReaderManagerInstance.getInstance().isDownloadOnWifiOnly() && !isWifi) {
                    Log.w(TAG, "Denied auto download by settings");
                } else {
                    // A download already in progress for this collection is not started a second
                    // time.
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

    public void updateAdapter(boolean force) {
        try {
            if (mPagesAdapter != null) {
                // The fit-to-width change is measured before setFitToWidth overwrites the
                // adapter's value; moving this line below would always report no change.
                boolean fitToWidthChanged = mPagesAdapter.getFitToWidth() != isFitToWidth;
                // The cast assumes the collection is a ReaderEdition; any other PageCollection
                // type throws here and is reported as a load failure.
                mPagesAdapter.setEdition((ReaderEdition) mPageCollection);
                mPagesAdapter.setDualPageSpread(isDualPageSpread());
                mPagesAdapter.setFitToWidth(isFitToWidth());
                // The adapter receives a new PageGroups built from the reader's groups instead of
                // the reader's own object.
                mPagesAdapter.updateContents(fitToWidthChanged, new PageGroups(mPageGroups), force);
            }
        } catch (Throwable e) {
            readerLoadFailure(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    @Override
    public void updateCollection(T pageCollection) {
        try {
            // Stored content options are reused when present; otherwise a fresh default
            // ContentOptions is used.
            updateCollection(pageCollection, mContentOptions != null ? mContentOptions : new ContentOptions());
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }
}
