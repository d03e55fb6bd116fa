/*
 * Wraps one native attribute-type-and-value pair, exposing its type as a new ObjectIdentifier
 * wrapper and its value as a Java string, with a zero-checked release through destroy, close or
 * finalize.
 */
package com.soldebex.crypto;

import com.soldebex.common.PDFNetException;

public class X501AttributeTypeAndValue implements AutoCloseable {
  public static native void Destroy(long pair);
  public X501AttributeTypeAndValue(long handle) {
    this.handle = handle;
  }

  public long __GetHandle() {
    return handle;
  }
  private long handle;

  public static native long GetAttributeTypeOID(long pair);
  public static native String GetStringValue(long pair);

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

  /**
   * Each call builds a fresh wrapper around the returned handle, and that wrapper is closed
   * separately from this pair.
   */
  public com.soldebex.crypto.ObjectIdentifier getAttributeTypeOID() throws PDFNetException {
    return new com.soldebex.crypto.ObjectIdentifier(GetAttributeTypeOID(handle));
  }

  public String getStringValue() throws PDFNetException {
    return GetStringValue(handle);
  }

}
