/*
 * Reads this app's version name, giving an empty string when it is unset or the lookup fails.
 */
package com.vellatec.platform.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用包信息
 */
public class PkgUtil {

    /**
     * 版本名，取不到时为""
     */
    public static String getAppVersionName(Context context) {
        try {
            // Flags 0 asks for no extra details; versionName is null if the manifest sets none.
            String versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("PkgUtil", "取版本名失败：" + e.getMessage());
            return "";
        }
    }
}
