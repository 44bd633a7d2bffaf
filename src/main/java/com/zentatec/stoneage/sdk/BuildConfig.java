package com.zentatec.stoneage.sdk;

public final class BuildConfig {
  public static final String LIBRARY_PACKAGE_NAME = "com.zentatec.stoneage.sdk";
  public static final String BUILD_TYPE = "debug";
  public static final boolean DEBUG = true;
}
