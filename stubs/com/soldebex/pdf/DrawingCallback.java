// Stand-in for the PDF library's native core (the vendor's native PDF engine is not available): plain placeholder with only the members its callers use.
package com.soldebex.pdf;

public class DrawingCallback {
    public void showProgressIndicator() {
    }

    public void setEdgeReached(boolean reached) {
    }
}
