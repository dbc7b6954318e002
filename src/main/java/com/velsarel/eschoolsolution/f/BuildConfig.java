package com.velsarel.eschoolsolution.f;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.velsarel.eschoolsolution";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "37.2";
  public static final int VERSION_CODE = 138;
}
