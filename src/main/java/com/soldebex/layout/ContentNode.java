/*
 * Adds child iteration to a content element: the native side creates an iterator over this node,
 * and this node is passed as the iterator's owner.
 */
package com.soldebex.layout;

import com.soldebex.common.PDFNetException;

public class ContentNode extends ContentElement {

    public ContentNode(long impl) {
        super(impl);
    }

    public native static long GetContentNodeIterator(long object) throws PDFNetException;

    public ContentNodeIterator getContentNodeIterator() throws PDFNetException {
        return new ContentNodeIterator(GetContentNodeIterator(mImpl), this);
    }
}
