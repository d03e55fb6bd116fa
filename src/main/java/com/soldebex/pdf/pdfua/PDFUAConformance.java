/*
 * Wraps a native PDF/UA conversion object addressed by a long handle. The no-argument constructor
 * creates one natively, while the handle constructor and __Create adopt an existing one.
 * autoConvert passes the handle, the two paths and the options dictionary handle to native code.
 * destroy, close and finalize all release the handle through destroy.
 */
package com.soldebex.pdf.pdfua;

import com.soldebex.common.PDFNetException;

public class PDFUAConformance implements AutoCloseable {
    private long handle;
    public PDFUAConformance(long handle) {
        this.handle = handle;
    }
    public static PDFUAConformance __Create(long handle) {
        return new PDFUAConformance(handle);
    }
    public long __GetHandle() {
        return handle;
    }
    public class Level {
        public static final int e_ua_level1 = 0;
    }

    @Override
    public void close() throws PDFNetException {
        destroy();
    }

    public void destroy() throws PDFNetException {
        // Zeroing the handle after Destroy makes later calls from close or finalize do nothing, so
        // the native object is freed once.
        if (handle != 0) {
            Destroy(handle);
            handle = 0;
        }
    }

    @Override
    public void finalize() throws Throwable {
        destroy();
    }

    public PDFUAConformance() {
        handle = Create();
    }

    public void autoConvert(String outputPath, String tmpFolder) throws PDFNetException {
        autoConvert(outputPath, tmpFolder, new PDFUAOptions());
    }

    public void autoConvert(String outputPath, String tmpFolder, PDFUAOptions options) throws PDFNetException {
        // options must not be null, since its dictionary handle is read before the native call.
        AutoConvert(handle, outputPath, tmpFolder, options.getNativeHandle());
    }

    public static native long Create();
    public static native void AutoConvert(long handle, String outputPath, String tmpFolder, long options);
    public static native void Destroy(long handle);
}
