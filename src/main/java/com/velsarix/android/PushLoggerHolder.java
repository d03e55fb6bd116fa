/*
 * Creates the shared PNLogger once at class load and sets its level to PNLogLevel's default level.
 */
package com.velsarix.android;

import com.velsarix.android.enums.PNLogLevel;

public abstract class PushLoggerHolder {
  public static final PNLogger logger;

  static {
    PNLogger pushLogger = new PNLogger();
    PNLogLevel.Companion.getClass();
    pushLogger.level = PNLogLevel.Companion.getDefaultLevel();
    logger = pushLogger;
  }
}
