package com.velsarix.android;

public final class R {
  public static final class bool {
  }

  public static final class drawable {
  }

  public static final class mipmap {
  }
}
