// Stand-in for the PDF library's native core (the vendor's native PDF engine is not available): plain placeholder with only the members its callers use.
package com.soldebex.pdf;

import android.graphics.Canvas;

public class CurvePainter {
    public static CurvePainter create(CurvePainter source) {
        return new CurvePainter();
    }

    public void draw(Canvas canvas, float x, float y, double hzoom, double vzoom, double hzoom2, double vzoom2) {
    }
}
