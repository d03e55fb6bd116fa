/*
 * Fills a table indexed by PNLogLevel ordinal in which each case number is one above its ordinal,
 * so ordinal 0 gives 1 and ordinal 5 gives 6.
 */
package com.velsarix.android;

import com.velsarix.android.enums.PNLogLevel;

/**
 * Ordinal lookup table for switches over {@link PNLogLevel}.
 */
public abstract class PNLogLevelSwitch {
  static {
    // The table is sized to the enum's constant count, so PNLogLevel needs at least six constants
    // or the write to index 5 throws ArrayIndexOutOfBoundsException, which these handlers do not
    // catch.
    int[] is = new int[PNLogLevel.values().length];
    try {
      is[0] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      PNLogLevel.Companion companion = PNLogLevel.Companion;
      is[1] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      PNLogLevel.Companion companion = PNLogLevel.Companion;
      is[2] = 3;
    } catch (NoSuchFieldError e) {}
    try {
      PNLogLevel.Companion companion = PNLogLevel.Companion;
      is[3] = 4;
    } catch (NoSuchFieldError e) {}
    try {
      PNLogLevel.Companion companion = PNLogLevel.Companion;
      is[4] = 5;
    } catch (NoSuchFieldError e) {}
    try {
      PNLogLevel.Companion companion = PNLogLevel.Companion;
      is[5] = 6;
    } catch (NoSuchFieldError e) {}
  }
}
