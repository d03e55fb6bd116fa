/*
 * Wraps a native certificate extension handle and reads its identifier, critical flag, data and
 * text form through native getters that take the handle. Unlike the other wrappers here,
 * getObjectIdentifier returns the raw long handle rather than an ObjectIdentifier wrapper.
 */
package com.soldebex.crypto;

import com.soldebex.common.PDFNetException;

public class X509Extension implements AutoCloseable {
  public static native void Destroy(long ext);
  public X509Extension(long handle) {
    this.handle = handle;
  }

  public long __GetHandle() {
    return handle;
  }
  private long handle;

  public static native long GetObjectIdentifier(long ext);
  public static native boolean IsCritical(long ext);
  public static native int[] GetData(long ext);
  public static native String ToString(long ext);

  @Override
  public void close() throws PDFNetException {
    destroy();
  }

  public void destroy() throws PDFNetException {
    if (0 != handle) {
      Destroy(handle);
      handle = 0;
    }
  }

  @Override
  public void finalize() throws Throwable {
    destroy();
  }

  public long getObjectIdentifier() throws PDFNetException {
    return GetObjectIdentifier(handle);
  }

  public boolean isCritical() throws PDFNetException {
    return IsCritical(handle);
  }

  public int[] getData() throws PDFNetException {
    return GetData(handle);
  }

  /**
   * Declares no exception because Object.toString declares none, so it calls the native method
   * directly.
   */
  @Override
  public String toString() {
    return ToString(handle);
  }

}
