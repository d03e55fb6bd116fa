// Stand-in for the PDF engine's SDF document (the vendor's native PDF library is not available).
package com.soldebex.sdf;

public class Doc {
    private final long handle;

    private Doc(long handle) {
        this.handle = handle;
    }

    public long __GetHandle() {
        return handle;
    }
}
