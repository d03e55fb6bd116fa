/*
 * Plain bean with a getter and setter per field and no logic. Long and Integer fields are boxed,
 * so null stands for an unset value, matching the null that CursorDelegate's getLongDecrypt and
 * getInteger give for a missing or unreadable column; synced and verified are primitives and start
 * false on a new instance.
 */
package com.main.paywall.database.model;

/**
 * The one store subscription the paywall keeps, as stored in the subscription table.
 */
public class Subscription {
  /**
   * Long dates are kept exactly as given; this class applies no unit or range check.
   */
  private Long expirationDate;
  private String receiptInfo;
  private String receiptNumber;
  private Long startDate;
  private Long transactionDate;
  private String storeSKU;
  private String purchaseToken;
  /**
   * Primitive flags: an instance that never sets them reads as false, never null.
   */
  private boolean synced;
  private boolean verified;
  private String subUUID;
  private String signature;
  /**
   * Boxed, so an absent code stays null instead of reading as 0.
   */
  private Integer responseCode;
  /**
   * Stored as free text; nothing here limits which values are allowed.
   */
  private String storeType;

  public Long getExpirationDate() {
    return expirationDate;
  }

  public void setExpirationDate(Long expirationDate) {
    this.expirationDate = expirationDate;
  }

  public String getReceiptInfo() {
    return receiptInfo;
  }

  public void setReceiptInfo(String receiptInfo) {
    this.receiptInfo = receiptInfo;
  }

  public String getReceiptNumber() {
    return receiptNumber;
  }

  public void setReceiptNumber(String receiptNumber) {
    this.receiptNumber = receiptNumber;
  }

  public Long getStartDate() {
    return startDate;
  }

  public void setStartDate(Long startDate) {
    this.startDate = startDate;
  }

  public Long getTransactionDate() {
    return transactionDate;
  }

  public void setTransactionDate(Long transactionDate) {
    this.transactionDate = transactionDate;
  }

  public String getStoreSKU() {
    return storeSKU;
  }

  public void setStoreSKU(String storeSKU) {
    this.storeSKU = storeSKU;
  }

  public String getPurchaseToken() {
    return purchaseToken;
  }

  public void setPurchaseToken(String purchaseToken) {
    this.purchaseToken = purchaseToken;
  }

  public boolean isSynced() {
    return synced;
  }

  public void setSynced(boolean synced) {
    this.synced = synced;
  }

  public boolean isVerified() {
    return verified;
  }

  public void setVerified(boolean verified) {
    this.verified = verified;
  }

  public String getSubUUID() {
    return subUUID;
  }

  public void setSubUUID(String subUUID) {
    this.subUUID = subUUID;
  }

  public String getSignature() {
    return signature;
  }

  public void setSignature(String signature) {
    this.signature = signature;
  }

  public Integer getResponseCode() {
    return responseCode;
  }

  public void setResponseCode(Integer responseCode) {
    this.responseCode = responseCode;
  }

  public String getStoreType() {
    return storeType;
  }

  public void setStoreType(String storeType) {
    this.storeType = storeType;
  }
}
