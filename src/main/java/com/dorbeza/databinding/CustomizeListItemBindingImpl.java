/*
 * Binds an Interest to the customize row. setVariable and onFieldChange set bits in mDirtyFlags
 * under the object's lock, and executeBindings takes and clears those bits in one locked step
 * before updating the add button.
 */
package com.dorbeza.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.dorbeza.model.Interest;

public class CustomizeListItemBindingImpl extends CustomizeListItemBinding  {

    public CustomizeListItemBindingImpl(DataBindingComponent bindingComponent, View root,
            LinearLayout customizeRoot, TextView btnAdd) {
        super(bindingComponent, root, customizeRoot, btnAdd);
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
        // Ids 7 and 5 return true; any other id returns false, meaning it was not handled here.
        if (7 == variableId) {
            // the position is only checked, nothing is bound to it
            ((Integer) variable).getClass();
            return true;
        }
        if (5 == variableId) {
            Interest interest = (Interest) variable;
            o(interest);
            this.mInterest = interest;
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            notifyPropertyChanged(5);
            super.requestRebind();
            return true;
        }
        return false;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        Interest interest = (Interest) object;
        // Local field 0 sets bit 0x1 and field 3 sets bit 0x4; other fields mark nothing and
        // return false.
        switch (localFieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            case 3 :
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the flags together means a change that arrives during the update
        // leaves fresh bits for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.dorbeza.model.Interest interest = mInterest;

        // Mask 0xd covers bits 0x1, 0x4 and 0x8, so a new interest (0x1) or a field 3 change (0x4)
        // both clear the button text to null.
        if ((dirtyFlags & 0xdL) != 0) {
            TextViewBindingAdapter.setText(this.btnAdd, null);
        }
    }
    // dirty flag
    public long mDirtyFlags;
}
