package com.ixledor.gta;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ixledor.gta.ma.lordoftheocean";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "maLordOfTheOcean";
  public static final int VERSION_CODE = 40163;
  public static final String VERSION_NAME = "5.50.0";
}
