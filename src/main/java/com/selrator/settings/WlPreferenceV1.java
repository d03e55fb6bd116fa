package com.selrator.settings;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

/**
 * A plain settings row of the framework preference screen, for the entries the settings screen
 * adds or re-adds in code (buy subscription, manage subscription, do-not-sell).
 */
public class WlPreferenceV1 extends Preference {

    /**
     * The framework's two-argument constructor lets this row also be inflated from preference XML.
     */
    public WlPreferenceV1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
