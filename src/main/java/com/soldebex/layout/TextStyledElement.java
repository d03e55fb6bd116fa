package com.soldebex.layout;

import com.soldebex.common.PDFNetException;

/**
 * Represents a styled text effect such as a paragraph or text fragment (TextRun).
 **/
public class TextStyledElement extends ContentElement {

    /**
     * Constructs a new TextStyledElement object.
     **/
    public TextStyledElement(long sdf) {
        // Wraps an existing native handle; no validation happens in Java.
        super(sdf);
    }

    /**
     * Gets the font face this styled element uses. E.g. "Helvetica".
     *
     * @return the string the specifies the font face.
     */
    public String getFontFace() throws PDFNetException {
        return GetFontFace(mImpl);
    }

    /**
     * Gets the font size in points.
     *
     * @return the double font size in points.
     */
    public double getFontSize() throws PDFNetException {
        return GetFontSize(mImpl);
    }

    /**
     * Gets a value indicating whether the text is bold.
     *
     * @return true if the text is bold; false otherwise.
     */
    public boolean isBold() throws PDFNetException {
        return IsBold(mImpl);
    }

    /**
     * Gets a value indicating whether the text is italic.
     *
     * @return true if the text is italic; false otherwise.
     */
    public boolean isItalic() throws PDFNetException {
        return IsItalic(mImpl);
    }

    /**
     * Sets the background of this styled element as RGB.
     *
     * @param red The red component of the background color to set, is a number between 0 and 255.
     * @param green The green component of the background color to set, is a number between 0 and 255.
     * @param blue The blue component of the background color to set, is a number between 0 and 255.
     */
    public void setBackgroundColor(int red, int green, int blue) throws PDFNetException {
        // Unlike setTextColor, these components are not range-checked, so values outside 0..255
        // reach native code.
        SetBackgroundColor(mImpl, red, green, blue);
    }

    /**
     * Set the bold property of this styled element.
     *
     * @param b True if the text should be bold, false otherwise.
     */
    public void setBold(boolean b) throws PDFNetException {
        SetBold(mImpl, b);
    }

    /**
     * Sets the font family of this styled element.
     *
     * @param fontFace The font family (e.g. "Helvetica") to set.
     */
    public void setFontFace(String fontFace) throws PDFNetException {
        // The face name is passed through as given; whether an unknown name is rejected is decided
        // natively.
        SetFontFace(mImpl, fontFace);
    }

    /**
     * Sets the font size of this styled element.
     *
     * @param fontSize The font size in points of this to set.
     */
    public void setFontSize(double fontSize) throws PDFNetException {
        // No range check is made on the size; zero or negative values reach native code.
        SetFontSize(mImpl, fontSize);
    }

    /**
     * Set the italic property of this styled element.
     *
     * @param b True if the text should be italic, false otherwise.
     */
    public void setItalic(boolean b) throws PDFNetException {
        SetItalic(mImpl, b);
    }

    /**
     * Sets the text color of this styled element.
     *
     * @param red The red component of the text color, is a number between 0 and 255.
     * @param green The green component of the text color, is a number between 0 and 255.
     * @param blue The blue component of the text color, is a number between 0 and 255.
     */
    public void setTextColor(int red, int green, int blue) throws IllegalArgumentException, PDFNetException {
        // Validation comes first so an invalid component such as -1 throws before the native style
        // is touched.
        ColorValidator.validateRgb(red, green, blue);
        SetTextColor(mImpl, red, green, blue);
    }


    public static native String GetFontFace(long sdf) throws PDFNetException;
    public static native double GetFontSize(long sdf) throws PDFNetException;
    public static native boolean IsBold(long sdf) throws PDFNetException;
    public static native boolean IsItalic(long sdf) throws PDFNetException;
    public static native void SetBackgroundColor(long sdf, int red, int green, int blue) throws PDFNetException;
    public static native void SetBold(long sdf, boolean newVal) throws PDFNetException;
    public static native void SetFontFace(long sdf, String fontFace) throws PDFNetException;
    public static native void SetFontSize(long sdf, double fontSize) throws PDFNetException;
    public static native void SetItalic(long sdf, boolean newVal) throws PDFNetException;
    public static native void SetTextColor(long sdf, int red, int green, int blue) throws PDFNetException;


}
