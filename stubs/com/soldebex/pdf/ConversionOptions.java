// Stand-in for the PDF engine's conversion-options base (the vendor's native PDF library is not available).
package com.soldebex.pdf;

import com.soldebex.common.PDFNetException;

public class ConversionOptions extends OptionsBase {
    public ConversionOptions() throws PDFNetException {
    }

    public ConversionOptions(String json) throws PDFNetException {
        super(json);
    }
}
