package com.velsarix.android;

/**
 * Holds the registry instance.
 */
public abstract class RegistryHolder {

  /**
   * The registry instance.
   */
  public static final PushSdkUserProfile registry = new PushSdkUserProfile();
}
