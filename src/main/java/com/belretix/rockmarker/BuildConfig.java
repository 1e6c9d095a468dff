package com.belretix.rockmarker;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.example.rockmarker.pro";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "full";
  public static final int VERSION_CODE = 11;
  public static final String VERSION_NAME = "1.2";

    public static final Integer DATABASE_VERSION = 7;
    public static final boolean LIMIT_MARKS = false;
}
