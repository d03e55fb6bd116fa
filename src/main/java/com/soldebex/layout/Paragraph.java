/*
 * Wraps a native paragraph handle for adding text runs and for getting or setting tab stops,
 * spacing, indents, justification, right-to-left display and border. The handle goes to
 * ContentElement unchanged, so every method uses the inherited mImpl. Justification crosses the
 * native boundary as an int: 1 left, 2 right, 3 center and 0 invalid. The two switches translate
 * between those ints and the enum in each direction.
 */
package com.soldebex.layout;

import com.soldebex.common.PDFNetException;

import java.util.HashMap;

public class Paragraph extends ContentNode {

    public Paragraph(long impl) {
        super(impl);
    }

    /**
     * Returns the handle of the run the native side created, which addText wraps.
     */
    public native static long AddText(long object, String value) throws PDFNetException;
    public native static void AddTabStop(long object, double position) throws PDFNetException;
    public native static void SetSpacesPerTab(long object, int spaces) throws PDFNetException;
    public native static void SetDefaultTabStop(long object, double position) throws PDFNetException;
    public native static void SetJustificationMode(long object, int justification) throws PDFNetException;
    public native static void SetSpaceBefore(long object, double space) throws PDFNetException;
    public native static void SetSpaceAfter(long object, double space) throws PDFNetException;
    public native static void SetStartIndent(long object, double space) throws PDFNetException;
    public native static void SetEndIndent(long object, double space) throws PDFNetException;
    public native static void SetTextIndent(long object, double space) throws PDFNetException;
    public native static void SetDisplayRtl(long object, boolean displayRTL) throws PDFNetException;
    public native static void SetBorder(long object, double space, int red, int green, int blue) throws PDFNetException;

    /**
     * These getters read current values from the native paragraph each time; nothing is cached on
     * the Java side.
     */
    public native static int GetSpacesPerTab(long object) throws PDFNetException;
    public native static double GetDefaultTabStop(long object) throws PDFNetException;
    public native static double GetNextTabStop(long object, double currentPos) throws PDFNetException;
    public native static int GetJustificationMode(long object) throws PDFNetException;
    public native static double GetSpaceBefore(long object) throws PDFNetException;
    public native static double GetSpaceAfter(long object) throws PDFNetException;
    public native static double GetStartIndent(long object) throws PDFNetException;
    public native static double GetEndIndent(long object) throws PDFNetException;
    public native static boolean IsDisplayRtl(long object) throws PDFNetException;
    public native static double GetTextIndent(long object) throws PDFNetException;
    public native static double GetBorderThickness(long object) throws PDFNetException;

    public void addTabStop(double position) throws PDFNetException {
        AddTabStop(mImpl, position);
    }

    /**
     * Each call appends a new run on the native side and wraps the returned handle in a new
     * TextRun without a zero check.
     */
    public TextRun addText(String text) throws PDFNetException {
        return new TextRun(AddText(mImpl, text));
    }

    public void setDefaultTabStop(double distance) throws PDFNetException {
        SetDefaultTabStop(mImpl, distance);
    }

    public void setJustificationMode(TextJustification textJustification) throws PDFNetException {
        // Starts at 0, so e_text_justification_invalid, which no case matches, is sent as 0. A
        // null argument throws NullPointerException at the switch, before any native call.
        int _textJustification = 0;
        switch (textJustification) {
            case e_text_justify_left:
                _textJustification = 1;
                break;
            case e_text_justify_right:
                _textJustification = 2;
                break;
            case e_text_justify_center:
                _textJustification = 3;
                break;
        }
        SetJustificationMode(mImpl, _textJustification);
    }

    public void setSpacesPerTab(int spaces) throws PDFNetException {
        SetSpacesPerTab(mImpl, spaces);
    }

    public void setSpaceBefore(double space) throws PDFNetException {
        SetSpaceBefore(mImpl, space);
    }

    public void setSpaceAfter(double space) throws PDFNetException {
        SetSpaceAfter(mImpl, space);
    }

    public void setStartIndent(double indent) throws PDFNetException {
        SetStartIndent(mImpl, indent);
    }

    public void setEndIndent(double indent) throws PDFNetException {
        SetEndIndent(mImpl, indent);
    }

    /**
     * Stores the flag natively; isDisplayRtl reads it back.
     */
    public void setDisplayRtl(boolean displayRTL) throws PDFNetException {
        SetDisplayRtl(mImpl, displayRTL);
    }

    public void setTextIndent(double indent) throws PDFNetException {
        SetTextIndent(mImpl, indent);
    }

    /**
     * The width and the red, green and blue components are passed unchanged to the native call.
     */
    public void setBorder(double width, int red, int green, int blue) throws PDFNetException {
        SetBorder(mImpl, width, red, green, blue);
    }
    
    public int getSpacesPerTab() throws PDFNetException {
        return GetSpacesPerTab(mImpl);
    }

    public double getDefaultTabStop() throws PDFNetException {
        return GetDefaultTabStop(mImpl);
    }

    /**
     * Only forwards currentPos; which stop counts as the next one is decided on the native side.
     */
    public double getNextTabStop(double currentPos) throws PDFNetException {
        return GetNextTabStop(mImpl, currentPos);
    }

    public TextJustification getJustificationMode() throws PDFNetException {
        int _textJustification = GetJustificationMode(mImpl);
        // Maps the native code back to the enum: 3 gives e_text_justify_center, while 0 and any
        // unrecognised value, such as 7, give e_text_justification_invalid, so this never returns
        // null.
        switch (_textJustification) {
            case 1:
                return TextJustification.e_text_justify_left;
            case 2:
                return TextJustification.e_text_justify_right;
            case 3:
                return TextJustification.e_text_justify_center;
            case 0:
            default:
                return TextJustification.e_text_justification_invalid;
        }
    }

    public double getSpaceBefore() throws PDFNetException {
        return GetSpaceBefore(mImpl);
    }

    public double getSpaceAfter() throws PDFNetException {
        return GetSpaceAfter(mImpl);
    }

    public double getStartIndent() throws PDFNetException {
        return GetStartIndent(mImpl);
    }

    public double getEndIndent() throws PDFNetException {
        return GetEndIndent(mImpl);
    }

    public boolean isDisplayRtl() throws PDFNetException {
        return IsDisplayRtl(mImpl);
    }

    public double getTextIndent() throws PDFNetException {
        return GetTextIndent(mImpl);
    }

    public double getBorderThickness() throws PDFNetException {
        return GetBorderThickness(mImpl);
    }

    public enum TextJustification {
        e_text_justification_invalid(0),
        e_text_justify_left(1),
        e_text_justify_right(2),
        e_text_justify_center(3);

        /**
         * Holds the same codes as the two switches above, which hard-code the numbers rather than
         * reading this field.
         */
        private int value;
        /**
         * The static block fills this once with every constant keyed by its value. Because the
         * values are distinct, no entry is overwritten.
         */
        private static HashMap<Integer, TextJustification> byValue = new HashMap<Integer, TextJustification>();

        TextJustification(int value) {
            this.value = value;
        }

        static {
            for (TextJustification textJustification : TextJustification.values()) {
                byValue.put(textJustification.value, textJustification);
            }
        }
    }
}
