/*
 * Handles clicks on the categories dialog fragment's buttons, and the id picks the action. Id 0
 * reports Essential plus whichever categories the fragment's toggles mark as checked, and id 1
 * reports all four categories; both then dismiss the dialog. Any other id calls fragment.j.l() and
 * leaves the dialog open. The report goes through the fragment's field a and is skipped when that
 * field is null, but the dialog is still dismissed.
 */
package consent.variant.listeners;

import android.view.View;

import com.osano.mobile_sdk.data.model.Category;
import com.osano.mobile_sdk.ui.consent_variant.OnConsentVariantDialogListener;
import com.osano.mobile_sdk.ui.consent_variant.display_consent_categories.DisplayConsentCategoriesDialogFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class DisplayConsentDialogClickListener implements View.OnClickListener {

    /** Selects which button behavior this listener performs. */
    public final int id;
    public final DisplayConsentCategoriesDialogFragment fragment;

    public DisplayConsentDialogClickListener(
            DisplayConsentCategoriesDialogFragment fragment, int id) {
        this.id = id;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (id) {
            case 0: {
                List<Category> acceptedCategories = new ArrayList<>();

                // Essential always comes first; for example, with only fragment.h checked the list
                // sent is [Essential, Analytics].
                acceptedCategories.add(Category.Essential);

                if (fragment.g.isChecked()) {
                    acceptedCategories.add(Category.Marketing);
                }
                if (fragment.i.isChecked()) {
                    acceptedCategories.add(Category.Personalization);
                }
                if (fragment.h.isChecked()) {
                    acceptedCategories.add(Category.Analytics);
                }

                OnConsentVariantDialogListener listener = fragment.a;
                if (listener != null) {
                    listener.b(acceptedCategories);
                }
                fragment.dismiss();
                break;
            }
            case 1: {
                OnConsentVariantDialogListener listener = fragment.a;
                if (listener != null) {
                    // This fixed list ignores the toggle states and keeps the same order that case
                    // 0 uses, so receivers see one consistent ordering.
                    listener.b(Arrays.asList(Category.Essential, Category.Marketing,
                            Category.Personalization, Category.Analytics));
                }
                fragment.dismiss();
                break;
            }
            default:
                fragment.j.l();
                break;
        }
    }
}
