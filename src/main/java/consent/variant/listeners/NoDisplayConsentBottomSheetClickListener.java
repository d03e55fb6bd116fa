/*
 * Handles clicks on the NoDisplayConsentCategoriesBottomSheetDialogFragment. Both known ids only
 * dismiss the sheet and report no choice to anything.
 */
package consent.variant.listeners;

import android.view.View;

import com.osano.mobile_sdk.ui.consent_variant.display_consent_categories.NoDisplayConsentCategoriesBottomSheetDialogFragment;

public final class NoDisplayConsentBottomSheetClickListener implements View.OnClickListener {

    /** Selects which button behavior this listener performs. */
    public final int id;
    /**
     * Only dismiss() is ever called on this fragment, so a click changes nothing else about it.
     */
    public final NoDisplayConsentCategoriesBottomSheetDialogFragment fragment;

    public NoDisplayConsentBottomSheetClickListener(
            NoDisplayConsentCategoriesBottomSheetDialogFragment fragment, int id) {
        this.id = id;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (id) {
            case 0:
                fragment.dismiss();
                break;
            case 1:
                fragment.dismiss();
                break;
            default:
                // Ids other than 0 and 1 end in a NullPointerException instead of being ignored.
                throw null;
        }
    }
}
