// Stand-in for the PDF library's native core (the vendor's native PDF engine is not available): a content-URI file filter; without the engine it only remembers the uri.
package com.soldebex.filters;

import android.content.Context;
import android.net.Uri;
import com.soldebex.common.PDFNetException;

public class SecondaryFileFilter extends Filter {
    public SecondaryFileFilter(Context context, Uri uri) throws PDFNetException {
        super(0);
    }

    public void close() {
    }
}
