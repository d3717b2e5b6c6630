package com.vellatec.platform.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 读取清单文件中application的meta-data
 */
public class AppMetaDataUtil {

    /**
     * 友盟渠道 UMENG_CHANNEL，没有时为""
     */
    public static String getYMChannel(Context context) {
        try {
            // Without GET_META_DATA, metaData is left null.
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A numeric channel comes back as a number, so it is read as an object.
            if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
                return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Treated like a missing entry, so the caller gets "".
            LogUtil.e("AppMetaDataUtil", "取渠道失败：" + e.getMessage());
        }
        return "";
    }
}
