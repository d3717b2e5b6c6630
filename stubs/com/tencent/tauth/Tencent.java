package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

/**
 * Stand-in for the QQ open SDK's Tencent (plain stand-in: the QQ sign-in service is not rebuilt).
 * It keeps no sign-in state (sign-in never succeeds): login answers an error through the listener on
 * the main thread, and no QQ screen is ever started, so no activity result is its own.
 */
public class Tencent {

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public boolean isSessionValid() {
        return false;
    }

    public void login(Activity activity, String scope, final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(notAvailable());
            }
        });
    }

    /**
     * Dropped, so isSessionValid stays false; the QQ SDK keeps the token.
     */
    public void setAccessToken(String accessToken, String expiresIn) {
    }

    /**
     * Dropped; getOpenId still gives null.
     */
    public void setOpenId(String openId) {
    }

    public String getOpenId() {
        return null;
    }

    public QQToken getQQToken() {
        return new QQToken();
    }

    public void logout(Context context) {
    }

    /**
     * 本替身不启动QQ的页面，返回的结果都不是它的
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    /**
     * 当作QQ登录结果交来的数据无法识别：回报错误
     */
    public static boolean handleResultData(Intent data, IUiListener listener) {
        if (listener != null) {
            listener.onError(notAvailable());
        }
        return false;
    }

    private static UiError notAvailable() {
        return new UiError(-1, "QQ登录服务未接入", "QQ sign-in is not available in this build");
    }
}
