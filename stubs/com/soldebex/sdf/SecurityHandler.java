// Stand-in for the PDF engine's security handler (the vendor's native PDF library is not available).
package com.soldebex.sdf;

public class SecurityHandler implements AutoCloseable {
    protected long impl;

    protected SecurityHandler(long impl, Object ref) {
        this.impl = impl;
    }

    public boolean getPermission(int permission) {
        return false;
    }

    @Override
    public void close() {
    }
}
