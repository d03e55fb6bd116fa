/*
 * Wraps a native distinguished name and answers attribute queries by passing this handle together
 * with an ObjectIdentifier's handle to native code. getAllAttributesAndValues turns a returned
 * array of handles into X501AttributeTypeAndValue wrappers, and release is zero-checked as in the
 * other wrappers.
 */
package com.soldebex.crypto;

import com.soldebex.common.PDFNetException;

public class X501DistinguishedName implements AutoCloseable {
  public static native void Destroy(long name);
  public X501DistinguishedName(long handle) {
    this.handle = handle;
  }

  public long __GetHandle() {
    return handle;
  }
  private long handle;

  public static native long[] GetAllAttributesAndValues(long name);
  public static native boolean HasAttribute(long name, long oid);
  public static native String[] GetStringValuesForAttribute(long name, long oid);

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
   * Creates one wrapper per returned handle, in the same order, so an empty handle array yields an
   * empty result; each element has its own destroy to call.
   */
  public com.soldebex.crypto.X501AttributeTypeAndValue[] getAllAttributesAndValues() throws PDFNetException {
    long[] tmp_ids_ = GetAllAttributesAndValues(handle);
    com.soldebex.crypto.X501AttributeTypeAndValue[] ret = new com.soldebex.crypto.X501AttributeTypeAndValue[tmp_ids_.length];
    for (int i=0; i<tmp_ids_.length; ++i) ret[i] = new com.soldebex.crypto.X501AttributeTypeAndValue(tmp_ids_[i]);
    return ret;
  }

  public boolean hasAttribute(com.soldebex.crypto.ObjectIdentifier oid) throws PDFNetException {
    return HasAttribute(handle, oid.__GetHandle());
  }

  public String[] getStringValuesForAttribute(com.soldebex.crypto.ObjectIdentifier oid) throws PDFNetException {
    return GetStringValuesForAttribute(handle, oid.__GetHandle());
  }

}
