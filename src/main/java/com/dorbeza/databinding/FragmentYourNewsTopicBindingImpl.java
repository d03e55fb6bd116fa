/*
 * Interest-topic binding that keeps only dirty-flag bookkeeping: invalidateAll and field changes
 * set bits, hasPendingBindings reports them, and executeBindings clears them without touching any
 * view.
 */
package com.dorbeza.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.dorbeza.R;
import com.dorbeza.model.TopicsCount;
import com.dorbeza.viewmodel.TopicCustomizationViewModel;

public class FragmentYourNewsTopicBindingImpl extends FragmentYourNewsTopicBinding  {

    // view ids mapped to their binding index
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rv_interest_list, 1);
    }

    public FragmentYourNewsTopicBindingImpl(DataBindingComponent bindingComponent, View root,
            ConstraintLayout layoutYourNewsTopic, RecyclerView rvInterestList) {
        super(bindingComponent, root, layoutYourNewsTopic, rvInterestList);
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object variable)  {
        // Ids 8 (view model) and 1 (topic count) are accepted and reported as handled, but neither
        // value is stored.
        if (8 == variableId) {
            TopicCustomizationViewModel viewModel = (TopicCustomizationViewModel) variable;
            return true;
        }
        if (1 == variableId) {
            TopicsCount model = (TopicsCount) variable;
            return true;
        }
        return false;
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
            // Assigning rather than OR-ing replaces any earlier bits, so afterwards the flags are
            // exactly 0x4 until executeBindings clears them.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        TopicsCount model = (TopicsCount) object;
        // Only local field 0 is observed; a change there sets bit 0x1, and anything else returns
        // false.
        switch (localFieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
            // Clearing under the lock ends the pending work, so hasPendingBindings returns false
            // until the next change.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public long mDirtyFlags;
}
