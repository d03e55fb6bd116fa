/*
 * Connects the segment toggle group to its fragment: when a button becomes checked, its visible
 * text goes to showSection, which chooses the section by that label. Uncheck events are ignored.
 */
package com.selrator;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

class SegmentButtonCheckedListener implements MaterialButtonToggleGroup.OnButtonCheckedListener {

    public final BaseMainActivity activity;
    public final SegmentControlFragment fragment;

    public SegmentButtonCheckedListener(SegmentControlFragment segmentControlFragment, BaseMainActivity baseMainActivity) {
        this.activity = baseMainActivity;
        this.fragment = segmentControlFragment;
    }

    @Override
    public final void onButtonChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
        if (isChecked) {
            // The button is looked up by id in the whole activity, so its label must exactly match
            // one of the labels showSection handles.
            this.fragment.showSection(((MaterialButton) this.activity.findViewById(checkedId)).getText().toString());
        }
    }
}
