package com.taldedor.android.stwidoctus.idoctussemi;

/**
 * Automatically generated file. DO NOT MODIFY
 */
@SuppressWarnings("all")
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.taldedor.android.stwidoctus.idoctussemi";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 24003130;
  public static final String VERSION_NAME = "2.4.006";
}
