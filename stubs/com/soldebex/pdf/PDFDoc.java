// Stand-in for the PDF engine's PDF document (the vendor's native PDF library is not available).
package com.soldebex.pdf;

public class PDFDoc {
    private final long handle;

    private PDFDoc(long handle) {
        this.handle = handle;
    }

    public static PDFDoc __Create(long handle) {
        return handle == 0 ? null : new PDFDoc(handle);
    }

    public long __GetHandle() {
        return handle;
    }
}
