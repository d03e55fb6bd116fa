/*
 * Feeds a pager with page fragments for an edition's page groups. makeFragment picks a layout from
 * the dual-page-spread flag and the group's left and right pages, and hands creation to four
 * abstract factories that subclasses implement. It then wires in the shared unique-id checker and
 * page callback. getItem fills each fragment's Bundle through putArguments with the content id,
 * page type, edition guid, last-modified time and display flags. updateContents swaps in new page
 * groups, either updating changed fragments in place or dropping all cached fragments and ids. The
 * edition, flags and listeners should be set before fragments are built, because they are read
 * when each fragment is created and its arguments are put.
 */
package com.sollario.reader_sdk.adapter.reader;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.adapter.BasePagerAdapter;
import com.sollario.reader_sdk.component.listener.PageCallback;
import com.sollario.reader_sdk.component.object.content.BaseContent;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageGroup;
import com.sollario.reader_sdk.component.object.content.PageGroups;
import com.sollario.reader_sdk.component.object.content.PageZero;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.fragment.BaseContentFragment;
import com.sollario.reader_sdk.fragment.page.PageFragment;
import com.sollario.reader_sdk.util.PSUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class PagesAdapter extends BasePagerAdapter<PageGroup, PageGroups> {
    private static final String TAG = "PS_" + PagesAdapter.class.getSimpleName();

    // Members.
    private ReaderEdition mEdition;
    /**
     * Written into every fragment's arguments in putArguments, so a change only reaches fragments
     * whose arguments are put afterwards, or all of them after a full refresh in updateContents.
     */
    private boolean mFitToWidth, mDualPageSpread;
    private PageFragment.Listener_UniqueIdChecker mUniqueIdChecker;
    private PageCallback mPageCallback;

    @Override
    public boolean checkValidFrag(Fragment fragment) {
        return (fragment instanceof PageFragment);
    }

    // Overridden methods.
    @Override @NonNull public Fragment getItem(int position) {
        // Arguments are merged into any Bundle the fragment already has, so earlier entries
        // survive. On any failure the error is reported and the fragment is still returned,
        // possibly without the page arguments.
        Fragment frag = super.getItem(position);
        try {
            Bundle args = frag.getArguments(); if (args == null) args = new Bundle();
            // Bounds-checked lookup that yields null when the position is outside 0 to size minus
            // one.
            PageGroup pageGroup = getPageGroup(position);
            putArguments(args, pageGroup, position);
            frag.setArguments(args);
        } catch (Throwable t) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
        return frag;
    }
    @Override public Fragment makeFragment(int position) {
        PageFragment frag;
        PageGroup pageGroup = getContents().get(position);

        // Set the actual fragment.
        if (isDualPageSpread()) {
            // Spread mode cases: a group with no left page and a right page, or any group whose
            // left is PageZero, becomes a cover. A group with a left page and no right page
            // becomes a rear cover. Everything else, including both sides present, becomes a
            // spread. Single-page mode always uses getPageFragment.
            if ((!pageGroup.hasLeft() && pageGroup.hasRight()) || pageGroup.getLeft() instanceof PageZero)
                frag = getCoverPageFragment(pageGroup);
            else if (pageGroup.hasLeft() && !pageGroup.hasRight())
                frag = getRearCoverPageFragment(pageGroup);
            else frag = getDPSPageFragment(pageGroup);
        } else frag = getPageFragment(pageGroup);

        // Set other things.
        frag.mUniqueIdChecker = mUniqueIdChecker;
        // Copied onto the fragment at creation, so a fragment built before setPageCallback or
        // setUniqueIdChecker keeps the earlier value.
        frag.mPageCallback = mPageCallback;
        return frag;
    }

    // Abstract template methods.
    public abstract PageFragment getCoverPageFragment(PageGroup content);
    public abstract PageFragment getDPSPageFragment(PageGroup content);
    public abstract PageFragment getPageFragment(PageGroup content);
    public abstract PageFragment getRearCoverPageFragment(PageGroup content);

    // Pretty standard methods.
    public ReaderEdition getEdition() { return mEdition; }
    public boolean getFitToWidth() {
        return mFitToWidth;
    }
    /**
     * The id starts as the group page's id. When the group has both sides, the right content's id
     * is joined to it with PSUtils.insertSeparator, so page id A plus right id B becomes A and B
     * around the separator. The result is null when the group has no page or when a lookup throws,
     * and the throw is reported.
     */
    public String getItemId(PageGroup pageGroup) {
        String id = null;
        try {
            BaseReaderPage page = pageGroup.getPage();
            if (page != null){
                id =  page.getPageId();
                if (pageGroup.hasBoth()) {
                    BaseContent frag = pageGroup.getRight();
                    if (frag != null)
                        id = PSUtils.insertSeparator(id, frag.getId());
                }
            }
        } catch (Throwable t) { ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t)); }
        return id;
    }
    public PageGroup getPageGroup(int position) {
        PageGroups pageGroups = getContents();
        if ((pageGroups != null) && (position >= 0) && (position < pageGroups.size()))
            return pageGroups.get(position);
        return null;
    }
    public PageFragment.Listener_UniqueIdChecker getUniqueIdChecker() {
        return mUniqueIdChecker;
    }
    public boolean isDualPageSpread() {
        return mDualPageSpread;
    }
    public PagesAdapter(FragmentManager fm) {
        super(fm);
    }
    public PagesAdapter(FragmentManager fm, PageGroups pageGroups) {
        super(fm, pageGroups);
    }
    public void putArguments(Bundle args, PageGroup pageGroup, int position) {
        try {
            // fragmentIds is created here on first use. updateContents clears it on a full
            // refresh.
            if (fragmentIds == null) {
                fragmentIds = new SparseArray<>();
            }

            String itemId = getItemId(pageGroup); // Construct page ID based on page data.

            // An empty or null id leaves out arg_contentId and leaves the position out of
            // fragmentIds; it is only logged.
            if (!TextUtils.isEmpty(itemId)) {
                args.putString("arg_contentId", itemId);
            }
            if (!TextUtils.isEmpty(itemId)) {
                fragmentIds.put(position, itemId);
            } else {
                Log.e(TAG, "missing itemId");
            }
            // A null page group fails here. The catch below reports it, and the arguments put so
            // far stay in the Bundle.
            args.putString("arg_page_type", pageGroup.getPageType());
            ReaderEdition edition = getEdition();
            if (edition != null) {
                String guid = edition.getEditionGuid();
                if (!TextUtils.isEmpty(guid)) {
                    args.putString("arg_edition_id", guid);
                } else {
                    Log.e(TAG, "missing editionGuid");
                }
                // The modification time is still added when the guid is missing, as long as an
                // edition is set.
                args.putLong("arg_last_modified", edition.getLastModified());
            }
            args.putBoolean("arg_fit_to_width", getFitToWidth());
            args.putBoolean("arg_double_page_spread", isDualPageSpread());
        } catch (Exception e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }
    public void setDualPageSpread(boolean isDualPageSpread) {
        mDualPageSpread = isDualPageSpread;
    }
    public void setEdition(ReaderEdition edition) {
        mEdition = edition;
    }
    public void setFitToWidth(boolean fitToWidth) {
        mFitToWidth = fitToWidth;
    }
    public void setPageCallback(PageCallback pageCallback) {
        mPageCallback = pageCallback;
    }
    public void setUniqueIdChecker(PageFragment.Listener_UniqueIdChecker checker) {
        mUniqueIdChecker = checker;
    }
    public void updateContents(boolean alwaysRefresh, PageGroups updatedPages, boolean resizeAllFragments){
        try {
            HashMap<BaseContentFragment, PageGroup> fragmentsForUpdate = new HashMap<>();
            // A full refresh happens when there are no current contents, the group count changed,
            // or either flag is set. For example, going from 10 groups to 11 rebuilds everything,
            // while 10 groups with only group 3 changed takes the diff path.
            boolean refreshAll = mContents == null || (mContents.size() != updatedPages.size()) || alwaysRefresh || resizeAllFragments;
            if (!refreshAll) {
                // The differences are keyed by position, and each value is used as the new
                // PageGroup for that position.
                Map<Integer, Object> changesDeletedOrInserted = PSUtils.getDifference(mContents, updatedPages);
                if (changesDeletedOrInserted.size() > 0)
                    for (Map.Entry<Integer, Object> entry : changesDeletedOrInserted.entrySet()) {
                        int id = entry.getKey();
                        // The cached fragment at the changed position. If none exists or it is not
                        // a BaseContentFragment, it cannot be updated in place, so the whole set
                        // is refreshed.
                        Fragment fragment = getFragments().get(id);
                        if (fragment instanceof BaseContentFragment) {
                            Object updated = entry.getValue();
                            // Entries with a null value are skipped and get no in-place update.
                            if (updated != null)
                                fragmentsForUpdate.put((BaseContentFragment) fragment, (PageGroup) updated);
                        } else {
                            // A changed position without a content fragment needs a full refresh.
                            refreshAll = true;
                            break;
                        }
                    }
                if (!refreshAll && fragmentsForUpdate.size() > 0) {
                    // The new contents are stored before the fragments update, so adapter lookups
                    // already return the new groups while update runs.
                    setContents(updatedPages);
                    for (Map.Entry pageGroupEntry : fragmentsForUpdate.entrySet()) {
                        PageGroup pageGroupData = (PageGroup) pageGroupEntry.getValue();
                        BaseContentFragment fragToBeUpdated = (BaseContentFragment) pageGroupEntry.getKey();
                        fragToBeUpdated.update(pageGroupData);
                    }
                }
            }
            // Cached ids and fragments are dropped before notifyDataSetChanged, so no position
            // keeps an entry built from the old contents.
            if (refreshAll) {
                setContents(updatedPages);
                fragmentIds.clear();
                getFragments().clear();
                notifyDataSetChanged();
            }
        } catch (Throwable t) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }
}
