/*
 * Reads the app's own version name from the package manager; the checked exception is thrown if
 * getPackageInfo cannot find the package.
 */
package com.priratra.xiangmei.eat.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class Utils {

    public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }
}
