/*
 * Routes a view click to one of two static handlers on PSFloatingMenu, picked by the integer given
 * at construction: 0 goes to the primary handler and any other value goes to the secondary one.
 */
package com.sollario.reader_sdk.component.menu;

import android.view.View;

public final class FloatingMenuClickListener implements View.OnClickListener {
    public final int action;
    public final PSFloatingMenu menu;

    public FloatingMenuClickListener(PSFloatingMenu pSFloatingMenu, int i) {
        this.action = i;
        this.menu = pSFloatingMenu;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                PSFloatingMenu.dispatchPrimaryClick(this.menu, view);
                return;
            default:
                PSFloatingMenu.dispatchSecondaryClick(this.menu, view);
                return;
        }
    }
}
