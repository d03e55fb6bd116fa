// Stand-in for the PDF engine's option-dictionary base class (the vendor's native PDF library is
// not available); options are kept in an in-memory Obj.
package com.soldebex.pdf;

import com.soldebex.common.PDFNetException;
import com.soldebex.sdf.Obj;

public class OptionsBase {
    protected Obj mDict = new Obj();

    public OptionsBase() {
    }

    public OptionsBase(String json) {
    }

    public long getHandle() throws PDFNetException {
        return mDict.__GetHandle();
    }

    protected ColorPt colorPtFromNumber(double number) {
        int argb = (int) (long) number;
        return new ColorPt(((argb >> 16) & 255) / 255.0, ((argb >> 8) & 255) / 255.0, (argb & 255) / 255.0);
    }

    protected double colorPtToNumber(ColorPt color) {
        int r = (int) Math.round(color.get(0) * 255), g = (int) Math.round(color.get(1) * 255), b = (int) Math.round(color.get(2) * 255);
        return (double) (0xFF000000L | (r << 16) | (g << 8) | b);
    }

    protected void insertRectCollection(String key, RectCollection value, int index) throws PDFNetException {
        mDict.put(key + index, value.rects);
    }

    protected void putText(String key, String value) throws PDFNetException {
        mDict.put(key, value);
    }

    protected void putBool(String key, boolean value) throws PDFNetException {
        mDict.put(key, value);
    }

    protected void putNumber(String key, double value) throws PDFNetException {
        mDict.put(key, value);
    }
}
