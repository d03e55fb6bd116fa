/*
 * Holds a user's identity, access and subscription details as plain strings. The cursor delegator
 * fills it when a row is decrypted and reads it back when the user is encrypted for storage. Apart
 * from isLinked, every method is a plain getter or setter with no validation.
 */
package com.main.paywall.database.model;

public class User {
  private String uuid;
  /**
   * A second identifier, stored in its own column alongside uuid.
   */
  private String uuid2;
  private String displayName;
  private String userId;
  private String accessLevel;
  private String accessExpiry;
  private String accessPurchaseLocation;
  private String singedInThrough;
  private String subscriptionProvider;
  private String extra1;
  private String extra2;

  public String getAccessExpiry() {
    return accessExpiry;
  }

  public String getAccessLevel() {
    return accessLevel;
  }

  public String getAccessPurchaseLocation() {
    return accessPurchaseLocation;
  }

  public String getDisplayName() {
    return displayName;
  }

  public String getExtra1() {
    return extra1;
  }

  public String getExtra2() {
    return extra2;
  }

  public String getSingedInThrough() {
    return singedInThrough;
  }

  public String getSubscriptionProvider() {
    return subscriptionProvider;
  }

  public String getUserId() {
    return userId;
  }

  public String getUuid() {
    return uuid;
  }

  public String getUuid2() {
    return uuid2;
  }

  /**
   * A user counts as linked when the subscription provider is anything other than the exact text
   * "NONE". The comparison is case-sensitive, so "none" counts as linked. The provider must be set
   * before this is called, because contentEquals is invoked on it directly.
   */
  public boolean isLinked() {
    return !subscriptionProvider.contentEquals("NONE");
  }

  public void setAccessExpiry(String accessExpiry) {
    this.accessExpiry = accessExpiry;
  }

  public void setAccessLevel(String accessLevel) {
    this.accessLevel = accessLevel;
  }

  public void setAccessPurchaseLocation(String accessPurchaseLocation) {
    this.accessPurchaseLocation = accessPurchaseLocation;
  }

  public void setDisplayName(String displayName) {
    this.displayName = displayName;
  }

  public void setExtra1(String extra1) {
    this.extra1 = extra1;
  }

  public void setExtra2(String extra2) {
    this.extra2 = extra2;
  }

  public void setSingedInThrough(String singedInThrough) {
    this.singedInThrough = singedInThrough;
  }

  public void setSubscriptionProvider(String subscriptionProvider) {
    this.subscriptionProvider = subscriptionProvider;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public void setUuid(String uuid) {
    this.uuid = uuid;
  }

  public void setUuid2(String uuid2) {
    this.uuid2 = uuid2;
  }
}
