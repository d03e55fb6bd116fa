/*
 * Handles clicks on the categories fragment's buttons. Id 0 collects Essential plus the categories
 * whose toggles (fragment.e, g and f) report checked. No id reaches a normal return, because both
 * branches end by throwing, so callers see every click fail.
 */
package consent.variant.listeners;

import android.view.View;

import com.osano.mobile_sdk.data.model.Category;
import com.osano.mobile_sdk.ui.consent_variant.display_consent_categories.DisplayConsentCategoriesFragment;

import java.util.ArrayList;
import java.util.List;

public final class DisplayConsentFragmentClickListener implements View.OnClickListener {

    /** Selects which button behavior this listener performs. */
    public final int id;
    public final DisplayConsentCategoriesFragment fragment;

    public DisplayConsentFragmentClickListener(
            DisplayConsentCategoriesFragment fragment, int id) {
        this.id = id;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (id) {
            case 0:
                List<Category> acceptedCategories = new ArrayList<>();

                // Essential is added first without any check, so the collected list holds one to
                // four entries in the fixed order Essential, Marketing, Personalization,
                // Analytics.
                acceptedCategories.add(Category.Essential);

                if (fragment.e.isChecked()) {
                    acceptedCategories.add(Category.Marketing);
                }
                if (fragment.g.isChecked()) {
                    acceptedCategories.add(Category.Personalization);
                }
                if (fragment.f.isChecked()) {
                    acceptedCategories.add(Category.Analytics);
                }
                // No listener is available to receive the selection, so this always fails.
                throw null;
            default:
                // Every id other than 0 also ends here, and the click fails with a
                // NullPointerException.
                throw null;
        }
    }
}
