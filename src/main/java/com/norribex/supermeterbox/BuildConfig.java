package com.norribex.supermeterbox;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.sonel.supermeterbox";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "sonel";
  public static final int VERSION_CODE = 74;
  public static final String VERSION_NAME = "2.4.25";
}
