package com.zentatec.stoneage;

public final class BuildConfig {
  public static final String APPLICATION_ID = "com.zentatec.stoneage";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.2.904";
  public static final boolean DEBUG = false;
  public static final int VERSION_CODE = 901;
}
