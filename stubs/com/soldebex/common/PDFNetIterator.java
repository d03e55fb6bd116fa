// Stand-in for the PDF engine's native iterator base (the vendor's native PDF library is not available).
package com.soldebex.common;

import java.util.Iterator;

public class PDFNetIterator<T> implements Iterator<T>, Cloneable {
    protected long impl;

    public static long NextD(long impl) {
        return 0;
    }

    public static long Clone(long impl) {
        return impl;
    }

    @Override
    public boolean hasNext() {
        return false;
    }

    @Override
    public T next() {
        // Once hasNext() is false, java.util.Iterator's contract has next() throw
        // NoSuchElementException; this stub returns null instead.
        return null;
    }

    @Override
    public Object clone() {
        return new PDFNetIterator<T>();
    }
}
