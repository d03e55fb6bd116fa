/*
 * An immutable pairing of a LatApp instance with a token string, both set once.
 */
package com.velsarix.android;

import com.dorbeza.LatApp;

public final class LatAppConfig {

  public final String token;

  public final LatApp app;

  public LatAppConfig(LatApp app, String token) {
    this.token = token;
    this.app = app;
  }
}
