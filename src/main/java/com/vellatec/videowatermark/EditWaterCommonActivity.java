/*
 * Shared base for editing screens that lets a user earn a free VIP trial by opening ABActivity,
 * watching a rewarded video ad, or leaving the app to review it. showNeedVipDialog starts each
 * path. The ad path runs loadVideoAd, then onADLoad into showVideoAd, then showRewardDialog when a
 * watched ad closes. The review path runs pingJia, which starts a five-second tick counter that
 * onResume stops, granting the trial once if ten or more seconds were counted. onResume also
 * hashes the signing certificate and closes every activity when the hash lacks the expected prefix
 * and suffix.
 */
package com.vellatec.videowatermark;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.vellatec.platform.common.OnSuccessListener;
import com.vellatec.platform.utils.AlertUtil;
import com.vellatec.platform.utils.AppInstallationUtil;
import com.vellatec.platform.utils.AppManager;
import com.vellatec.platform.utils.LogUtil;
import com.vellatec.videowatermark.base.ABaseActivity;
import com.vellatec.videowatermark.common.OnLoadDataListener;
import com.vellatec.videowatermark.common.SystemConst;
import com.vellatec.videowatermark.dialog.SelectedGetChanceDialog;
import com.vellatec.videowatermark.usersystem.UserSystemUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.Locale;

public abstract class EditWaterCommonActivity extends ABaseActivity {
    protected int doVideoRate = 4096;
    private RewardVideoAD rewardVideoAD;
    private boolean adLoaded;
    private boolean videoCached;
    private boolean isLookedVideo;

    /**
     * Seconds counted while the user is away reviewing the app, in steps of five. It is reset to
     * zero when a review starts and read in onResume.
     */
    private int spentTime = 0;
    private final int LOOPER_AD_BANNER = 101;
    private final long DEFAULT_TIME = 5 * 1000L;
    /**
     * Each LOOPER_AD_BANNER message adds five seconds and posts itself again five seconds later,
     * so the count keeps rising until stopPingJia removes the pending message. After 12 seconds
     * away, two ticks have run and spentTime is 10.
     */
    private Handler mRemainSecondsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            spentTime += 5;
            //每隔五秒执行一次
            mRemainSecondsHandler.sendEmptyMessageDelayed(LOOPER_AD_BANNER, DEFAULT_TIME);
        }
    };

    private void startPingJia() {
        spentTime = 0;

        mRemainSecondsHandler.sendEmptyMessageDelayed(LOOPER_AD_BANNER, DEFAULT_TIME);
    }

    private void stopPingJia() {
        mRemainSecondsHandler.removeMessages(LOOPER_AD_BANNER);
    }

    /**
     * The timer starts only when the review helper reports success. On failure the counter is
     * never restarted, so no trial can be earned this way.
     */
    public void pingJia() {
        AppInstallationUtil.pingjiaMyApp(mActivity, new OnSuccessListener() {
            @Override
            public void success(String result) {
                startPingJia();
            }

            @Override
            public void failed(String reason) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        stopPingJia();

        // At least two ticks, roughly ten seconds, are required. The flag check makes the trial a
        // one-time grant, and both flags are persisted so later launches see them.
        if (spentTime >= 10) {
            if (!SystemConst.IS_PINGJIA_THIS) {
                SystemConst.IS_PINGJIA_THIS = true;
                spUtils.putBoolean("is_pingjia", SystemConst.IS_PINGJIA_THIS);
                spUtils.putBoolean("is_has_use_chance", true);
                AlertUtil.showLong(mActivity, "感谢你对我们产品的支持我们送给你一次试用机会赶紧去体验吧，不成敬意!");
            }
        }

        // 签名校验不通过则关闭所有页面
        String mMD5Str = getMd5Str();
        // An empty hash, returned when the package lookup or the MD5 algorithm fails, skips the
        // check rather than closing the app.
        if (!TextUtils.isEmpty(mMD5Str)) {
            if (!mMD5Str.startsWith("b2cb98") || !mMD5Str.endsWith("ce6eca")) {
                AppManager.getAppManager().finishAllActivity();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // A review timer still running when the screen closes ends here.
        stopPingJia();
        super.onDestroy();
    }

    public void showNeedVipDialog() {
        String message = userSystemUtils.checkIsOpenVipOld() ? resources.getString(R.string.vip_service_open_again_tip) : resources.getString(R.string.vip_service_open_tip);

        // Before a review has been rewarded, the dialog is shown in mode 0 with a third choice
        // that starts the review. Afterwards mode 1 is used, and only the first two choices are
        // handled.
        if (!SystemConst.IS_PINGJIA_THIS) {
            SelectedGetChanceDialog selectedGetChanceDialog = new SelectedGetChanceDialog();
            selectedGetChanceDialog.setOnSelectedMode(new SelectedGetChanceDialog.OnSelectedMode() {
                @Override
                public void setMode(int modeType) {
                    switch (modeType) {
                        case 0:
                            goActivity(ABActivity.class);
                            break;
                        case 1:
                            // Once a video reward has been granted the task flag stays true, so
                            // this choice does nothing further.
                            boolean mGetTaskVideo = spUtils.getBoolean(UserSystemUtils.TASK_TAG_VIDEO, false);
                            if (!mGetTaskVideo) {
                                loadVideoAd();
                            }
                            break;
                        case 2:
                            pingJia();
                            break;
                    }
                }
            });
            selectedGetChanceDialog.showDialog(mActivity, message, 0);
        } else {
            SelectedGetChanceDialog selectedGetChanceDialog = new SelectedGetChanceDialog();
            selectedGetChanceDialog.setOnSelectedMode(new SelectedGetChanceDialog.OnSelectedMode() {
                @Override
                public void setMode(int modeType) {
                    switch (modeType) {
                        case 0:
                            goActivity(ABActivity.class);
                            break;
                        case 1:
                            boolean mGetTaskVideo = spUtils.getBoolean(UserSystemUtils.TASK_TAG_VIDEO, false);
                            if (!mGetTaskVideo){
                                loadVideoAd();
                            }
                            break;
                    }
                }
            });
            selectedGetChanceDialog.showDialog(mActivity, message, 1);
        }
    }

    /**
     * Hashes only the first certificate of the installed package, and returns an empty string if
     * the package lookup fails.
     */
    public String getMd5Str() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(
                    getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signs = packageInfo.signatures;
            Signature sign = signs[0];

            String mMd5Str = encryptionMD5(sign.toByteArray());
            return mMd5Str;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the MD5 digest as lowercase hex, two characters per byte, so a 16-byte digest yields
     * 32 characters. If MD5 is unavailable the buffer stays empty and the empty string comes back.
     */
    public static String encryptionMD5(byte[] byteStr) {
        MessageDigest messageDigest = null;
        StringBuffer md5StrBuff = new StringBuffer();
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(byteStr);
            byte[] byteArray = messageDigest.digest();

            for (int i = 0; i < byteArray.length; i++) {
                // Masking with 0xFF turns a negative byte into 0 to 255, and single-digit values
                // get a leading zero: byte 0x0A gives "a", written as "0a", and byte -1 gives 255,
                // written as "ff".
                if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
                    md5StrBuff.append("0")
                            .append(Integer.toHexString(0xFF & byteArray[i]));
                } else {
                    md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
                }
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5StrBuff.toString();
    }

    public void loadVideoAd() {
        // A new ad object and listener are built on every call, replacing the previous ones; the
        // listener drives the rest of the flow.
        this.rewardVideoAD = new RewardVideoAD(this, "YOUR_GDT_APP_ID", "YOUR_REWARD_VIDEO_POS_ID", new RewardVideoADListener() {

            @Override
            public void onADLoad() {
                adLoaded = true;
                // The expiry timestamp is on the elapsedRealtime clock, so adding the offset
                // between wall-clock time and elapsed time converts it to a date for the log.
                LogUtil.e("IConstant", "load ad success ! expireTime = "
                        + new Date(System.currentTimeMillis() + rewardVideoAD.getExpireTimestamp() - SystemClock.elapsedRealtime()));
                LogUtil.e("IConstant", "eCPM = " + rewardVideoAD.getECPM() + " , eCPMLevel = " + rewardVideoAD.getECPMLevel());
                // Showing straight from the load callback plays the ad as soon as it is ready,
                // without waiting for onVideoCached.
                showVideoAd();
            }

            @Override
            public void onVideoCached() {
                videoCached = true;
                LogUtil.e("IConstant", "onVideoCached");
            }

            @Override
            public void onADShow() {
                LogUtil.e("IConstant", "onADShow");
            }

            @Override
            public void onADExpose() {
                LogUtil.e("IConstant", "onADExpose");
            }

            @Override
            public void onReward() {
                LogUtil.e("IConstant", "onReward");
                // A reward, a click or a completed video each count as watched, which is what
                // onADClose checks before granting anything.
                isLookedVideo = true;
            }

            @Override
            public void onADClick() {
                LogUtil.e("IConstant", "onADClick clickUrl: " + rewardVideoAD.getExts().get("clickUrl"));
                isLookedVideo = true;
            }

            @Override
            public void onVideoComplete() {
                LogUtil.e("IConstant", "onVideoComplete");
                isLookedVideo = true;
            }

            @Override
            public void onADClose() {
                LogUtil.e("IConstant", "onADClose");
                if (isLookedVideo) {
                    showRewardDialog();
                }
            }

            @Override
            public void onError(AdError adError) {
                LogUtil.e("IConstant", String.format(Locale.getDefault(), "onError, error code: %d, error msg: %s",
                        adError.getErrorCode(), adError.getErrorMsg()));
            }
        }, true);
        // Flags are cleared before loading so showVideoAd cannot act on state left from an earlier
        // ad.
        adLoaded = false;
        videoCached = false;
        rewardVideoAD.loadAD();
    }

    /**
     * Three guards must all pass: the ad has loaded, has not been shown yet, and is more than one
     * second from expiry. Each failure only logs.
     */
    private void showVideoAd() {
        // 调用show之前建议先判断一下广告是否已经准备好
        if (adLoaded && rewardVideoAD != null) {
            if (!rewardVideoAD.hasShown()) {
                long delta = 1000;//给广告过期时间加1s的时间buffer
                // With an expiry of 100000 ms and now at 99500 ms, 99500 is not below 99000, so
                // the ad is treated as expired.
                if (SystemClock.elapsedRealtime() < (rewardVideoAD.getExpireTimestamp() - delta)) {
                    // adLoaded标记广告加载是否成功
                    rewardVideoAD.showAD();
                } else {
                    LogUtil.e("IConstant", "激励视频广告已过期，请再次请求广告后进行广告展示！");
                }
            } else {
                LogUtil.e("IConstant", "此条广告已经展示过，请再次请求广告后进行广告展示！");
            }
        } else {
            LogUtil.e("IConstant", "成功加载广告后再进行广告展示！");
        }
    }

    private void showRewardDialog() {
        // The task flag is written before the server call, so the video choice is disabled even if
        // toBeVipTask never reports success.
        spUtils.putBoolean(UserSystemUtils.TASK_TAG_VIDEO, true);

        userSystemUtils.toBeVipTask(new OnLoadDataListener() {
            @Override
            public void loadSuccess() {
                new XPopup.Builder(mActivity)
                        .asConfirm("温馨提示", "恭喜你获得1天Vip试用机会!",
                                new OnConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                    }
                                }).show();
            }
        });
    }
}
