/*
 * Full-screen splash ad shown once permissions are settled; the screen finishes itself when the ad
 * is dismissed or fails to load. onCreate either calls runApp at once or waits for
 * PermissionHelper, which receives the permission and activity results forwarded below and whose
 * listener calls runApp once all permissions are granted. runApp reads an optional title from the
 * intent and fetches the ad into splashLayout, with skipView as the skip control.
 */
package com.vellatec.videowatermark;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.vellatec.platform.common.BaseActivity;
import com.vellatec.platform.utils.PermissionHelper;
import com.vellatec.platform.view.ViewInject;
import com.vellatec.platform.view.ViewUtils;
import com.vellatec.videowatermark.common.IConstant;

public class GetFreeChanceT0Activity extends BaseActivity implements
        SplashADListener, IConstant {
    private static final String SKIP_TEXT = "%d | 跳过";
    public static final String TITLE = "title";

    public boolean canJump = false;
    private SplashAD splashAD;

    @ViewInject(R.id.splashview)
    private RelativeLayout splashLayout;

    @ViewInject(R.id.tvReliveTitle)
    private TextView tvReliveTitle;

    @ViewInject(R.id.skipView)
    private TextView skipView;

    private PermissionHelper mPermissionHelper;

    private String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_get_chance_t0);

        ViewUtils.injectChildAndSelf(this);

        //权限申请
        mPermissionHelper = new PermissionHelper(this);
        mPermissionHelper.setOnApplyPermissionListener(new PermissionHelper.OnApplyPermissionListener() {
            @Override
            public void onAfterApplyAllPermission() {
                runApp();
            }
        });

        // Below Android 6.0 permissions are granted at install time, so nothing is requested at
        // runtime.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            runApp();
        } else {
            if (mPermissionHelper.isAllRequestedPermissionGranted()) {
                runApp();
            } else {
                mPermissionHelper.applyPermissions();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwarded so the helper can process the user's answer and, once everything is granted,
        // reach the listener that calls runApp.
        mPermissionHelper.onRequestPermissionsResult(
                requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        mPermissionHelper.onActivityResult(requestCode, resultCode, data);
    }

    private void runApp() {
        initData();
    }

    protected void initData() {
        Intent intent = getIntent();
        title = intent.getStringExtra(TITLE);

        // A missing or empty TITLE extra keeps the layout's own title text.
        if (!TextUtils.isEmpty(title)) {
            tvReliveTitle.setText(title);
        }

        fetchSplashAD(mActivity, splashLayout, skipView, "YOUR_GDT_APP_ID", "YOUR_SPLASH_POS_ID", this, 0);
    }


    private void fetchSplashAD(Activity activity, ViewGroup adContainer,
                               View skipContainer, String appId, String posId, SplashADListener adListener, int fetchDelay) {
        // The SplashAD is given the skip view and this listener, and fetchAndShowIn loads and
        // shows it inside adContainer.
        splashAD = new SplashAD(activity, skipContainer, appId, posId, adListener, fetchDelay);
        splashAD.fetchAndShowIn(adContainer);
    }

    @Override
    public void onADPresent() {
        Log.i("AD_DEMO", "SplashADPresent");
    }

    @Override
    public void onADDismissed() {
        Log.i("AD_DEMO", "SplashADDismissed");
        next();
    }

    /**
     * Leaving simply finishes this screen and returns to whatever started it.
     */
    private void next() {
        finish();
    }

    @Override
    public void onNoAD(AdError error) {
        Log.i("AD_DEMO", String.format("LoadSplashADFail, eCode=%d, errorMsg=%s", error.getErrorCode(),
                error.getErrorMsg()));
        // With no ad to show, the screen closes at once.
        finish();
    }

    @Override
    public void onADClicked() {
        Log.i("AD_DEMO", "SplashADClicked");
    }

    /**
     * 倒计时回调，返回广告还将被展示的剩余时间。
     *
     * @param millisUntilFinished 剩余毫秒数
     */
    @Override
    public void onADTick(long millisUntilFinished) {
        Log.i("AD_DEMO", "SplashADTick " + millisUntilFinished + "ms");
        // Rounds to the nearest whole second: 4400 ms gives 4.4 and shows "4 | 跳过", while 4600 ms
        // shows 5.
        skipView.setText(String.format(SKIP_TEXT, Math.round(millisUntilFinished / 1000f)));
    }

    @Override
    public void onADExposure() {
        Log.i("AD_DEMO", "SplashADExposure");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes back and home key presses so they are not handed to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
