package com.news.common.utils;

import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one view enabled only while every bound provider reports valid text.
 */
public final class Enabler implements Validator.ValidationProvider.OnTextChangedListener {
    private final View view;
    private final List<Validator.ValidationProvider> providers = new ArrayList<>();

    private Enabler(View view) {
        this.view = view;
    }

    public static Enabler enable(View view) {
        return new Enabler(view);
    }

    private void enable() {
        boolean enabled = true;
        // With no providers bound, the loop leaves enabled true, so the view is enabled.
        for (Validator.ValidationProvider provider : providers)
            enabled &= provider.isValid();

        view.setEnabled(enabled);
    }

    @Override public void onTextChanged(Validator.ValidationProvider provider) {
        enable();
    }

    /**
     * Bind a field to a validation provider in order to determine if the button should be enabled or disabled.
     * @return An instance of this
     */
    public Enabler when(AppCompatEditText field, Validator.ValidationProvider provider) {
        // Each provider holds a single listener, so binding the same provider to a second Enabler
        // detaches it from the first.
        provider.setOnTextChangedListener(this);
        field.addTextChangedListener(provider);
        providers.add(provider);
        // Runs once at bind time, so the view reflects the providers before any typing; a fresh
        // provider reports invalid until its field's text first changes.
        enable();

        return this;
    }
}
