/*
 * Abstract base for recycler list fragments that show saved editions and pages. It supplies the
 * layout and the downloads view settings from the config, and turns taps on rows into reader
 * actions. setupAdapterListeners builds click and long-click listeners that route to
 * onItemClickedListener and onItemLongClickedListener, which read the row's item from the view tag
 * R.id.tag_metaItem. While isEditing is false, a tap opens an edition in the reader or posts an
 * OPEN_SAVED_PAGE action for a page; after a long press sets isEditing, taps select rows by
 * position instead. Two helpers convert between IContent lists and page lists, and most methods
 * report any Throwable as a ContentException tagged with TAG.
 */
package com.sollario.reader_sdk.fragment.popups;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.listener.ReaderLoadListener;
import com.sollario.reader_sdk.component.object.config.PSConfigGenericViewSettings;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.ReaderPage;
import com.sollario.reader_sdk.fragment.content.RecycledContentFragment;

import java.util.ArrayList;
import java.util.List;

public abstract class PSDownloadedFragment<T extends IContent, S extends RecyclerView.ViewHolder> extends RecycledContentFragment<T, S> {

    private static final String TAG = "PS_PSDownloadedFragment";

    /**
     * Created in setupAdapterListeners and handed to the adapter by subclasses, so
     * setupAdapterListeners must run before the adapter is built or the adapter receives null.
     */
    protected View.OnLongClickListener mItemLongClickListener;

    @Override
    public int getLayout() {
        return R.layout.pspopups_saved_fragment;
    }

    @Override
    public PSConfigGenericViewSettings getSettings() {
        try {
            // Any failure along this config chain is reported, and the method then returns null,
            // so callers must handle missing settings.
            return ReaderManagerInstance.getInstance().getConfigManager().getConfig().getDownloads().getSettings();
        } catch (Throwable e) {
            ContentException error = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            error.setInternalException(e);
            ReaderManager.reportError(error);
        }
        return null;
    }

    public void onItemClickedListener(View v) {
        try {
            // Outside editing mode a tap acts on the item; only ReaderEdition and ReaderPage tags
            // are handled, and any other tag is ignored.
            if (!isEditing) {
                Object itemData = v.getTag(R.id.tag_metaItem);

                if (itemData instanceof ReaderEdition) {
                    ReaderEdition edition = ((ReaderEdition) itemData);
                    if (usable()) {
                        // The reader opens with a null second argument and default ContentOptions;
                        // both listener callbacks are empty, so a failed load is not surfaced
                        // here.
                        ReaderManagerInstance.getInstance().loadReader(getContext(), null, edition, new ContentOptions(), new ReaderLoadListener() {
                            @Override
                            public void loaded() {

                            }

                            @Override
                            public void failed(ContentException e) {

                            }
                        });
                        return;
                    }
                } else if (itemData instanceof ReaderPage) {
                    ReaderPage page = ((ReaderPage) itemData);
                    // The page is opened indirectly: the action carries the page id, type, edition
                    // GUID and page number for whoever handles OPEN_SAVED_PAGE.
                    if (usable()) {
                        Action action = new Action(Action.ActionName.OPEN_SAVED_PAGE, TAG);
                        action.addParam(Action.ActionParam.PAGE_GUID, page.getId());
                        action.addParam(Action.ActionParam.PAGE_TYPE, page.getPageType());
                        action.addParam(Action.ActionParam.EDITION_GUID, page.getEditionGuid());
                        action.addParam(Action.ActionParam.PAGE_NUM, page.getPageNum());
                        ReaderManagerInstance.getInstance().getActionManager().notify(action);
                        return;
                    }
                }
            } else {

                // In editing mode the row's position must be stored as an Integer under
                // tag_metaPosition; a missing or differently typed tag makes the tap a no-op.
                Object positionObj = v.getTag(R.id.tag_metaPosition);
                if (positionObj instanceof Integer) {
                    int position = (int) positionObj;
                    mAdapter.selectItem(position);
                }
            }
        } catch (Throwable e) {
            ContentException error = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            error.setInternalException(e);
            ReaderManager.reportError(error);
        }
    }

    public boolean onItemLongClickedListener(View v) {
        try {
            // Editing mode is switched on before the item type is checked, so even a long press on
            // an unrecognised item makes later taps select rows.
            isEditing = true;
            Object itemData = v.getTag(R.id.tag_metaItem);
            if (itemData instanceof ReaderEdition) {
                ReaderEdition edition = ((ReaderEdition) itemData);
                Action action = new Action(Action.ActionName.LONG_PRESS_BOOKMARK, TAG);
                // For an edition only its id is sent, under EDITION_GUID.
                action.addParam(Action.ActionParam.EDITION_GUID, edition.getId());
                ReaderManagerInstance.getInstance().getActionManager().notify(action);
                return true;
            }

            if (itemData instanceof ReaderPage) {
                ReaderPage page = ((ReaderPage) itemData);
                Action action = new Action(Action.ActionName.LONG_PRESS_BOOKMARK, TAG);
                // For a page, its id goes under POPUP_ID, together with its edition GUID.
                action.addParam(Action.ActionParam.POPUP_ID, page.getId());
                action.addParam(Action.ActionParam.EDITION_GUID, page.getEditionGuid());
                ReaderManagerInstance.getInstance().getActionManager().notify(action);
                return true;
            }
        } catch (Throwable e) {
            ContentException error = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            error.setInternalException(e);
            ReaderManager.reportError(error);
        }
        // Returning false leaves the long click unconsumed; this happens for unrecognised items
        // and after a reported exception.
        return false;
    }

    @Override
    public void setupAdapterListeners() {
        try {
            // Both listeners delegate to the public methods above, so subclasses can override the
            // behaviour without rebuilding the listeners.
            mItemClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickedListener(v);
                }
            };
            mItemLongClickListener = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return onItemLongClickedListener(v);
                }
            };
        } catch (Throwable e) {
            ContentException error = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            error.setInternalException(e);
            ReaderManager.reportError(error);
        }
    }

    /**
     * Keeps only ReaderPage entries, in their original order; for example, [page A, edition B,
     * page C] gives [page A, page C]. A null or empty input returns null rather than an empty
     * list.
     */
    public List<ReaderPage> convertIContentToPage(List<IContent> items) {
        try {
            if (items != null && items.size() > 0) {
                List<ReaderPage> translatedList = new ArrayList<>();
                for (Object content : items) {
                    if (content instanceof ReaderPage) {
                        ReaderPage page = ((ReaderPage) content);
                        translatedList.add(page);
                    }
                }
                return translatedList;
            }
        } catch (Throwable e) {
            ContentException error = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            error.setInternalException(e);
            ReaderManager.reportError(error);
        }
        return null;
    }

    /**
     * Keeps the entries that implement IContent; like the reverse helper, it returns null for a
     * null or empty list, so a page list with no matching entries still gives an empty list, not
     * null.
     */
    public List<IContent> convertPageToIContent(List<? extends BaseReaderPage> pages) {
        try {
            if (pages != null && pages.size() > 0) {
                List<IContent> translatedList = new ArrayList<>();
                for (Object page : pages) {
                    if (page instanceof IContent) {
                        IContent content = ((IContent) page);
                        translatedList.add(content);
                    }
                }
                return translatedList;
            }
        } catch (Throwable e) {
            ContentException error = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            error.setInternalException(e);
            ReaderManager.reportError(error);
        }
        return null;
    }
}
