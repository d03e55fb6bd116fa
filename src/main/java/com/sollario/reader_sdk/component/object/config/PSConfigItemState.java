/*
 * Describes how one item looks and behaves in a given state: colours, font, size, margins, label,
 * image URL, action, and the display orientations it shows in on tablets and on phones. Static
 * helpers turn a raw orientation string into a DisplayOrientationOption and tell whether a
 * rotation affects an item. isEnabled combines the device type, the current orientation and the
 * enabled flag. The copy constructor and clone both copy every field, but clone also clones the
 * action while the constructor shares it. ITEM_STATE values key the per-item state maps held by
 * PSConfigItem.
 */
package com.sollario.reader_sdk.component.object.config;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.room.Ignore;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.utilities.DeviceUtils;

import java.io.Serializable;
import java.util.Objects;

public class PSConfigItemState implements Serializable {
    /* Fields */
    @Ignore
    private final static String TAG = PSConfigItemState.class.getSimpleName();

    public PSConfigAction action;
    public int backgroundColor = -999;
    public boolean enabled;
    public String font;
    public int fontSize = -1;
    public int fontStyle = Typeface.NORMAL;
    public int heightPercentage = -1;
    public boolean isSquare;
    public String label;
    public boolean overflow;
    public boolean hidden;
    public boolean clickable = true;
    /**
     * Both orientation options start at BOTH, which isEnabled treats as no orientation limit.
     */
    public DisplayOrientationOption tabletDOO = DisplayOrientationOption.BOTH;
    public DisplayOrientationOption phoneDOO = DisplayOrientationOption.BOTH;
    public int priority = -1;
    public int size = -1;
    public int minWidth = -1;
    /**
     * textColor and tintColor have no initializer, so they start at 0, unlike the numeric fields
     * above that start at -1 or -999.
     */
    public int textColor;
    public int tintColor;
    public String url;
    public String mTextAlignment;
    public int mMarginLeft = 0;
    public int mMarginRight = 0;
    public int mMarginTop = 0;
    public int mMarginBottom = 0;
    public boolean isCustom = false;

    /* Constructor(s) */
    public PSConfigItemState() {

    }

    /**
     * Copies each field one by one; action is shared by reference rather than cloned as clone()
     * does, and a null state throws NullPointerException because there is no try here.
     */
    public PSConfigItemState(PSConfigItemState state) {
        this.enabled = state.enabled;
        this.url = state.url;
        this.tintColor = state.tintColor;
        this.textColor = state.textColor;
        this.backgroundColor = state.backgroundColor;
        this.heightPercentage = state.heightPercentage;
        this.isSquare = state.isSquare;
        this.label = state.label;
        this.font = state.font;
        this.fontSize = state.fontSize;
        this.fontStyle = state.fontStyle;
        this.priority = state.priority;
        this.overflow = state.overflow;
        this.hidden = state.hidden;
        this.clickable = state.clickable;
        this.tabletDOO = state.tabletDOO;
        this.phoneDOO = state.phoneDOO;
        this.action = state.action;
        this.size = state.size;
        this.minWidth = state.minWidth;
        this.mTextAlignment = state.mTextAlignment;
        this.mMarginLeft = state.mMarginLeft;
        this.mMarginRight = state.mMarginRight;
        this.mMarginTop = state.mMarginTop;
        this.mMarginBottom = state.mMarginBottom;
        this.isCustom = state.isCustom;
    }

    /* Getters & Setters */
    public static DisplayOrientationOption getDisplayOrientationOption(String rawValue) {
        try {
            // Matching ignores case, so "PortraitOnly" and "PORTRAITONLY" both map to
            // PORTRAITONLY; null, empty, "both" and any unrecognised text fall through to BOTH.
            if (!TextUtils.isEmpty(rawValue)) {
                if (rawValue.equalsIgnoreCase("neither")) {
                    return DisplayOrientationOption.NEITHER;
                }
                else if (rawValue.equalsIgnoreCase("portraitonly")) {
                    return DisplayOrientationOption.PORTRAITONLY;
                }
                else if (rawValue.equalsIgnoreCase("landscapeonly")) {
                    return  DisplayOrientationOption.LANDSCAPEONLY;
                }
            }
        }catch (Throwable t){
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(t);
            ReaderManager.reportError(exception);
        }
        return DisplayOrientationOption.BOTH;
    }

    public static boolean hasDisplayChanged(Context context, int currentOrientation, PSConfigItemState state) {
        try {
            // Only a change away from the given orientation counts; if the configuration still
            // matches currentOrientation, the result is false.
            if (context.getResources().getConfiguration().orientation != currentOrientation) {
                DisplayOrientationOption option = state.tabletDOO;

                // Phones use phoneDOO; every other device uses tabletDOO.
                if (DeviceUtils.isPhone(context)) {
                    option = state.phoneDOO;
                }

                // Only the single-orientation options react to a rotation, because in isEnabled
                // BOTH never disables an item and NEITHER always does, whatever the orientation;
                // for example, a phone rotated to landscape with phoneDOO PORTRAITONLY gives true.
                return option == DisplayOrientationOption.LANDSCAPEONLY || option == DisplayOrientationOption.PORTRAITONLY;
            }
        }catch (Throwable t){
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(t);
            ReaderManager.reportError(exception);
        }
        return false;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        //Null ref check
        if (o == null) {
            return false;
        }

        //Same class check
        if (getClass() != o.getClass()) {
            return false;
        }

        //==== Check each property ====
        try {
            PSConfigItemState state = (PSConfigItemState) o;
            // Each primitive is boxed and compared with equals, which gives the same result as ==;
            // action, strings and enums use Objects.equals, so two nulls count as equal.
            return Objects.equals(state.action, action) &&
                    (Integer.valueOf(state.backgroundColor).equals(backgroundColor)) &&
                    (Boolean.valueOf(state.enabled).equals(enabled)) &&
                    Objects.equals(state.font, font) &&
                    (Integer.valueOf(state.fontSize).equals(fontSize)) &&
                    (Integer.valueOf(state.fontStyle).equals(fontStyle)) &&
                    (Integer.valueOf(state.heightPercentage).equals(heightPercentage)) &&
                    (Boolean.valueOf(state.isSquare).equals(isSquare)) &&
                    Objects.equals(state.label, label) &&
                    (Boolean.valueOf(state.overflow).equals(overflow)) &&
                    (Boolean.valueOf(state.hidden).equals(hidden)) &&
                    (Boolean.valueOf(state.clickable).equals(clickable)) &&
                    Objects.equals(state.tabletDOO, tabletDOO) &&
                    Objects.equals(state.phoneDOO, phoneDOO) &&
                    Integer.valueOf(state.priority).equals(priority) &&
                    Integer.valueOf(state.size).equals(size) &&
                    Integer.valueOf(state.minWidth).equals(minWidth) &&
                    Integer.valueOf(state.textColor).equals(textColor) &&
                    Integer.valueOf(state.tintColor).equals(tintColor) &&
                    Objects.equals(state.url, url) &&
                    Objects.equals(state.mTextAlignment, mTextAlignment) &&
                    Integer.valueOf(state.mMarginLeft).equals(mMarginLeft) &&
                    Integer.valueOf(state.mMarginRight).equals(mMarginRight) &&
                    Integer.valueOf(state.mMarginTop).equals(mMarginTop) &&
                    Integer.valueOf(state.mMarginBottom).equals(mMarginBottom) &&
                    Boolean.valueOf(state.isCustom).equals(isCustom);
        }catch (Throwable t){
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(t);
            ReaderManager.reportError(exception);
            // On failure it falls back to Object.equals, which is reference identity.
            return super.equals(o);
        }
    }

    public String getCachableImage() {
        // The url is the only image a state offers for caching; PSConfigItem skips it when it is
        // null or empty.
        return url;
    }

    public boolean isEnabled(Context context) {
        try {
            Configuration config = context.getResources().getConfiguration();
            // Orientation rules are checked before the enabled flag, so an item outside its
            // allowed orientation is disabled even when enabled is true; for example, a tablet in
            // portrait with tabletDOO LANDSCAPEONLY gives false, and the same tablet with BOTH and
            // enabled true gives true.
            DisplayOrientationOption activeOption = tabletDOO;
            if (DeviceUtils.isPhone(context)) {
                activeOption = phoneDOO;
            }
            int oldOrientation = config.orientation;
            // An undefined orientation is neither landscape nor portrait, so both
            // single-orientation options disable the item then.
            if (oldOrientation != Configuration.ORIENTATION_LANDSCAPE && activeOption == DisplayOrientationOption.LANDSCAPEONLY) {
                return false;
            }
            else if (oldOrientation != Configuration.ORIENTATION_PORTRAIT && activeOption == DisplayOrientationOption.PORTRAITONLY) {
                return false;
            }
            else if (activeOption == DisplayOrientationOption.NEITHER ){
                return false;
            }
        }catch (Throwable t){
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(t);
            ReaderManager.reportError(exception);
        }
        // This line is also reached after an exception, so a failed check falls back to the plain
        // enabled flag.
        return enabled;
    }

    /* Public & Interface Methods */
    @Override
    public PSConfigItemState clone() {
        try {
            PSConfigItemState cloneState = new PSConfigItemState();
            // The clone gets its own action through action.clone(); every other field is copied by
            // value or shares the same immutable String or enum reference.
            cloneState.action = action != null ? action.clone() : null;
            cloneState.backgroundColor = backgroundColor;
            cloneState.enabled = enabled;
            cloneState.font = font;
            cloneState.fontSize = fontSize;
            cloneState.fontStyle = fontStyle;
            cloneState.heightPercentage = heightPercentage;
            cloneState.isSquare = isSquare;
            cloneState.label = label;
            cloneState.overflow = overflow;
            cloneState.hidden = hidden;
            cloneState.clickable = clickable;
            cloneState.tabletDOO = tabletDOO;
            cloneState.phoneDOO = phoneDOO;
            cloneState.priority = priority;
            cloneState.size = size;
            cloneState.minWidth = minWidth;
            cloneState.textColor = textColor;
            cloneState.tintColor = tintColor;
            cloneState.url = url;
            cloneState.mTextAlignment = mTextAlignment;
            cloneState.mMarginLeft = mMarginLeft;
            cloneState.mMarginRight = mMarginRight;
            cloneState.mMarginTop = mMarginTop;
            cloneState.mMarginBottom = mMarginBottom;
            cloneState.isCustom = isCustom;

            return cloneState;
        }catch (Throwable t){
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(t);
            ReaderManager.reportError(exception);
        }

        // Returns null only when copying throws, for instance if action.clone() fails.
        return null;
    }

    /**
     * Keys of PSConfigItem's state map; DEFAULT is the state an item starts in and the one the
     * copy constructor resets to.
     */
    public enum ITEM_STATE {
        DEFAULT,
        ACTIVE,
        INACTIVE,
        REMOVED,
        OVERFLOWED,
        CUSTOM
    }

    /**
     * BOTH means no orientation limit and is the parse fallback; NEITHER always disables the item
     * in isEnabled.
     */
    public enum DisplayOrientationOption {
        BOTH,
        NEITHER,
        LANDSCAPEONLY,
        PORTRAITONLY
    }
}
