package com.sollario.reader_sdk.fragment.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.action.IActionListener;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.listener.PageCallback;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.PageGroup;
import com.sollario.reader_sdk.component.object.content.SimpleContent;
import com.sollario.reader_sdk.component.threading.PSThreadManager;
import com.sollario.reader_sdk.component.viewholders.ErrorCardVH;
import com.sollario.reader_sdk.fragment.BaseFragment;
import com.sollario.reader_sdk.util.PSUtils;

import java.io.File;
import java.util.regex.Pattern;

/**
 * Base of the reader's page fragments. The pages adapter gives each one the page group's id
 * ("arg_contentId": a page id, or "left{|}right" for a spread), its page type and edition guid;
 * the fragment loads that page group, shows it, and reports the outcome to the reader through
 * its PageCallback. A failed page shows an error card with retry and dismiss.
 */
public abstract class PageFragment extends BaseFragment implements IActionListener {
    private static final String TAG = "PS_PageFragment";

    /**
     * Tells a page which page the reader is showing now.
     */
    public interface Listener_UniqueIdChecker {
        String getCurrentUniqueId();
    }

    /**
     * mPageCallback may stay null; every call in this class checks it first.
     */
    public Listener_UniqueIdChecker mUniqueIdChecker;
    public PageCallback mPageCallback;

    /**
     * Null until a group is loaded, and reset to null by retry. While it is set,
     * loadContent(listener) delivers it without touching the database.
     */
    protected PageGroup mContent;
    protected String mContentId;
    protected String mPageType;
    protected String mEditionGuid;
    protected ErrorCardVH mErrorCardVH;
    /**
     * The parent and its child count from before the card was created, so hideErrorCard can remove
     * everything from that index on.
     */
    private ViewGroup mErrorCardParent;
    private int mErrorCardIndex;

    public abstract void loadContent();

    /** Once its views are set up, the page loads its content (or shows the content it has). */
    @Override
    public void setupViews(View rootView) {
        super.setupViews(rootView);
        if (rootView != null) {
            // Posted so that it runs after the view is laid out. Task 1 shows a group kept from
            // before, and task 0 loads one.
            rootView.post(new PageFragmentRunnable(this, mContent == null ? 0 : 1));
        }
    }

    public abstract void loadPageContent(File file);

    public abstract View getContentView();

    public abstract void printPage(SimpleContent<?> content);

    /**
     * Decrypts the page's content if it is encrypted; plain pages have nothing to do.
     */
    public boolean decrypt() {
        return false;
    }

    public String getUniqueId() {
        return mEditionGuid;
    }

    public String getPageTypeDef() {
        return mPageType;
    }

    public PageGroup getContent() {
        return mContent;
    }

    @Override
    public void setupArguments(Bundle args) {
        super.setupArguments(args);
        if (args != null) {
            // Each argument keeps its current value when the bundle lacks it.
            mContentId = args.getString("arg_contentId", mContentId);
            mPageType = args.getString("arg_page_type", mPageType);
            mEditionGuid = args.getString("arg_edition_id", mEditionGuid);
        }
    }

    public String getContentId() {
        return mContentId;
    }

    /**
     * The last-modified time of the page shown, 0 while none is loaded.
     */
    public long getLastModified() {
        return mContent != null && mContent.getPage() != null ? mContent.getPage().getLastModified() : 0;
    }

    /**
     * Called when the device orientation changed; pages that lay out by orientation override it.
     */
    public void updateOrientation() {
    }

    /**
     * Loads the page(s) named by contentId (ids joined by PSUtils.SEPARATOR) from the content
     * database and delivers them as one page group.
     */
    public void getPage(String contentId, final IContentManager.IContentListener<PageGroup> listener) {
        try {
            if (TextUtils.isEmpty(contentId)) {
                listener.failed(new ContentException(ContentException.Reason.INVALID_PAGES, TAG));
                return;
            }
            // The separator is matched literally through Pattern.quote. This path skips the
            // mContent shortcut, but pageLoaded still stores the group when the ids equal
            // mContentId.
            loadPage(new PageGroup(), contentId.split(Pattern.quote(PSUtils.SEPARATOR)), 0, listener);
        } catch (Throwable t) {
            // Failures thrown before the worker step are delivered on the caller's thread. Later
            // ones arrive on the UI thread.
            listener.failed(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * Delivers the page group: the one already loaded, or the page(s) named by "arg_contentId"
     * read from the content database.
     */
    public void loadContent(final IContentManager.IContentListener<PageGroup> listener) {
        try {
            // A kept group is delivered synchronously, before this method returns.
            if (mContent != null) {
                listener.deliverContent(mContent);
                return;
            }
            if (TextUtils.isEmpty(mContentId)) {
                listener.failed(new ContentException(ContentException.Reason.INVALID_PAGES, TAG));
                return;
            }
            final String[] ids = mContentId.split(Pattern.quote(PSUtils.SEPARATOR));
            final PageGroup group = new PageGroup();
            loadPage(group, ids, 0, listener);
        } catch (Throwable t) {
            listener.failed(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    private void loadPage(final PageGroup group, final String[] ids, final int index,
                          final IContentManager.IContentListener<PageGroup> listener) {
        // The page is read from the database off the UI thread, then its content (the page file)
        // is fetched; the group is delivered on the UI thread.
        final IContentManager contentManager = ReaderManagerInstance.getInstance().getContentManager();
        // Pages load one at a time. The next one is requested only after the previous one has been
        // handled on the UI thread.
        PSThreadManager.getInstance().submit(() -> contentManager.getPageFromDb(mEditionGuid, ids[index], mPageType,
                new IContentManager.IContentListener<BaseReaderPage>() {
                    @Override
                    public void deliverContent(BaseReaderPage page) {
                        if (page == null) {
                            // A missing page fails the whole group, and pages already loaded for
                            // it are dropped.
                            failed(new ContentException(ContentException.Reason.INVALID_PAGES, TAG));
                            return;
                        }
                        contentManager.getPageContent(page, mPageType, new IContentManager.IContentListener<SimpleContent<?>>() {
                            @Override
                            public void deliverContent(SimpleContent<?> content) {
                                page.setPageContent(content);
                                // setPageContent runs on the callback's thread, before the switch
                                // to the UI thread.
                                PSThreadManager.getInstance().submitOnUiThread(() -> pageLoaded(group, ids, index, page, listener));
                            }

                            @Override
                            public void failed(ContentException e) {
                                PSThreadManager.getInstance().submitOnUiThread(() -> listener.failed(e));
                            }
                        });
                    }

                    @Override
                    public void failed(ContentException e) {
                        PSThreadManager.getInstance().submitOnUiThread(() -> listener.failed(e));
                    }
                }));
    }

    private void pageLoaded(PageGroup group, String[] ids, int index, BaseReaderPage page,
                            IContentManager.IContentListener<PageGroup> listener) {
        // A single id goes on the right. With two ids, index 0 goes left and index 1 right. With
        // more than two, each later id overwrites the right.
        if (ids.length == 1) {
            group.setRight(page);
        } else if (index == 0) {
            group.setLeft(page);
        } else {
            group.setRight(page);
        }
        if (index + 1 < ids.length) {
            loadPage(group, ids, index + 1, listener);
        } else {
            // The group is kept only when the rejoined ids equal mContentId, so getPage for
            // another id does not replace this fragment's content. split drops a trailing empty
            // part, so an id ending in the separator never matches.
            if (TextUtils.join(PSUtils.SEPARATOR, ids).equals(mContentId)) {
                mContent = group;
            }
            listener.deliverContent(group);
        }
    }

    public void onPageContentLoaded(IContent content) {
        // The card is removed before the callback, so a retry that succeeds clears it.
        hideErrorCard();
        if (mPageCallback != null) {
            mPageCallback.onPageLoaded(content);
        }
    }

    public void onPageLoadFailed(ContentException ce) {
        reportError(ce);
        showErrorCard();
        if (mPageCallback != null) {
            mPageCallback.onPageLoadFailed(ce);
        }
    }

    /**
     * Reports the failure to the page callback; the error card is shown only when showError is
     * set, so a page that retries on its own stays quiet.
     */
    public void onPageLoadFailed(ContentException ce, boolean showError) {
        reportError(ce);
        if (showError) {
            showErrorCard();
        }
        if (mPageCallback != null) {
            mPageCallback.onPageLoadFailed(ce);
        }
    }

    public void printPage() {
        printPage(null);
    }

    public void showProgressBar() {
        setProgressBarVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
        setProgressBarVisibility(View.GONE);
    }

    private void setProgressBarVisibility(int visibility) {
        View root = getView();
        View progressBar = root != null ? root.findViewById(R.id.progressBar) : null;
        if (progressBar != null) {
            progressBar.setVisibility(visibility);
        }
    }

    // Entry points for DeferredCallRunnable.
    public static void handleContentFailure(PageFragment fragment, ContentException ce) {
        fragment.onPageLoadFailed(ce);
    }

    public static void loadContentWithListener(PageFragment fragment, IContentManager.IContentListener<PageGroup> listener) {
        fragment.loadContent(listener);
    }

    public void onPageLoadFailed(Throwable t) {
        // Throwables that are not ContentExceptions are wrapped with reason EXCEPTION. This
        // overload always shows the error card.
        onPageLoadFailed(t instanceof ContentException ? (ContentException) t
                : new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
    }

    public void reportError(ContentException ce) {
        ReaderManager.reportError(ce);
    }

    @Override
    public boolean handleAction(Action action) {
        return false;
    }

    /**
     * "Page viewed" for this page, with the page and edition ids.
     */
    public Action createPageViewedAction() {
        Action action = new Action(Action.ActionName.PAGE_VIEWED, TAG);
        if (mContent != null && mContent.getPage() != null) {
            action.addParam(Action.ActionParam.PAGE_GUID, mContent.getPage().getId());
        }
        if (mEditionGuid != null) {
            action.addParam(Action.ActionParam.EDITION_GUID, mEditionGuid);
        }
        return action;
    }

    public ErrorCardVH createErrorCardVH(ViewGroup parent, View.OnClickListener retryOnClick, View.OnClickListener errorOnClick) {
        return new ErrorCardVH(parent, retryOnClick, errorOnClick);
    }

    public void showErrorCard() {
        // Only one card at a time: while mErrorCardVH is set, later calls do nothing. The root
        // view must be a ViewGroup.
        if (!usable() || mErrorCardVH != null || !(getView() instanceof ViewGroup)) {
            return;
        }
        mErrorCardParent = (ViewGroup) getView();
        // Taken before the card is created, so it marks where the card's views begin.
        mErrorCardIndex = mErrorCardParent.getChildCount();
        // Listener 1 fills the retry slot and 2 the error slot. The content view gets 0, so a tap
        // on the page itself is handled while the card shows.
        mErrorCardVH = createErrorCardVH(mErrorCardParent, new ErrorCardClickListener(this, 1), new ErrorCardClickListener(this, 2));
        View content = getContentView();
        if (content != null) {
            content.setOnClickListener(new ErrorCardClickListener(this, 0));
        }
    }

    public void hideErrorCard() {
        // The card was inflated at the end of the parent: remove what was added since.
        if (mErrorCardVH != null && mErrorCardParent != null && mErrorCardParent.getChildCount() > mErrorCardIndex) {
            mErrorCardParent.removeViews(mErrorCardIndex, mErrorCardParent.getChildCount() - mErrorCardIndex);
        }
        if (mErrorCardVH != null) {
            View content = getContentView();
            if (content != null) {
                // Clears the tap handler set in showErrorCard, so taps on the page stop reaching
                // the card handlers.
                content.setOnClickListener(null);
            }
        }
        // Reset even when no views were removed, so the next showErrorCard can add a card.
        mErrorCardVH = null;
        mErrorCardParent = null;
    }

    public void onErrorCardTapped(View view) {
        onErrorCardRefreshed(view);
    }

    /** Retry: hide the card and load the page again. */
    public void onErrorCardRefreshed(View view) {
        hideErrorCard();
        // Cleared so that loadContent reads the page again and does not reuse the kept group.
        mContent = null;
        loadContent();
    }

    public void onErrorCardDismissed(View view) {
        hideErrorCard();
    }

    /** Posted task 0: load the page. */
    public static void onPostedPrimaryTask(PageFragment fragment) {
        // Posted tasks run later, so this one and the secondary task check usable() first.
        if (fragment.usable()) {
            fragment.loadContent();
        }
    }

    /** Posted task 1: show the page that is already loaded. */
    public static void onPostedSecondaryTask(PageFragment fragment) {
        if (fragment.usable() && fragment.mContent != null) {
            fragment.onPageContentLoaded(fragment.mContent);
        }
    }

    /** Any other posted task: remove the error card. */
    public static void onPostedDefaultTask(PageFragment fragment) {
        // Runs without the usable() check. hideErrorCard only touches fields that showErrorCard
        // set.
        fragment.hideErrorCard();
    }
}
