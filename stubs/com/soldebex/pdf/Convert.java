// Stand-in for the PDF library's native core (the vendor's native PDF engine is not available): document conversion needs the engine, so it always fails.
package com.soldebex.pdf;

import com.soldebex.common.PDFNetException;
import com.soldebex.filters.SecondaryFileFilter;

public class Convert {
    public static DocumentConversion universalConversion(SecondaryFileFilter filter, ConversionOptions options) throws PDFNetException {
        throw new PDFNetException("Conversion needs the PDF engine");
    }

    public static DocumentConversion universalConversion(String path, ConversionOptions options) throws PDFNetException {
        throw new PDFNetException("Conversion needs the PDF engine");
    }
}
