/*
 * Wraps a native algorithm identifier behind a long handle and releases it once. Each public
 * constructor calls a static native factory with an enum's integer value or another wrapper's
 * handle, then stores the returned handle through the long constructor. destroy, close and
 * finalize all lead to the same zero-checked release.
 */
package com.soldebex.crypto;

import com.soldebex.common.PDFNetException;

public class AlgorithmIdentifier implements AutoCloseable {
  public static native void Destroy(long identifier);
  public AlgorithmIdentifier(long handle) {
    this.handle = handle;
  }

  public long __GetHandle() {
    return handle;
  }
  /**
   * Zero means no native object is held; destroy sets it to zero after releasing it, so later
   * calls do nothing.
   */
  private long handle;
  public static native long CreateFromPredefined(int predefined);
  public static native long CreateFromObjectIdentifier(long oid);
  public static native long CreateFromDigestAlgorithm(int digestAlgorithm);
  public static native long CreateFromPredefinedAndParams(int predefined, long params);
  public static native long CreateFromObjectIdentifierAndParams(long oid, long params);
  public static native long CreateFromDigestAlgorithmAndParams(int digestAlgorithm, long params);

  public AlgorithmIdentifier(com.soldebex.crypto.ObjectIdentifier.Predefined predefined) throws PDFNetException {
    this(CreateFromPredefined(predefined.getValue()));
  }

  public AlgorithmIdentifier(com.soldebex.crypto.ObjectIdentifier oid) throws PDFNetException {
    this(CreateFromObjectIdentifier(oid.__GetHandle()));
  }

  public AlgorithmIdentifier(com.soldebex.crypto.DigestAlgorithm digestAlgorithm) throws PDFNetException {
    this(CreateFromDigestAlgorithm(digestAlgorithm.value));
  }

  public AlgorithmIdentifier(com.soldebex.crypto.ObjectIdentifier.Predefined predefined, com.soldebex.crypto.AlgorithmParams params) throws PDFNetException {
    // Only the handle of params is passed, so params remains a separate wrapper with its own
    // destroy.
    this(CreateFromPredefinedAndParams(predefined.getValue(), params.__GetHandle()));
  }

  public AlgorithmIdentifier(com.soldebex.crypto.ObjectIdentifier oid, com.soldebex.crypto.AlgorithmParams params) throws PDFNetException {
    this(CreateFromObjectIdentifierAndParams(oid.__GetHandle(), params.__GetHandle()));
  }

  public AlgorithmIdentifier(com.soldebex.crypto.DigestAlgorithm digestAlgorithm, com.soldebex.crypto.AlgorithmParams params) throws PDFNetException {
    this(CreateFromDigestAlgorithmAndParams(digestAlgorithm.value, params.__GetHandle()));
  }

  @Override
  public void close() throws PDFNetException {
    destroy();
  }

  public void destroy() throws PDFNetException {
    // Checking for zero means a second close, or a close followed by finalize, skips the native
    // release.
    if (0 != handle) {
      Destroy(handle);
      handle = 0;
    }
  }

  @Override
  public void finalize() throws Throwable {
    // Runs when the garbage collector reaches an instance that was never closed, so a handle that
    // is still nonzero is released here.
    destroy();
  }

}
