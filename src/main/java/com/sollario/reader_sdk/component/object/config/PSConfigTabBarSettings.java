package com.sollario.reader_sdk.component.object.config;

import java.io.Serializable;

/**
 * Colours of a tab bar (colour ints; 0 means not set).
 */
public class PSConfigTabBarSettings implements Serializable {
    /**
     * Int fields start at 0, so a new instance has every colour unset.
     */
    public int mTabTextColor;
    public int mSelectedTabTextColor;
    public int mHairlineColor;
}
