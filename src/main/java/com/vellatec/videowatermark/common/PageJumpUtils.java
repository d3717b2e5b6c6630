/*
 * Starts other screens and does small UI chores: picking images or videos through the photo
 * picker, opening web pages and the ad screen, building rounded bordered backgrounds, revealing a
 * folder, cropping an image and copying text. Instance methods use the context given at
 * construction, while static ones take an activity or context on each call. Picker and cropper
 * results come back to the calling activity's onActivityResult under the request code used, so
 * that activity must handle those codes.
 */
package com.vellatec.videowatermark.common;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;

import com.vellatec.platform.common.WebActivity;
import com.vellatec.platform.photopicker.PhotoPickerActivity;
import com.vellatec.platform.utils.AlertUtil;
import com.vellatec.platform.utils.LogUtil;
import com.vellatec.platform.utils.SizeUtils;
import com.vellatec.videowatermark.GetFreeChanceT0Activity;

import java.io.File;

/**
 * 页面跳转工具
 */
public class PageJumpUtils {
    /**
     * May be any Context; when it is not an Activity, the screens started from it get
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private Context mContext;

    public PageJumpUtils(Context context) {
        this.mContext = context;
    }

    /**
     * 选择图片，结果以 requestCode 回到 activity 的 onActivityResult
     */
    public void selectedImage(Activity activity, int requestCode) {
        openPicker(activity, requestCode, false);
    }

    /**
     * 选择视频，结果以 requestCode 回到 activity 的 onActivityResult
     */
    public void selectedVideo(Activity activity, int requestCode) {
        openPicker(activity, requestCode, true);
    }

    /**
     * Images and videos share one picker; only the "is_video" extra tells it which media to offer.
     */
    private void openPicker(Activity activity, int requestCode, boolean isVideo) {
        Intent intent = new Intent(activity, PhotoPickerActivity.class);
        intent.putExtra("is_video", isVideo);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 打开网页
     */
    public void jumpToH5Web(String url, String title) {
        Intent intent = new Intent(mContext, WebActivity.class);
        intent.putExtra(WebActivity.TITLE, title);
        intent.putExtra(WebActivity.URL, url);
        if (!(mContext instanceof Activity)) {
            // Android requires a new task when an activity is started from a non-activity context
            // such as the application, and throws otherwise.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }

    /**
     * 打开开屏广告页
     */
    public void toReliveALittle(String title) {
        Intent intent = new Intent(mContext, GetFreeChanceT0Activity.class);
        intent.putExtra(GetFreeChanceT0Activity.TITLE, title);
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }

    /**
     * 圆角描边背景，圆角和描边宽度单位为dp
     */
    public GradientDrawable getGradientDrawable(int roundRadius, int strokeWidth, int strokeColor, int fillColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(fillColor);
        // Corner radius and stroke width both go through SizeUtils.dp2px with the stored context
        // before being applied.
        gradientDrawable.setCornerRadius(SizeUtils.dp2px(mContext, roundRadius));
        gradientDrawable.setStroke(SizeUtils.dp2px(mContext, strokeWidth), strokeColor);
        return gradientDrawable;
    }

    /**
     * 打开文件所在的文件夹；没有可打开的应用时提示文件夹路径
     */
    public static void openFolder(Activity activity, String path) {
        File file = new File(path);
        // A directory path is used as is, and a file path resolves to its parent folder.
        File folder = file.isDirectory() ? file : file.getParentFile();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(folder), "resource/folder");
            // Any exception thrown while building or starting the chooser is logged and replaced
            // by a dialog that shows the folder's absolute path.
            activity.startActivity(Intent.createChooser(intent, "打开文件夹"));
        } catch (Exception e) {
            LogUtil.e("PageJumpUtils", "打开文件夹失败:" + e.getMessage());
            AlertUtil.showDialogAlert(activity, "文件保存在:" + folder.getAbsolutePath());
        }
    }

    /**
     * 裁剪图片，裁剪结果路径保存在 "crop_path"，以 6709 回到调用页
     */
    public static void ZoomCrop(Activity activity, String path) {
        Intent intent = new Intent(activity, ZoomCropImageActivity.class);
        intent.putExtra("image_path", path);
        // The calling activity must handle request code 6709 in onActivityResult to receive the
        // crop.
        activity.startActivityForResult(intent, 6709);
    }

    /**
     * 复制文字到剪贴板
     */
    public static void pasteToClip(String text, Context context) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces whatever was on the primary clip; "text" is only the clip's label.
        clipboardManager.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
