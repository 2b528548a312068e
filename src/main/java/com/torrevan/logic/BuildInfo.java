/*
 * Build-time constants for this package: package name, release build type, channel flavor, version
 * code 1 and name 1.0, with the debug flag fixed to false.
 */
package com.torrevan.logic;

/**
 * 包名和渠道号以及是否为debug版本
 */

public final class BuildInfo
{
	public static final boolean IS_DEBUG=false;
	
	// 包名
	public static final String PACKAGE_NAME = "com.torrevan.logic";
	@Deprecated
	public static final String LEGACY_PACKAGE_NAME = "com.torrevan.logic";
	/** 构建类型 */
	public static final String BUILD_TYPE = "release";
	/** 渠道 */
	public static final String FLAVOR = "examplebrand";
	
	// versionCode
	public static final int VERSION_CODE = 1;
	// versionName
	public static final String VERSION_NAME = "1.0";
	
	
	
	
}
