/*
 * Contract for the reader's fonts and colours. Fonts are loaded by name from a path or URL with a
 * FontLoadListener, then fetched by name or as the primary and secondary faces. Colours are
 * registered by id, optionally with a style, through addColorStyle or addColor. They are then read
 * with getColor or applied to views as a background, image tint or text colour. The overloads
 * taking fallbackHex or fallbackColor supply a fallback colour value.
 */
package com.sollario.reader_sdk.component.styling;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;
import com.sollario.reader_sdk.component.listener.FontLoadListener;

public interface IStylingManager {
    void loadPrimaryFont(Context context);
    void loadSecondaryFont(Context context);
    void loadFont(String fontName, String fontPathOrUrl, FontLoadListener listener);
    void installAllFonts();
    Typeface[] listFonts();
    Typeface getFont(String fontName);
    void initFonts();
    Typeface getPrimaryFont();
    Typeface getSecondaryFont();
    Color getFontColour(TextView textView);
    void postInitSetup();
    void applyBackgroundColor(View view, String id);
    void applyBackgroundColor(View view, String id, String style);
    void applyBackgroundColor(View v, String id, int fallbackHex);
    void applyBackgroundColor(View view, String id, String style, int fallbackHex);
    void applyImageTint(View view, String id);
    void applyImageTint(View view, String id, String style);
    void applyImageTint(View view, String id, int fallbackHex);
    void applyImageTint(View view, String id, String style, int fallbackHex);
    void applyTextColor(TextView textView, String id);
    void applyTextColor(TextView textView, String id, String style);
    void applyTextColor(TextView textView, String id, int fallbackHex);
    void applyTextColor(TextView textView, String id, String style, int fallbackHex);
    void addColorStyle(String id, int color, String style);
    void addColor(PSColor psColor);
    void applyColorConfig();
    int getColor(String id);
    int getColor(String id, int fallbackColor);
    int getColor(String id, String style);
    int getColor(String id, String style, int fallbackColor);
    void setViewTint(View view, int colorHex);
}
