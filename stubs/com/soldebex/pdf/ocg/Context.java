// Stand-in for the PDF library's native core (the vendor's native PDF engine is not available): an optional-content context handle.
package com.soldebex.pdf.ocg;

public class Context {
    private final long handle;

    private Context(long handle) {
        this.handle = handle;
    }

    public static Context __Create(long handle, Object ref) {
        return handle == 0 ? null : new Context(handle);
    }

    public long __GetHandle() {
        return handle;
    }
}
