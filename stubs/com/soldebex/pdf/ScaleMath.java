// Stand-in for the PDF library's native core (the vendor's native PDF engine is not available): plain placeholder with only the members its callers use.
package com.soldebex.pdf;

public class ScaleMath {
    public static final class Anchored {
        public static float farEdge(float extent, float anchor, float diff, float scale) {
            return anchor + (extent - anchor) * scale;
        }
    }
}
