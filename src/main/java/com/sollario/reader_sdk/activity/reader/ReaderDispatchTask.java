/*
 * Runnable that replays a deferred refresh with its enabled and animated flags. Code 0 treats the
 * target as a ReaderContainerActivity and refreshes its controls. Any other code treats the target
 * as a ReaderWithToolbarFragment and refreshes its nav bar layout params.
 */
package com.sollario.reader_sdk.activity.reader;

import com.sollario.reader_sdk.fragment.withtoolbar.ReaderWithToolbarFragment;

public final class ReaderDispatchTask implements Runnable {
    public final int code;
    public final boolean enabled;
    public final boolean animated;
    /**
     * The runtime type must match the code, because run casts it without checking and a mismatch
     * throws ClassCastException.
     */
    public final Object target;

    public ReaderDispatchTask(int dispatchCode, Object dispatchTarget, boolean isEnabled, boolean isAnimated) {
        this.code = dispatchCode;
        this.target = dispatchTarget;
        this.enabled = isEnabled;
        this.animated = isAnimated;
    }

    @Override
    public final void run() {
        switch(this.code) {
            case 0: {
                ReaderContainerActivity.forwardRefreshControls((ReaderContainerActivity) this.target, this.enabled, this.animated);
                return;
            }
            default: {
                ReaderWithToolbarFragment.refreshNavBarLayoutParams((ReaderWithToolbarFragment) this.target, this.enabled, this.animated);
                return;
            }
        }
    }
}
