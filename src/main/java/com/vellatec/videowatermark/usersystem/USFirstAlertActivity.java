/*
 * First-launch consent screen that shows the agreement layout only until the user agrees, tracked
 * by the isFirstShow flag in spUtils. Agreeing stores false and moves to MainActivity. Cancelling
 * just closes the screen without storing anything, so the prompt returns on the next launch.
 */
package com.vellatec.videowatermark.usersystem;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.vellatec.platform.view.OnClick;
import com.vellatec.platform.view.ViewInject;
import com.vellatec.videowatermark.MainActivity;
import com.vellatec.videowatermark.R;
import com.vellatec.videowatermark.base.ABaseActivity;

public class USFirstAlertActivity extends ABaseActivity {
    @ViewInject(R.id.tvFirstAgree)
    public Button tvFirstAgree;
    @ViewInject(R.id.rbAgreeRadio)
    public TextView rbAgreeRadio;

    private boolean isFirstShow = true;
    private final String IS_FIRST_SHOW="isFirstShow";
    @Override
    public void onFileSelected(int code, String path) {

    }

    @Override
    public void addViewIntoContent() {
        addView(R.layout.app_first_open_alert);
        // Without spUtils the flag can't be read, so the screen skips straight to MainActivity.
        if (spUtils == null) {
            goActivity(MainActivity.class);
            finish();
        } else {
            // A missing key counts as a first show; once false is stored, later launches pass
            // straight through to MainActivity.
            isFirstShow = spUtils.getBoolean(IS_FIRST_SHOW, true);
            if (!isFirstShow) {
                goActivity(MainActivity.class);
                finish();
            }
        }
    }

    @OnClick({R.id.tvFirstAgree, R.id.tvFirstAgreeCancel, R.id.tvFirstAgreeZCXY, R.id.tvFirstAgreeYSZC})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvFirstAgree:
                spUtils.putBoolean(IS_FIRST_SHOW, false);
                goActivity(MainActivity.class);
                finish();
                break;
            // The two agreement links open web pages through pageJumpUtils.jumpToH5Web, each with
            // its own title, and leave this screen open.
            case R.id.tvFirstAgreeZCXY:
                pageJumpUtils.jumpToH5Web("http://www.app-pages.example/AppHtml/syfAppYhzcxy.html","注册协议");
                break;
            case R.id.tvFirstAgreeYSZC:
                pageJumpUtils.jumpToH5Web("http://www.app-pages.example/AppHtml/syfAppYscl.html","隐私政策");
                break;
            case R.id.tvFirstAgreeCancel:
                finish();
                break;
        }
    }
}
