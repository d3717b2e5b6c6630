/*
 * Settings screen that sends each row to feedback, the privacy or registration agreement page, app
 * rating, or logout.
 */
package com.vellatec.videowatermark.usersystem;

import android.view.View;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.vellatec.platform.utils.AppInstallationUtil;
import com.vellatec.platform.view.OnClick;
import com.vellatec.videowatermark.R;
import com.vellatec.videowatermark.base.ABaseActivity;

public class USSettingActivity extends ABaseActivity {

    @Override
    public void addViewIntoContent() {
        addView(R.layout.us_activity_setting);
        initHeaderView();
        enableBack();
        setTitleBg(resources.getColor(R.color.theme_color));
        setTitle("设置");
    }

    @Override
    public void onFileSelected(int requestCode, String playPath) {

    }

    /**
     * Each of the five bound views triggers one action, and only the logout row asks for
     * confirmation first.
     */
    @OnClick({R.id.tvSetting1,R.id.tvSetting2,R.id.tvSetting3,R.id.tvSetting4,R.id.tvLoginExit})
    private void onClick(View v){
        switch (v.getId()){
            case R.id.tvSetting1:
                goActivity(USFeedBackActivity.class);
                break;
            case R.id.tvSetting2:
                pageJumpUtils.jumpToH5Web("http://www.app-docs.example/AppHtml/syfAppYscl.html","隐私协议");
                break;
            case R.id.tvSetting3:
                pageJumpUtils.jumpToH5Web("http://www.app-docs.example/AppHtml/syfAppYhzcxy.html","用户注册协议");
                break;
            case R.id.tvSetting4:
                AppInstallationUtil.pingjiaMyApp(mActivity);
                break;
            case R.id.tvLoginExit:
                // Logout only happens in onConfirm, which calls needLoginAgain with this activity
                // and then closes the screen. Dismissing the dialog changes nothing.
                new XPopup.Builder(mActivity)
                        .asConfirm("温馨提示", "确定要退出当前的账号吗？",
                                new OnConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        userSystemUtils.needLoginAgain(mActivity);
                                        finish();
                                    }
                                })
                        .show();

                break;
            default:
                break;
        }
    }
}
