/*
 * Stand-in for the host framework's app helpers (stubs/): the app's name and version from the
 * package manager.
 */
package com.torlavio.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class GUtils {

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
