package com.kd.lan;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.kd.lan";
  public static final String BUILD_TYPE = "release";
  public static final String appId = "2";
  public static final String bugly_Id_M = "YOUR_BUGLY_APP_ID_M";
  public static final String bugly_Id_T = "YOUR_BUGLY_APP_ID_T";
  public static final String sy_Id = "YOUR_SHANYAN_APP_ID";
  public static final String HOST_URL_M = "https://api-prod.example";
  public static final String HOST_URL_P = "http://api-test.example";
  public static final String HOST_URL_T = "http://api-dev.example";
  public static final String HOST_WEB_URL_M = "http://web.example";
  public static final String HOST_WEB_URL_P = "http://web-test.example";
  public static final String HOST_WEB_URL_T = "http://web-test.example";
  public static final String IMAPPID_M = "YOUR_IM_APP_ID_M";
  public static final String IMAPPID_T = "YOUR_IM_APP_ID_T";
  public static final int VERSION_CODE = 200;
  public static final String VERSION_NAME = "2.0.0";
}
