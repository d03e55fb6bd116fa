package com.soldebex.crypto;

import com.soldebex.common.PDFNetException;

/**
 * Native certificate wrapper; every object returned by its getters holds a separate handle to
 * close.
 */
public class X509Certificate implements AutoCloseable {
  public static native void Destroy(long cert);
  public X509Certificate(long handle) {
    this.handle = handle;
  }

  public long __GetHandle() {
    return handle;
  }
  private long handle;

  public static native long CreateFromFile(String path);
  public static native long CreateFromBuffer(byte[] buffer);
  public static native String GetFingerprint(long cert, int algorithm);
  public static native long GetSubjectField(long cert);
  public static native long GetIssuerField(long cert);
  public static native long GetNotBeforeEpochTime(long cert);
  public static native long GetNotAfterEpochTime(long cert);
  public static native int GetRawX509VersionNumber(long cert);
  public static native byte[] GetSerialNumber(long cert);
  public static native long[] GetExtensions(long cert);
  public static native byte[] GetData(long cert);
  public static native String ToString(long cert);

  /**
   * Creates a new X509 certificate instance from a file.
   * 
   * @param filepath -- the file containing the X509 certificate
   */
  public X509Certificate(String filepath) throws PDFNetException {
    // Creation happens in native code before the handle is adopted; failure there surfaces from
    // CreateFromFile.
    this(CreateFromFile(filepath));
  }

  /**
   * Creates a new X509 certificate instance from a buffer.
   * 
   * @param buffer -- the buffer containing the X509 certificate
   */
  public X509Certificate(byte[] buffer) throws PDFNetException {
    this(CreateFromBuffer(buffer));
  }

  @Override
  public void close() throws PDFNetException {
    destroy();
  }

  public void destroy() throws PDFNetException {
    // Guarded so the native release runs at most once per handle.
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
   * 
   * Generates and returns a fingerprint.
   * 
   * @param algorithm -- the fingerprint hash algorithm
   * 
   * @return the fingerprint.
   */
  public String getFingerprint(com.soldebex.crypto.DigestAlgorithm algorithm) throws PDFNetException {
    return GetFingerprint(handle, algorithm.value);
  }

  /**
   * Returns a 256 bit fingerprint hash.
   * 
   * @return the fingerprint.
   */
  public String getFingerprint() throws PDFNetException {
    // Defaults to SHA-256 by delegating to the overload with DigestAlgorithm.e_sha256.
    return getFingerprint(DigestAlgorithm.e_sha256);
  }

  /**
   * Returns the subject distinguished name.
   */
  public com.soldebex.crypto.X501DistinguishedName getSubjectField() throws PDFNetException {
    // A new distinguished name wrapper is made per call, so repeated calls give distinct objects
    // to close.
    return new com.soldebex.crypto.X501DistinguishedName(GetSubjectField(handle));
  }

  /**
   * Returns the issuer distinguished name.
   */
  public com.soldebex.crypto.X501DistinguishedName getIssuerField() throws PDFNetException {
    return new com.soldebex.crypto.X501DistinguishedName(GetIssuerField(handle));
  }

  /**
   * Returns the certificate's not before date in epoch time.
   */
  public long getNotBeforeEpochTime() throws PDFNetException {
    // The epoch value is returned as native code reports it, with no unit conversion here.
    return GetNotBeforeEpochTime(handle);
  }

  /**
   * Returns the certificate's not after date in epoch time.
   */
  public long getNotAfterEpochTime() throws PDFNetException {
    return GetNotAfterEpochTime(handle);
  }

  /**
   * Returns the X509 certificate version number.
   */
  public int getRawX509VersionNumber() throws PDFNetException {
    return GetRawX509VersionNumber(handle);
  }

  /**
   * Returns the certificate's serial number.
   */
  public byte[] getSerialNumber() throws PDFNetException {
    return GetSerialNumber(handle);
  }

  /**
   * Returns an array of the X.509 extensions in this certificate.
   * @return An array of the X.509 extensions in this certificate.
   */
  public com.soldebex.crypto.X509Extension[] getExtensions() throws PDFNetException {
    // One X509Extension is created per native handle; callers must close each element.
    long[] tmp_ids_ = GetExtensions(handle);
    com.soldebex.crypto.X509Extension[] ret = new com.soldebex.crypto.X509Extension[tmp_ids_.length];
    for (int i=0; i<tmp_ids_.length; ++i) ret[i] = new com.soldebex.crypto.X509Extension(tmp_ids_[i]);
    return ret;
  }

  /**
   * Returns the certificate's raw data.
   */
  public byte[] getData() throws PDFNetException {
    return GetData(handle);
  }

  /**
   * Returns a string representation of the certificate.
   */
  @Override
  public String toString() {
    // toString declares no checked exception, so it calls native code directly; after destroy it
    // passes a zero handle.
    return ToString(handle);
  }

}
