// Stand-in for the PDF library's native core (the vendor's native PDF engine is not available): page iterator over an empty document.
package com.soldebex.pdf;

import com.soldebex.common.PDFNetIterator;

public class PageIterator extends PDFNetIterator<Page> {
}
