// Stand-in for the PDF library's native core (the vendor's native PDF engine is not available): plain placeholder with only the members its callers use.
package com.soldebex.pdf;

import android.graphics.Bitmap;

public class PageObject {
    public CurvePainter curvePainter;
    public CurvePainter renderer;
    public int x;
    public int y;
    public int originX;
    public int originY;
    public int width;
    public int height;
    public int type;
    public long id;
    public boolean highlighted;
    public Bitmap bitmap;
}
