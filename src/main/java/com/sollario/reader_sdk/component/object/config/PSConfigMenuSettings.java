package com.sollario.reader_sdk.component.object.config;

/**
 * Settings of a side menu: the side it opens from ("Left" or "Right") and its divider colour.
 */
public class PSConfigMenuSettings extends PSConfigGenericViewSettings {
    /**
     * Defaults to "Left" when not configured. A dividerColor of 0 means not set, like the other
     * colours.
     */
    public String originates = "Left";
    public int dividerColor;
    public IConfigItem overflowHeader;
}
