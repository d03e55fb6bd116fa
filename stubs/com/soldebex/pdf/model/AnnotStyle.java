// Stand-in for the PDF library's native core (the vendor's native PDF engine is not available): annotation style values of the tools library.
package com.soldebex.pdf.model;

public class AnnotStyle {
    private int color;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
