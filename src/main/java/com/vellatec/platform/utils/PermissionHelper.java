/*
 * Runs a runtime permission flow for one activity: check, request, and on refusal a dialog
 * offering the app's settings page. The host calls applyPermissions and must forward its
 * onRequestPermissionsResult and onActivityResult here. Each path ends either in
 * onAfterApplyAllPermission on the listener or in finishing the activity. Every check rereads the
 * live grant state through getDeniedPermissions instead of trusting the results passed in.
 */
package com.vellatec.platform.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.vellatec.platform.R;
import com.vellatec.platform.widget.dailog.LDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请：全部授予后回调 OnApplyPermissionListener，被拒绝时引导去设置页打开
 */
public class PermissionHelper {

    private static final String TAG = "PermissionHelper";
    /**
     * Request codes tell this helper's callbacks apart from others the host activity receives;
     * they must not clash with the host's own codes.
     */
    private static final int REQUEST_PERMISSION_CODE = 1101;
    private static final int REQUEST_OPEN_APPLICATION_SETTINGS_CODE = 1102;

    private Activity mActivity;
    private OnApplyPermissionListener mOnApplyPermissionListener;
    /**
     * 需要的权限：读取手机状态；Android 10 以下还有写存储
     */
    private String[] mPermissions;

    public PermissionHelper(Activity activity) {
        mActivity = activity;
        // From Android 10 on, writing to storage is no longer asked for, so only the phone-state
        // permission remains.
        mPermissions = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                ? new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}
                : new String[]{Manifest.permission.READ_PHONE_STATE};
    }

    /**
     * Set this before applyPermissions: when everything is already granted the callback fires at
     * once, and with no listener it is lost.
     */
    public void setOnApplyPermissionListener(OnApplyPermissionListener listener) {
        mOnApplyPermissionListener = listener;
    }

    public boolean isAllRequestedPermissionGranted() {
        return getDeniedPermissions().isEmpty();
    }

    /**
     * 申请还没有授予的权限，结果在 onRequestPermissionsResult 中处理
     */
    public void applyPermissions() {
        List<String> denied = getDeniedPermissions();
        if (denied.isEmpty()) {
            // Nothing is missing, so the listener is called synchronously and no system prompt
            // appears.
            onAllGranted();
        } else {
            // Only the missing permissions are asked for; e.g. below Android 10 with phone state
            // already granted, only storage is requested.
            ActivityCompat.requestPermissions(mActivity, denied.toArray(new String[0]), REQUEST_PERMISSION_CODE);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_PERMISSION_CODE) {
            return;
        }
        // Rechecks every permission rather than reading grantResults, so a partial grant still
        // counts as a refusal.
        if (isAllRequestedPermissionGranted()) {
            onAllGranted();
        } else {
            LogUtil.e(TAG, "权限被拒绝");
            showOpenSettingsDialog();
        }
    }

    /**
     * 从设置页返回：权限已全部打开则继续，否则关闭页面
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_OPEN_APPLICATION_SETTINGS_CODE) {
            return;
        }
        if (isAllRequestedPermissionGranted()) {
            onAllGranted();
        } else {
            // Coming back from settings without every permission closes the activity.
            mActivity.finish();
        }
    }

    private List<String> getDeniedPermissions() {
        List<String> denied = new ArrayList<>();
        for (String permission : mPermissions) {
            // Any result other than PERMISSION_GRANTED counts as missing.
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    private void onAllGranted() {
        if (mOnApplyPermissionListener != null) {
            mOnApplyPermissionListener.onAfterApplyAllPermission();
        }
    }

    private void showOpenSettingsDialog() {
        LDialog.openMessageDialog(false, "去设置", "取消", "权限申请",
                "缺少必要的权限，请在设置-应用-权限中打开后再使用", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is closed first, whichever button was pressed.
                        LDialog.closeLDialog();
                        // The okView button opens settings; any other button finishes the
                        // activity.
                        if (v.getId() == R.id.okView) {
                            openApplicationSettings();
                        } else {
                            mActivity.finish();
                        }
                    }
                }, true, null, 0, mActivity);
    }

    private void openApplicationSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + mActivity.getPackageName()));
        try {
            // Started for a result so the return from settings reaches onActivityResult with this
            // request code.
            mActivity.startActivityForResult(intent, REQUEST_OPEN_APPLICATION_SETTINGS_CODE);
        } catch (ActivityNotFoundException e) {
            // With no settings screen to open, the permissions cannot be granted, so the activity
            // is closed.
            mActivity.finish();
        }
    }

    /**
     * Called once every permission this helper needs is granted.
     */
    public interface OnApplyPermissionListener {
        void onAfterApplyAllPermission();
    }
}
