// Stand-in for the PDF library's native core (the vendor's native PDF engine is not available): the SDF document handle.
package com.soldebex.sdf;

public class SDFDoc {
    public enum SaveMode {
        NO_FLAGS, COMPATIBILITY, INCREMENTAL, REMOVE_UNUSED, HEX_STRINGS, OMIT_XREF, LINEARIZED
    }

    private final long handle;

    private SDFDoc(long handle) {
        this.handle = handle;
    }

    public long __GetHandle() {
        return handle;
    }
}
