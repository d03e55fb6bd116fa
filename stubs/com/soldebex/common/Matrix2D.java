// Stand-in for the PDF library's native core (the vendor's native PDF engine is not available): a 2D transform.
package com.soldebex.common;

public class Matrix2D {
    private final long handle;

    public Matrix2D() {
        this.handle = 0;
    }

    private Matrix2D(long handle) {
        this.handle = handle;
    }

    public static Matrix2D __Create(long handle) {
        return new Matrix2D(handle);
    }
}
