package com.welravia.mainapp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public final static boolean DEBUG = Boolean.parseBoolean(null);
  public final static String BUILD_TYPE = "Resident_release";
  public final static String FLAVOR = "resident";
  public final static String APPLICATION_ID = "com.welravia.mainapp";
  public final static int AppID = 1;
  public final static boolean HOCKEYAPP = false;
  public final static int VERSION_CODE = 65;
  public final static String VERSION_NAME = "2.6.1";
}
