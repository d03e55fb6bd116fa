/*
 * Runnable that maps an integer kind to one deferred step on its owning ReaderContainerActivity,
 * so one class can be posted for several setup tasks. Kind 0 sets up the tutorial, 1 auto-hides
 * the nav bars, 2 tints the nav bar toggle, 3 tints the actions, and 4 sets the menu's initial
 * position. Any other value, including a negative one, updates the menu position.
 */
package com.sollario.reader_sdk.activity.reader;

public final class ReaderActivityTask implements Runnable {
    public final int kind;
    public final ReaderContainerActivity owner;

    public ReaderActivityTask(ReaderContainerActivity activity, int taskKind) {
        this.kind = taskKind;
        this.owner = activity;
    }

    @Override
    public final void run() {
        int taskKind = this.kind;
        if(taskKind != 0) {
            if(taskKind != 1) {
                if(taskKind != 2) {
                    if(taskKind != 3) {
                        if(taskKind != 4) {
                            ReaderContainerActivity.forwardSetupMenuUpdatePosition(this.owner);
                        }
                        else {
                            ReaderContainerActivity.forwardSetupMenuInitialPosition(this.owner);
                        }
                    }
                    else {
                        ReaderContainerActivity.forwardHandleActionTint(this.owner);
                    }
                }
                else {
                    ReaderContainerActivity.forwardSetupNavBarToggleTint(this.owner);
                }
            }
            else {
                // Kind 1 is the only branch that calls an instance method on owner directly; the
                // others pass owner to static forwarders.
                this.owner.autoHideNavBars();
            }
        }
        else {
            ReaderContainerActivity.forwardSetupTutorial(this.owner);
        }
    }
}
