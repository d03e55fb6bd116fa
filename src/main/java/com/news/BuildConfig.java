package com.news;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.apptivateme.next.sdut";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "sdut";
  public static final int VERSION_CODE = 179;
  public static final String VERSION_NAME = "4.0.38";
  public static final boolean ENABLE_DATADOG = false;
  public static final Integer VERBOSITY_LOG_LEVEL = 5;
  public static final boolean SHOW_UNKNOWN_BLOCKS = false;
  public static final boolean ENABLE_FEATURED_PROMOS = false;
  public static final String SDUT_DOMAIN = "sandiegouniontribune.com";
  public static final String LAT_DOMAIN = "latimes.com";
  public static final boolean ENABLE_LOGCAT = false;
  public static final boolean ENABLE_PODCAST = true;
}
