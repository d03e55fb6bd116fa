/*
 * Tells RecyclerView's DiffUtil how two menu item lists differ: items count as the same entry when
 * their guids match, and as unchanged when equals holds. A null list is treated as empty, so
 * diffing from null to three items yields three insertions.
 */
package com.sollario.reader_sdk.component.menu;

import androidx.recyclerview.widget.DiffUtil;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.config.IConfigItem;
import com.sollario.reader_sdk.component.object.content.ContentException;

import java.util.List;

public class MenuItemsDiffCallback extends DiffUtil.Callback {

    private static final String TAG = MenuItemsDiffCallback.class.getSimpleName();

    private List<IConfigItem> mOldList;
    private List<IConfigItem> mNewList;

    public MenuItemsDiffCallback(List<IConfigItem> oldList, List<IConfigItem> newList) {
        this.mOldList = oldList;
        this.mNewList = newList;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Any throwable here, such as an index out of range or a null guid, is wrapped in a
        // ContentException and reported, and the pair is then treated as different.
        try {
            if (mOldList != null && mNewList != null) {
                IConfigItem oldItem = mOldList.get(oldItemPosition);
                IConfigItem newItem = mNewList.get(newItemPosition);

                return oldItem.getGuid().equals(newItem.getGuid());
            }
        } catch (Throwable e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);
        }
        return false;
    }

    @Override
    public int getOldListSize() {
        return mOldList == null ? 0 : mOldList.size();
    }

    @Override
    public int getNewListSize() {
        return mNewList == null ? 0 : mNewList.size();
    }

    /**
     * DiffUtil calls this only for pairs that areItemsTheSame accepted, which requires both lists
     * to be non-null.
     */
    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        IConfigItem oldItem = mOldList.get(oldItemPosition);
        IConfigItem newItem = mNewList.get(newItemPosition);

        return oldItem.equals(newItem);
    }
}
