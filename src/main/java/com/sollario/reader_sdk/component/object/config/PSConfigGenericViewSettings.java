package com.sollario.reader_sdk.component.object.config;

import java.io.Serializable;

/**
 * Settings shared by every configured view: whether it exists, its columns, corner radius and
 * colours (colour ints; 0 means not set).
 */
public class PSConfigGenericViewSettings implements Serializable {
    /**
     * A settings object nobody filled in reads as not existing, with 0 columns and every colour
     * unset.
     */
    public boolean exists;
    public int columns;
    public int bkgCornerRadius;
    public int textColor;
    public int backgroundColor;
    public int buttonColor;
    public int buttonTextColor;
    public int selectionColour;

    public int getBackgroundColor() {
        return backgroundColor;
    }
}
