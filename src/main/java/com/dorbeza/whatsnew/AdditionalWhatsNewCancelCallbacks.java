/*
 * Handles cancelling the additional what's-new dialog. It dismisses both dialogs and clears the
 * helper's reference to this one, then offers the regular what's-new dialog, and finally counts
 * one more showing and stores its time.
 */
package com.dorbeza.whatsnew;

class AdditionalWhatsNewCancelCallbacks implements AdditionalWhatsNewFragment.WhatsNewDialogCallbacks {
    public final WhatsNewHelper helper;

    public AdditionalWhatsNewCancelCallbacks(WhatsNewHelper helper){
        this.helper = helper;
    }

    @Override
    public void onCancel() {
        this.helper.dismissDialogs();
        this.helper.additionalWhatsNewFragment = null;
        this.helper.showWhatsNewIfEligible();
        WhatsNewHelper.markAdditionalWhatsNewShown(this.helper);
    }
}
