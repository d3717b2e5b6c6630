/*
 * Free-trial screen with a once-per-day sign-in and a route to the VIP upgrade screen. The sign-in
 * state is a boolean preference keyed by MoneyUtils.getCurTimeInt(), read when the screen opens
 * and again on each tap.
 */
package com.vellatec.videowatermark;

import android.view.View;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.vellatec.platform.utils.AlertUtil;
import com.vellatec.platform.utils.MoneyUtils;
import com.vellatec.platform.view.OnClick;
import com.vellatec.platform.view.ViewInject;
import com.vellatec.videowatermark.base.ABaseActivity;

public class GetFreeChanceActivity extends ABaseActivity {
    @ViewInject(R.id.tvDaySign)
    private TextView tvDaySign;

    @ViewInject(R.id.tvUpdateVip)
    private TextView tvUpdateVip;

    private boolean isSign = false;

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_free_get_chance);
        initHeaderView();
        setTitleBg(resources.getColor(R.color.theme_color));
        enableBack();
        setTitle("免费试用");

        // If today's key is not yet set, pageJumpUtils.toReliveALittle is called with the sign-in
        // tip as soon as the screen is built.
        isSign = spUtils.getBoolean(MoneyUtils.getCurTimeInt(), false);
        if (!isSign) {
            pageJumpUtils.toReliveALittle(resources.getString(R.string.me_sign_tip));
        }
    }

    @Override
    public void onFileSelected(int selectedTag, String result) {

    }

    @OnClick({R.id.tvDaySign, R.id.tvUpdateVip})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvDaySign: {
                // Re-read here because the stored flag, not the field, decides whether the sign-in
                // is still available.
                isSign = spUtils.getBoolean(MoneyUtils.getCurTimeInt(), false);
                if (!isSign) {
                    // Launches the release build of the configured mini program through the WeChat
                    // SDK.
                    final IWXAPI msgApi = WXAPIFactory.createWXAPI(mActivity, "YOUR_WX_APP_ID");

                    WXLaunchMiniProgram.Req miniProgramReq = new WXLaunchMiniProgram.Req();
                    miniProgramReq.userName = "YOUR_WX_MINI_PROGRAM_ID";  // 填小程序原始id
                    miniProgramReq.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 打开正式版

                    msgApi.sendReq(miniProgramReq); // 发送小程序拉起请求

                    // Both flags are stored right after the request is sent, without waiting for
                    // any result, so a second tap on the same day shows the already-used message.
                    spUtils.putBoolean("is_has_use_chance", true);
                    spUtils.putBoolean(MoneyUtils.getCurTimeInt(), true);

                    isSign = true;
                    AlertUtil.showDialogAlert(mActivity, resources.getString(R.string.vip_service_one_day_tip));
                } else {
                    AlertUtil.showDialogAlert(mActivity, resources.getString(R.string.me_sign_tip_use));
                }
            }
            break;
            case R.id.tvUpdateVip: {
                // The upgrade screen opens only when checkUserLoginStatus returns true.
                if (userSystemUtils.checkUserLoginStatus(mActivity)) {
                    goActivity(ABActivity.class);
                }
            }
            break;
        }
    }

}
