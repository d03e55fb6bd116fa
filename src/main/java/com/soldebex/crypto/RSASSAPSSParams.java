package com.soldebex.crypto;

import com.soldebex.common.PDFNetException;

/**
 * 
 * RSA-PSS-specific algorithm parameter class. In order to perform RSA-PSS
 * operations, construct this class and pass it as a parameter to an
 * {@link com.soldebex.crypto.AlgorithmIdentifier} and set the algorithm identifier
 * to {@link com.soldebex.crypto.ObjectIdentifier.Predefined#RSASSA_PSS}.
 */
public class RSASSAPSSParams extends com.soldebex.crypto.AlgorithmParams {
  /**
   * Native entry points take raw handles; the getters return new handles that the caller wraps.
   */
  public static native long Create();
  public static native long CreateFromAlgoIdAndSaltLen(long id_, int saltLength_);
  public static native long GetDigestAlgorithm(long params);
  public static native long GetMaskGenAlgorithm(long params);
  public static native int GetSaltLength(long params);
  public static native int GetTrailerField(long params);
  public static native void SetDigestAlgorithm(long params, long id_);
  public static native void SetMaskGenAlgorithm(long params, long id_);
  public static native void SetSaltLength(long params, int saltLength_);
  public static native void SetTrailerField(long params, int trailerField_);
  public RSASSAPSSParams() throws PDFNetException {
    super(Create());
  }

  /**
   * Only the identifier's handle is passed; the identifier remains owned by the caller and must be
   * closed separately.
   */
  public RSASSAPSSParams(com.soldebex.crypto.AlgorithmIdentifier id, int saltLength) throws PDFNetException {
    super(CreateFromAlgoIdAndSaltLen(id.__GetHandle(), saltLength));
  }

  /**
   * Get hash function.
   * 
   * @return  the algorithm identifier for the hash function 
   */
  public com.soldebex.crypto.AlgorithmIdentifier getDigestAlgorithm() throws PDFNetException {
    // Each call wraps a new handle in a new AlgorithmIdentifier, which the caller must close.
    return new com.soldebex.crypto.AlgorithmIdentifier(GetDigestAlgorithm(__GetHandle()));
  }

  /**
   * Get mask generation function.
   * 
   * @return  mask generation function
   */
  public com.soldebex.crypto.AlgorithmIdentifier getMaskGenAlgorithm() throws PDFNetException {
    // Same ownership as getDigestAlgorithm: the returned identifier is the caller's to close.
    return new com.soldebex.crypto.AlgorithmIdentifier(GetMaskGenAlgorithm(__GetHandle()));
  }

  /**
   * Get salt length in bytes 
   * 
   * @return  saltLength 
   */
  public int getSaltLength() throws PDFNetException {
    return GetSaltLength(__GetHandle());
  }

  /**
   * Get trailer field value 
   */
  public int getTrailerField() throws PDFNetException {
    return GetTrailerField(__GetHandle());
  }

  /**
   * Set hash function 
   * 
   * @param id -- the algorithm identifier for the hash function 
   */
  public void setDigestAlgorithm(com.soldebex.crypto.AlgorithmIdentifier id) throws PDFNetException {
    // Only the handle is passed, so the caller still owns id and may close it after this call.
    SetDigestAlgorithm(__GetHandle(), id.__GetHandle());
  }

  /**
   * Set mask generation function.
   * 
   * @param id -- mask generation function
   */
  public void setMaskGenAlgorithm(com.soldebex.crypto.AlgorithmIdentifier id) throws PDFNetException {
    SetMaskGenAlgorithm(__GetHandle(), id.__GetHandle());
  }

  /**
   * Set salt length in bytes 
   * 
   * @param slt -- integer representing salt length in bytes 
   */
  public void setSaltLength(int slt) throws PDFNetException {
    // The value goes to native code unchecked on the Java side.
    SetSaltLength(__GetHandle(), slt);
  }

  /**
   * Set trailer field value 
   * 
   * @param trailerField -- trailer field value 
   */
  public void setTrailerField(int trailerField) throws PDFNetException {
    SetTrailerField(__GetHandle(), trailerField);
  }

}
