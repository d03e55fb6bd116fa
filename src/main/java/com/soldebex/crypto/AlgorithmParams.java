/*
 * Abstract base that holds a native parameter handle for subclasses, which pass a factory result
 * to the long constructor and read it back through __GetHandle for their native calls.
 */
package com.soldebex.crypto;

import com.soldebex.common.PDFNetException;

public abstract class AlgorithmParams implements AutoCloseable {
  public static native void Destroy(long params);
  public AlgorithmParams(long handle) {
    this.handle = handle;
  }

  public long __GetHandle() {
    return handle;
  }
  private long handle;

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

}
