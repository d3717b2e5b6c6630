package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the GDT ad SDK's RewardVideoAD (plain stand-in: the ad service is not rebuilt).
 * Loading answers "no ad" through onError on the main thread, so no ad is ever loaded: showing one
 * answers an error too, and the getters tell of no ad (never shown, expired, no price, no extras).
 */
public class RewardVideoAD {

    private final RewardVideoADListener listener;

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.listener = listener;
    }

    public void loadAD() {
        answerError("暂无广告（广告服务未接入）");
    }

    public void showAD() {
        answerError("没有已加载的广告");
    }

    public boolean hasShown() {
        return false;
    }

    /**
     * 过期时间（elapsedRealtime）：没有广告，即已过期
     */
    public long getExpireTimestamp() {
        return 0;
    }

    public int getECPM() {
        return -1;
    }

    public String getECPMLevel() {
        return "";
    }

    public Map<String, String> getExts() {
        return new HashMap<>();
    }

    private void answerError(final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new AdError(-1, message));
            }
        });
    }
}
