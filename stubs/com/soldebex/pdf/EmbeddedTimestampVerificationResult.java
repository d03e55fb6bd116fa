// Stand-in for the PDF engine's timestamp verification result (the vendor's native PDF library is not available).
package com.soldebex.pdf;

public class EmbeddedTimestampVerificationResult {
    private final long handle;

    public EmbeddedTimestampVerificationResult(long handle) {
        this.handle = handle;
    }
}
