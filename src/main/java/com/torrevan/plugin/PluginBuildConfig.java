/*
 * Compile-time build constants for the plugin: a release build with debug off, application id
 * com.torrevan.plugin, version name 1.0 and version code 1.
 */
package com.torrevan.plugin;

public final class PluginBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.torrevan.plugin";
  @Deprecated
  public static final String LEGACY_APPLICATION_ID = "com.torrevan.plugin";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "sdkvendor";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
