package com.evsanor.HelloRunner;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.evsanor.HelloRunner";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "anzhi";
  public static final int VERSION_CODE = 38;
  public static final String VERSION_NAME = "2.1.3";
}
