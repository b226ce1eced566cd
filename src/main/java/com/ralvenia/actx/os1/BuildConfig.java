package com.ralvenia.actx.os1;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ralvenia.actx.os1";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.2.215592";
  public static final int VERSION_CODE = 215592000;
}
