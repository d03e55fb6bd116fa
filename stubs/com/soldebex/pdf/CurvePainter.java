// Stand-in for the PDF library's native core (the vendor's native PDF engine is not available): plain placeholder with only the members its callers use.
package com.soldebex.pdf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

public class CurvePainter {
    public CurvePainter() {
    }

    public CurvePainter(Bitmap bitmap) {
    }

    public CurvePainter(int[] buffer) {
    }

    public static CurvePainter create(CurvePainter source) {
        return new CurvePainter();
    }

    public void setRect(Rect rect) {
    }

    public void setMultBlend(boolean multBlend) {
    }

    public void draw(Canvas canvas, float x, float y, double hzoom, double vzoom, double hzoom2, double vzoom2) {
    }
}
