// Stand-in for the PDF engine's data filter (the vendor's native PDF library is not available).
package com.soldebex.filters;

public class Filter {
    private final long handle;

    protected Filter(long handle) {
        this.handle = handle;
    }

    public long __GetHandle() {
        return handle;
    }
}
