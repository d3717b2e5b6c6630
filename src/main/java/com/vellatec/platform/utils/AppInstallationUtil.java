package com.vellatec.platform.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.vellatec.platform.common.OnSuccessListener;

/**
 * 应用市场
 */
public class AppInstallationUtil {

    /**
     * 打开应用市场中本应用的页面去评价
     */
    public static void pingjiaMyApp(Activity activity) {
        // Same flow with no one to notify.
        pingjiaMyApp(activity, null);
    }

    public static void pingjiaMyApp(Activity activity, OnSuccessListener listener) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        try {
            activity.startActivity(intent);
            // Success only means some app accepted the intent, not that the user rated anything.
            if (listener != null) {
                listener.success(activity.getPackageName());
            }
        } catch (ActivityNotFoundException e) {
            AlertUtil.showShort(activity, "您的手机没有安装应用市场");
            if (listener != null) {
                listener.failed("没有应用市场");
            }
        }
    }
}
