package com.dorbeza.whatsnew;

class WhatsNewHelper$2 implements AdditionalWhatsNewFragment.WhatsNewDialogCallbacks {
    public final WhatsNewHelper helper;

    public WhatsNewHelper$2(WhatsNewHelper helper){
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
