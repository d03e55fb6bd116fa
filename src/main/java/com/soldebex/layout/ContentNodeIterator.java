/*
 * Iterates a node's children through a native iterator handle and yields each one as a plain
 * ContentElement for callers to narrow with as* methods. The owner reference keeps the creating
 * node reachable, and clones share it.
 */
package com.soldebex.layout;

import com.soldebex.common.PDFNetIterator;

public class ContentNodeIterator extends PDFNetIterator<ContentElement> {
    private Object owner;
    public ContentNodeIterator(long impl, Object owner) {
        this.impl = impl;
        this.owner = owner;
    }

    @Override
    public Object clone() {
        return new ContentNodeIterator(Clone(impl), this.owner);
    }

    @Override
    public ContentElement next() {
        return new ContentElement(PDFNetIterator.NextD(impl));
    }
}
