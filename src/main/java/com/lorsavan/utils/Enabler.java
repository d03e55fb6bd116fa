package com.lorsavan.utils;

import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class for dependent disabling/enabling the view.  The view is disabled or enabled based on the data
 * entry into each provider.
 */
@SuppressWarnings("WeakerAccess") // properly used as a library
public final class Enabler implements Validator.ValidationProvider.OnTextChangedListener {
    /**
     * Every provider must report valid for the view to be enabled; with no providers the view ends
     * up enabled.
     */
    private final List<Validator.ValidationProvider> providers = new ArrayList<>();
    private final View view;

    private Enabler(final View view) {
        this.view = view;
    }

    public static Enabler enable(final View view) {
        return new Enabler(view);
    }

    /**
     * Recomputes from each provider's cached state, so one changed field re-evaluates the whole
     * set.
     */
    private void enable() {
        boolean viewEnabled = true;

        for (Validator.ValidationProvider provider : providers) {
            viewEnabled &= provider.isValid();
        }

        view.setEnabled(viewEnabled);
    }

    @Override
    public void onTextChanged(final Validator.ValidationProvider provider) {
        enable();
    }

    public Enabler when(final AppCompatEditText autoCompleteTextView,
                        final Validator.ValidationProvider provider) {
        // The listener must be set before the watcher is attached, since ValidationProvider calls
        // its listener without a null check on every change.
        provider.setOnTextChangedListener(this);
        autoCompleteTextView.addTextChangedListener(provider);

        // Added before the initial pass so this provider's not-yet-valid state keeps the view
        // disabled.
        providers.add(provider);

        // Set the enabled state based on initial entry.
        enable();

        return this;
    }
}
