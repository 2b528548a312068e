/*
 * Compile-time build constants for this library: debug flag, application id, build type, flavor
 * and version; being static finals, they are inlined into callers.
 */
package com.torrevan.baselib;

public final class AppConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.torrevan.baselib";
  /**
   * @deprecated
   * Same value as {@link #APPLICATION_ID}.
   */
  @Deprecated
  public static final String APPLICATION_ID_LEGACY = "com.torrevan.baselib";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "partner";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
