// Stand-in for the PDF library's native core (the vendor's native PDF engine is not available): dictionary iterator; the stand-in dictionaries are iterated as empty.
package com.soldebex.sdf;

public class DictIterator {
    public boolean hasNext() {
        return false;
    }

    public Obj key() {
        return null;
    }

    public Obj value() {
        return null;
    }

    public void next() {
    }
}
