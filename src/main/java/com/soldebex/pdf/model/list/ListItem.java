/*
 * Marks list entries as headers or content, with two layout constants.
 */
package com.soldebex.pdf.model.list;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface ListItem {
    int LAYOUT_HEADER = 0;
    int LAYOUT_CONTENT = 1;

    boolean isHeader();
}
