/*
 * Declares a zero constant, and class initialization also constructs one AppMessagesImpl.
 */
package com.velsarix.android;

public abstract class AppMessagesConstants {
  public static final int DEFAULT_VALUE;

  static {
    DEFAULT_VALUE = 0;
    new AppMessagesImpl();
  }
}
