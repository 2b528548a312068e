/*
 * Collects the package names of installed apps, optionally dropping those flagged as preinstalled
 * or updated system apps. Each kept name, and a separator line for each dropped one, is written to
 * the log under "EDF_SDK".
 */
package com.torrevan.plugin.antiaddiction.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PackageScanner {

    public static List<String> getInstalledPackageNames(Context context, boolean filterSystemApps) {
        List<String> packageList = new ArrayList<>();
        // Any Throwable, including one from the package manager, is swallowed and the names
        // gathered so far are returned. The caller gets a possibly partial or empty list rather
        // than an exception.
        try {
            PackageManager pm = context.getPackageManager();
            List<PackageInfo> packages = pm.getInstalledPackages(
                    PackageManager.GET_ACTIVITIES |
                            PackageManager.GET_SERVICES
            );

            for (PackageInfo pkg : packages) {
                String packageName = pkg.packageName;

                if (filterSystemApps) {
                    // 过滤系统预装和更新的系统应用
                    if (!isSystemPackage(pkg)) {
                        Log.i("EDF_SDK", packageName);
                        packageList.add(packageName);
                    } else {
                        Log.i("EDF_SDK", "==================");
                    }
                } else {
                    packageList.add(packageName);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return packageList;
    }

    /**
     * 判断是否为系统应用
     */
    private static boolean isSystemPackage(PackageInfo pkg) {
        // 系统预装：FLAG_SYSTEM
        boolean isSystemApp = (pkg.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1;
        // 系统更新：FLAG_UPDATED_SYSTEM_APP
        boolean isUpdatedSystemApp = (pkg.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
        // A package counts as system when either flag bit is set, so a system app updated later is
        // filtered out too.
        return isSystemApp || isUpdatedSystemApp;
    }
}
