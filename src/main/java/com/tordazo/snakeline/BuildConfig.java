package com.tordazo.snakeline;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.tordazo.snakeline";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "baidu";
  public static final int VERSION_CODE = 10;
  public static final String VERSION_NAME = "1.0.9";
}
