// Stand-in for the PDF library's native core (the vendor's native PDF engine is not available): writing content needs the engine, so begin fails.
package com.soldebex.pdf;

import com.soldebex.common.PDFNetException;
import com.soldebex.sdf.Obj;

public class ElementWriter {
    public ElementWriter() throws PDFNetException {
    }

    public void begin(PDFDoc doc) throws PDFNetException {
        throw new PDFNetException("PDFNet is not initialized");
    }

    public void writeElement(Element element) throws PDFNetException {
    }

    public Obj end() throws PDFNetException {
        return null;
    }

    public void destroy() throws PDFNetException {
    }
}
