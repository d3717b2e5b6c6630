package com.vellatec.platform.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;

import java.io.File;

/**
 * 应用相关操作
 */
public class AppUtils {

    /**
     * 用系统分享发送一个文件
     *
     * @param mimeType 如 image/* 、video/*
     */
    public static void shareBySystem(Activity activity, String path, String mimeType) {
        // A file:// uri in an intent is refused from Android 7 on unless the VM policy allows it.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        // Lets the receiving app read the stream.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The chooser appears every time, even if a default share target is set; mimeType decides
        // which apps are listed.
        activity.startActivity(Intent.createChooser(intent, "分享到"));
    }
}
