/*
 * Handles clicks on the NoDisplayConsentCategoriesDialogFragment, and no toggle state is read. Id
 * 0 reports every Category value, while id 1 calls the listener's a() instead. Both ids dismiss
 * the dialog even when the fragment's field d is null. Any other id calls fragment.e.l() and keeps
 * the dialog showing.
 */
package consent.variant.listeners;

import android.view.View;

import com.osano.mobile_sdk.data.model.Category;
import com.osano.mobile_sdk.ui.consent_variant.OnConsentVariantDialogListener;
import com.osano.mobile_sdk.ui.consent_variant.display_consent_categories.NoDisplayConsentCategoriesDialogFragment;

import java.util.Arrays;

public final class NoDisplayConsentDialogClickListener implements View.OnClickListener {

    /** Selects which button behavior this listener performs. */
    public final int id;
    public final NoDisplayConsentCategoriesDialogFragment fragment;

    public NoDisplayConsentDialogClickListener(
            NoDisplayConsentCategoriesDialogFragment fragment, int id) {
        this.id = id;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (id) {
            case 0: {
                OnConsentVariantDialogListener listener = fragment.d;
                if (listener != null) {
                    // Category.values() follows declaration order, so adding an enum constant
                    // widens this list without any change here.
                    listener.b(Arrays.asList(Category.values()));
                }
                fragment.dismiss();
                break;
            }
            case 1: {
                OnConsentVariantDialogListener listener = fragment.d;
                if (listener != null) {
                    listener.a();
                }
                fragment.dismiss();
                break;
            }
            default:
                fragment.e.l();
                break;
        }
    }
}
