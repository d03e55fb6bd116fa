/*
 * Handles clicks on the buttons of the bottom-sheet categories fragment, and the id given to the
 * constructor picks the behavior for each click. Id 1 only dismisses the sheet. Id 0 builds a
 * category list from the fragment's toggle states and then dismisses the sheet.
 */
package consent.variant.listeners;

import android.view.View;

import com.osano.mobile_sdk.data.model.Category;
import com.osano.mobile_sdk.ui.consent_variant.display_consent_categories.DisplayConsentCategoriesBottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

public final class DisplayConsentBottomSheetClickListener implements View.OnClickListener {

    /** Selects which button behavior this listener performs. */
    public final int id;
    /**
     * The fragment is only referenced here: each click reads its current toggle states and calls
     * dismiss() on it.
     */
    public final DisplayConsentCategoriesBottomSheetDialogFragment fragment;

    public DisplayConsentBottomSheetClickListener(
            DisplayConsentCategoriesBottomSheetDialogFragment fragment, int id) {
        this.id = id;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (id) {
            case 1:
                fragment.dismiss();
                break;
            case 0:
                List<Category> acceptedCategories = new ArrayList<>();

                // Essential is added without any check, so the list is never empty; with nothing
                // checked it is just [Essential].
                acceptedCategories.add(Category.Essential);

                if (fragment.f.isChecked()) {
                    acceptedCategories.add(Category.Marketing);
                }
                if (fragment.h.isChecked()) {
                    acceptedCategories.add(Category.Personalization);
                }
                if (fragment.g.isChecked()) {
                    acceptedCategories.add(Category.Analytics);
                }

                fragment.dismiss();
                break;
            default:
                throw null;
        }
    }
}
