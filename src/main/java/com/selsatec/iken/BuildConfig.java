package com.selsatec.iken;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.selsatec.iken";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 244;
  public static final String VERSION_NAME = "1.0.16";
}
