// Stand-in for the PDF library's native core (the vendor's native PDF engine is not available): a set of SDF objects.
package com.soldebex.sdf;

import com.soldebex.common.PDFNetException;

public class ObjSet {
    public ObjSet() throws PDFNetException {
    }

    public Obj createDict() throws PDFNetException {
        return new Obj();
    }
}
