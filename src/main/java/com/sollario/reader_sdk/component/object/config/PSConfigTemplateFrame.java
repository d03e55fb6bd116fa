package com.sollario.reader_sdk.component.object.config;

import java.io.Serializable;

/**
 * Layout of template (published) edition pages: section paddings, whether sections grow or
 * shrink to fit and how far, and article spacing, per orientation and device.
 */
public class PSConfigTemplateFrame implements Serializable {
    /**
     * An Option field that was never set is null, which is neither Enabled nor Disabled, so code
     * reading these fields must handle three cases.
     */
    public enum Option {
        Enabled,
        Disabled
    }

    /**
     * Float fields start at 0, so an unset padding, maximum or spacing means none.
     */
    public float sectionTopPaddingPortraitTablet;
    public float sectionBottomPaddingPortraitTablet;
    public float sectionTopPaddingPortraitPhone;
    public float sectionBottomPaddingPortraitPhone;
    public float sectionTopPaddingLandscapeTablet;
    public float sectionBottomPaddingLandscapeTablet;
    public Option sectionAutoGrowPortraitPhone;
    public Option sectionAutoGrowPortraitTablet;
    public Option sectionAutoGrowLandscapePhone;
    public Option sectionAutoGrowLandscapeTablet;
    public float sectionAutoGrowMaximumPortraitPhone;
    public float sectionAutoGrowMaximumPortraitTablet;
    public float sectionAutoGrowMaximumLandscapePhone;
    public float sectionAutoGrowMaximumLandscapeTablet;
    public Option sectionAutoShrinkPortraitPhone;
    public Option sectionAutoShrinkLandscapePhone;
    public Option sectionAutoShrinkPortraitTablet;
    public float articleBottomSpacing;
    public float articleTopSpacing;
}
