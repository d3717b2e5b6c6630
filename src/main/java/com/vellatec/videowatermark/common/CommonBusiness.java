/*
 * Shared helpers tied to one activity: a free-use flag read and written through SPUtils, display
 * of the logged-in user's points and level, and a gate that opens the ad screen for users who are
 * not VIP when ads are enabled.
 */
package com.vellatec.videowatermark.common;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.vellatec.platform.utils.SPUtils;
import com.vellatec.videowatermark.ApplicationLL;
import com.vellatec.videowatermark.GetFreeChanceT0Activity;
import com.vellatec.videowatermark.usersystem.LoginUser;

/**
 * 页面间共用的业务：免费次数、用户数据展示、广告
 */
public class CommonBusiness {
    private Activity mActivity;

    public CommonBusiness(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * 是否还有一次免费使用机会，未记录时取远程配置的首次免费
     */
    public boolean isHasFreeChance(SPUtils spUtils) {
        return spUtils.getBoolean(SystemConst.IS_HAS_USE_CHANCE, SystemConst.enableFirstFree);
    }

    /**
     * 用掉免费使用机会
     */
    public void spentFreeChance(SPUtils spUtils) {
        spUtils.putBoolean(SystemConst.IS_HAS_USE_CHANCE, false);
    }

    /**
     * 显示登录用户的积分和等级（每100经验升一级）
     */
    public void fillUserShareCount(TextView countView, TextView levelView) {
        LoginUser loginUser = ApplicationLL.instance.getLoginUser();
        if (loginUser == null) {
            return;
        }
        if (countView != null) {
            // The cast truncates toward zero, so 12.9 points shows as "12".
            countView.setText((int) loginUser.integral + "");
        }
        if (levelView != null) {
            // Level is experience divided by 100, truncated, plus one: 0 to 99 gives Lv.1 and 250
            // gives Lv.3.
            levelView.setText("Lv." + ((int) (loginUser.experience / 100) + 1));
        }
    }

    /**
     * 广告开启时，非会员用户打开开屏广告页
     */
    public void showTxAd() {
        LoginUser loginUser = ApplicationLL.instance.getLoginUser();
        // A null user counts as non-VIP, so logged-out users also get the ad screen whenever
        // adIsOpen is set.
        if (SystemConst.adIsOpen && (loginUser == null || !loginUser.isVip)) {
            mActivity.startActivity(new Intent(mActivity, GetFreeChanceT0Activity.class));
        }
    }
}
