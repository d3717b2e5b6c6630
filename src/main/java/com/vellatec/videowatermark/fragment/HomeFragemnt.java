/*
 * Home screen of tool tabs, each of which opens a video or image picker or the image-joining
 * screen. A tap first goes through a HiPermission request for storage and phone-state permissions.
 * Only the onFinish callback of that request creates the app's root folder and passes the tapped
 * view to clickToDoing. clickToDoing switches on the view id and passes a different numeric code
 * for each picker tab. Every tab except home_tab_5 goes through checkIsForbideUse, which shows an
 * alert and stops the action while SystemConst.isForBidUse is set.
 */
package com.vellatec.videowatermark.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import com.vellatec.platform.utils.AlertUtil;
import com.vellatec.platform.view.OnClick;
import com.vellatec.videowatermark.ApplicationLL;
import com.vellatec.videowatermark.R;
import com.vellatec.videowatermark.base.ABaseFragment;
import com.vellatec.videowatermark.common.SystemConst;
import com.vellatec.videowatermark.jointimage.JointImageActivity;

import java.util.ArrayList;
import java.util.List;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;
import me.weyye.hipermission.PermissionItem;

public class HomeFragemnt extends ABaseFragment {


    @Override
    public int getContentView() {
        return R.layout.fragment_home;
    }

    @Override
    public void initContentView(View rootView) {
        super.initContentView(rootView);
    }


    @OnClick({R.id.home_tab_0, R.id.home_tab_1, R.id.home_tab_2, R.id.home_tab_3, R.id.home_tab_4, R.id.home_tab_5, R.id.home_tab_7, R.id.home_tab_8, R.id.home_tab_9, R.id.home_tab_remove_water})
    private void onClick(final View v) {//先申请权限，授权流程结束后再执行点击操作
        // Both storage permissions share one label and icon, and the phone-state permission is
        // asked for on the same screen.
        List<PermissionItem> permissionItems = new ArrayList<PermissionItem>();
        permissionItems.add(new PermissionItem("android.permission.WRITE_EXTERNAL_STORAGE", getString(R.string.permission_storage), R.drawable.permission_ic_storage));
        permissionItems.add(new PermissionItem("android.permission.READ_EXTERNAL_STORAGE", getString(R.string.permission_storage), R.drawable.permission_ic_storage));
        permissionItems.add(new PermissionItem("android.permission.READ_PHONE_STATE", "读取手机配置信息", R.drawable.permission_ic_phone));
        HiPermission.create(mActivity).permissions(permissionItems)
                .style(R.style.PermissionDefaultGreenStyle)
                .checkMutiPermission(new PermissionCallback() {
                    // The close, deny and grant callbacks are empty, so only a finished permission
                    // flow goes on to run the tool.
                    @Override
                    public void onClose() {

                    }

                    @Override
                    public void onFinish() {
                        // The root folder is created before the tool starts, so the tool runs with
                        // the folder in place; the null check skips this if the application
                        // instance is not set.
                        if (ApplicationLL.instance != null) {
                            ApplicationLL.instance.createFileRootFolder();
                        }
                        clickToDoing(v);

                    }

                    @Override
                    public void onDeny(String permission, int position) {

                    }

                    @Override
                    public void onGuarantee(String permission, int position) {

                    }
                });
    }


    private void clickToDoing(View v) {
        switch (v.getId()) {
            case R.id.home_tab_0://视频添加水印
                if (checkIsForbideUse()) return;
                pageJumpUtils.selectedVideo(mActivity, 10090);
                break;
            case R.id.home_tab_1:
                if (checkIsForbideUse()) return;
                pageJumpUtils.selectedVideo(mActivity, 10088);
                break;
            case R.id.home_tab_2:
                if (checkIsForbideUse()) return;
                pageJumpUtils.selectedVideo(mActivity, 10087);
                break;
            case R.id.home_tab_3:
                if (checkIsForbideUse()) return;
                pageJumpUtils.selectedVideo(mActivity, 10068);
                break;
            case R.id.home_tab_4://给图片添加水印
                if (checkIsForbideUse()) return;
                pageJumpUtils.selectedImage(mActivity, 10066);
                break;
            case R.id.home_tab_5://给图片签名
                // The image-signing tab is the only one that does not check whether use is
                // forbidden.
                pageJumpUtils.selectedImage(mActivity, 10067);
                break;
            case R.id.home_tab_7:
                if (checkIsForbideUse()) return;
                goActivity(JointImageActivity.class);
                break;
            case R.id.home_tab_8:
                if (checkIsForbideUse()) return;
                pageJumpUtils.selectedImage(mActivity, 10808);
                break;
            case R.id.home_tab_9:
                // Goes through a helper that performs the same forbid check as the other tabs
                // before opening the image picker.
                toRemoverImageWater();
                break;
            case R.id.home_tab_remove_water:
                if (checkIsForbideUse()) return;
                pageJumpUtils.selectedVideo(mActivity, 10887);
                break;
        }
    }

    private void toRemoverImageWater() {
        if (checkIsForbideUse()) return;
        pageJumpUtils.selectedImage(mActivity, 10091);
    }

    /**
     * Builds an intent for this app's details page in system settings. From API 9 it uses the
     * standard details action with a package URI; below that it uses the older settings class,
     * with the package name as an extra.
     */
    private void getAppDetailSettingIntent() {
        Intent localIntent = new Intent();
        if (Build.VERSION.SDK_INT >= 9) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", mActivity.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", mActivity.getPackageName());
        }
        startActivity(localIntent);
    }

    /**
     * Returns true after showing the alert, so each caller returns before opening any tool.
     */
    private boolean checkIsForbideUse() {
        if (SystemConst.isForBidUse) {
            AlertUtil.showDialogAlert(mActivity, resources.getString(R.string.vip_service_error_tip));
            return true;
        }
        return false;
    }
}
