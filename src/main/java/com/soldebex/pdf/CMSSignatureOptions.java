package com.soldebex.pdf;

import com.soldebex.common.PDFNetException;

/**
 * A wrapper for CMS signature options.
 */
public class CMSSignatureOptions implements AutoCloseable {

    /**
     * Zero marks a released handle; destroy relies on this to run the native release at most once.
     */
    private long handle;

    /**
     * Wraps an existing native handle.
     */
    public CMSSignatureOptions(long impl) {
        // Takes over the given handle, so destroy, close or finalize later release it through this
        // object.
        this.handle = impl;
    }

    public long __GetHandle() {
        return handle;
    }

    /**
     * Creates a new option with default values.
     *
     * @throws PDFNetException An error occurred initializing the PDFNet library.
     */
    public CMSSignatureOptions() throws PDFNetException { this.handle = CMSSignatureOptions.Create(); }

    /**
     * Adds a timestamp token.
     *
     * @param timestampToken the timestamp token to use
     *
     * @throws PDFNetException An error occurred initializing the PDFNet library.
     */
    public void addTimestampToken(byte[] timestampToken) throws PDFNetException { CMSSignatureOptions.AddTimestampToken(handle, timestampToken); }

    /**
     * Manually destroys the underlying resources of the class.<br/>
     * Using this class is unsafe after calling this.
     *
     * @throws PDFNetException An error occurred initializing the PDFNet library.
     */
    public void destroy() throws PDFNetException {
        // The zero check makes repeated destroy calls harmless, e.g. close followed by finalize.
        if (this.handle != 0) {
            CMSSignatureOptions.Destroy(this.handle);
            // Reset after release so later calls skip the native Destroy.
            this.handle = 0;
        }
    }

    @Override
    public void close() throws PDFNetException {
        // Lets the object be used in try-with-resources.
        destroy();
    }

    @Override
    public void finalize() throws Throwable {
        // Releases the native handle if the owner never called close.
        destroy();
    }

    public static native long Create();

    public static native void AddTimestampToken(long op, byte[] token);

    public static native void Destroy(long op);
}
