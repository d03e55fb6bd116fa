/*
 * Wraps a native object identifier handle built by a static native factory from a predefined enum
 * constant, a digest algorithm value or a raw int array, and the long constructor stores the
 * result. getRawValue reads the components back as an int array, and destroy releases the handle
 * at most once.
 */
package com.soldebex.crypto;

import com.soldebex.common.PDFNetException;

public class ObjectIdentifier implements AutoCloseable {
  public static native void Destroy(long identifier);
  public ObjectIdentifier(long handle) {
    this.handle = handle;
  }

  public long __GetHandle() {
    return handle;
  }
  private long handle;
  public static native long CreateFromPredefined(int predefined);
  public static native long CreateFromDigestAlgorithm(int digestAlgorithm);
  public static native long CreateFromIntArr(int[] value);
  public static native int[] GetRawValue(long oid);

  /**
   * getValue supplies the number passed to CreateFromPredefined; for example, SHA256 passes 9.
   * Because each number is set explicitly rather than taken from ordinal, reordering the constants
   * does not change what is sent.
   */
  public enum Predefined {
    common_name(0),
    surname(1),
    country_name(2),
    locality_name(3),
    state_or_province_name(4),
    street_address(5),
    organization_name(6),
    organizational_unit_name(7),
    SHA1(8),
    SHA256(9),
    SHA384(10),
    SHA512(11),
    RIPEMD160(12),
    RSA_encryption_PKCS1(13),
    RSASSA_PSS(14),
    MGF1(15)
    ;
    private final int value;

    private Predefined(int value) {
      this.value = value;
    }

    public final int getValue() {
      return this.value;
    }
  }

  public ObjectIdentifier(com.soldebex.crypto.ObjectIdentifier.Predefined predefined) throws PDFNetException {
    this(CreateFromPredefined(predefined.getValue()));
  }

  public ObjectIdentifier(com.soldebex.crypto.DigestAlgorithm digestAlgorithm) throws PDFNetException {
    this(CreateFromDigestAlgorithm(digestAlgorithm.value));
  }

  public ObjectIdentifier(int[] value) throws PDFNetException {
    this(CreateFromIntArr(value));
  }

  public int[] getRawValue() throws PDFNetException {
    return GetRawValue(handle);
  }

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
