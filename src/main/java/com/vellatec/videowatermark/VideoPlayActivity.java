/*
 * Plays the video file whose path arrives in the launching Intent, looping it and resizing the
 * view to fit the usable screen area once playback starts. addViewIntoContent reads the extras,
 * builds the header with a share action, works out the usable area and calls initWidget, which
 * registers the file with the media scanner and wires the player listeners. onPause and onResume
 * pause and restart playback, and clicking the path label opens the file's folder. An ad is shown
 * on every visit unless "only_look" is true, in which case it is shown about one time in three.
 */
package com.vellatec.videowatermark;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellatec.platform.utils.AppUtils;
import com.vellatec.platform.utils.SizeUtils;
import com.vellatec.platform.view.OnClick;
import com.vellatec.platform.view.ViewInject;
import com.vellatec.videowatermark.base.ABaseActivity;
import com.vellatec.videowatermark.highimagemaking.DesignParamBean;

import java.io.File;

/**
 * 视频播放页面
 */
public class VideoPlayActivity extends ABaseActivity {
    @ViewInject(R.id.tvVideoPathOpen)
    private TextView tvVideoPathOpen;
    private TextView tvVideoPath;
    private MyVideoView vv_play;
    /**
     * Copied from the "only_look" extra; when true the ad is shown only on a random share of
     * visits.
     */
    private boolean isLook;
    /*视频文件路径*/
    private String path;


    /**
     * Pixel area the video may occupy, set in addViewIntoContent and read by the play-state
     * listener when it fits the video into it.
     */
    private float factUseWidth = 0;
    private float factUseHeight = 0;


    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_video_play);
        Intent intent = getIntent();
        // The "video_path" extra must be present, because initWidget builds a File from it and new
        // File(null) throws NullPointerException.
        path = intent.getStringExtra("video_path");
        isLook = intent.getBooleanExtra("only_look", false);
        initHeaderView();
        setTitleBg(resources.getColor(R.color.theme_color));
        enableBack();
        setTitle(resources.getString(R.string.video_look));
        setRightTitle(resources.getString(R.string.send));

        factUseWidth = contentWidth;
        // The usable height is the content height minus 98dp; for example, a 1860-pixel content
        // height at density 3 loses 294 pixels, leaving 1566.
        factUseHeight = contentHeight - SizeUtils.dp2px(mActivity, 98f);

        // The header's right text, labelled "send", hands the file to the system share chooser
        // with a video MIME type, and any failure is only printed.
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    AppUtils.shareBySystem(mActivity, path, "video/*");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        initWidget(path);
        if (isLook) {
            // Math.random() lies in [0,1), so i is 0 to 99; the 34 multiples of 3 among them (0,
            // 3, … 99) trigger the ad, close to one third.
            int i = (int) (Math.random() * 100);

            if (i % 3 == 0) {
                //每次有个1/3概率进行广告
                commonBusiness.showTxAd();
            }
        } else {
            commonBusiness.showTxAd();
        }

    }


    @Override
    public void onFileSelected(int requestCode, String path) {


    }

    protected void initWidget(String path) {
        // The broadcast asks the media scanner to index the file so that other media apps can see
        // it.
        mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
        vv_play = (MyVideoView) findViewById(R.id.vv_play);
        tvVideoPath = (TextView) findViewById(R.id.tvVideoPath);
        tvVideoPath.setText(resources.getString(R.string.video_path) + path);
        vv_play.setVideoPath(mActivity, path);
        // Looping is set and playback starts as soon as the player reports it is prepared.
        vv_play.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                vv_play.setLooping(true);
                vv_play.start();
            }
        });

        // On entering the playing state, the video's own size and the usable area go to
        // getFitDesignParam, and the result, truncated to int, becomes the view's size. The cast
        // requires vv_play's parent to be a RelativeLayout.
        vv_play.setOnPlayStateListener(new MyVideoView.OnPlayStateListener() {
            @Override
            public void onStateChanged(boolean isPlaying) {
                if (isPlaying) {
                    DesignParamBean designParamBean = new DesignParamBean();
                    designParamBean.width = vv_play.getVideoWidth();
                    designParamBean.height = vv_play.getVideoHeight();
                    DesignParamBean supportDesignParam = new DesignParamBean();
                    supportDesignParam.width = factUseWidth;
                    supportDesignParam.height = factUseHeight;
                    DesignParamBean fitParamBean = DesignParamBean.getFitDesignParam(designParamBean, supportDesignParam);

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vv_play.getLayoutParams();

                    layoutParams.width = (int) fitParamBean.width;
                    layoutParams.height = (int) fitParamBean.height;
                    vv_play.setLayoutParams(layoutParams);
                    vv_play.setLooping(true);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback pauses while the activity is hidden and resumes in onResume.
        vv_play.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        vv_play.start();
    }

    @OnClick({R.id.tvVideoPathOpen})
    private void onClick(View view) {
        if (view.getId() == R.id.tvVideoPathOpen) {
            pageJumpUtils.openFolder(mActivity, path);
        }
    }

}
