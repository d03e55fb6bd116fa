// Stand-in for the PDF library's native core (the vendor's native PDF engine is not available): a PDF action handle.
package com.soldebex.pdf;

import com.soldebex.common.PDFNetException;

public class Action {
    public static final int e_URI = 5;

    public long handle;

    /**
     * In this stub createURI always throws, whatever the arguments, so no URI action can ever be
     * made.
     */
    public static Action createURI(PDFDoc doc, String uri) throws PDFNetException {
        throw new PDFNetException("PDFNet is not initialized");
    }

    public Action(long handle) {
        this.handle = handle;
    }

    public Action(long handle, Object ref) {
        this(handle);
    }

    public Action(com.soldebex.sdf.Obj obj) throws PDFNetException {
        this.handle = obj == null ? 0 : obj.__GetHandle();
    }

    public boolean isValid() throws PDFNetException {
        return handle != 0;
    }

    public int getType() throws PDFNetException {
        return 0;
    }

    public com.soldebex.sdf.Obj getSDFObj() throws PDFNetException {
        return null;
    }

    public com.soldebex.sdf.Obj GetNext() throws PDFNetException {
        return null;
    }

    public long __GetHandle() {
        return handle;
    }
}
