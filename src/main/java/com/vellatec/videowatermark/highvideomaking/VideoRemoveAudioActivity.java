/*
 * Plays the video named by the "video_path" extra on a loop. When the user taps finish, it runs an
 * ffmpeg command through EpEditor that writes a copy of the video without its audio track, then
 * opens that copy in VideoPlayActivity. Each time playback reports it is playing, the player
 * container is resized to fit the video inside the content area less 100dp, and the file's
 * rotation is read. Saving goes ahead only for a logged-in user who is VIP or has a free chance
 * left, and commonBusiness.spentFreeChance is called just before the command starts.
 */
package com.vellatec.videowatermark.highvideomaking;

import VideoHandle.EpEditor;
import VideoHandle.OnEditorListener;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellatec.platform.utils.AlertUtil;
import com.vellatec.platform.utils.LogUtil;
import com.vellatec.platform.utils.SizeUtils;
import com.vellatec.platform.view.OnClick;
import com.vellatec.platform.view.ViewInject;
import com.vellatec.platform.widget.dailog.LProgressLoadingDialog;
import com.vellatec.videowatermark.ApplicationLL;
import com.vellatec.videowatermark.EditWaterCommonActivity;
import com.vellatec.videowatermark.MyVideoView;
import com.vellatec.videowatermark.R;
import com.vellatec.videowatermark.VideoPlayActivity;
import com.vellatec.videowatermark.coreframe.ReadVideoInfo;
import com.vellatec.videowatermark.coreframe.ReadVideoUtils;
import com.vellatec.videowatermark.highimagemaking.DesignParamBean;

import java.util.Arrays;

public class VideoRemoveAudioActivity extends EditWaterCommonActivity implements View.OnClickListener {
    @ViewInject(R.id.tv_finish_video)
    private TextView tv_finish_video;
    @ViewInject(R.id.rl_close)
    private RelativeLayout rl_close;
    @ViewInject(R.id.vv_play)
    private MyVideoView vv_play;
    @ViewInject(R.id.rlMaxContainer)
    private RelativeLayout rlMaxContainer;

    private RelativeLayout.LayoutParams maxLayoutParams;

    //这个是输入路径
    private String path;
    /**
     * Start values of 1080 by 1920, replaced with the real video size once playback begins.
     */
    private float videoWidth = 1080;
    private float videoHeight = 1920;
    /**
     * Stays true until ReadVideoUtils returns the video's info, then holds whether its rotation is
     * nonzero.
     */
    private boolean isNeedRate=true;
    private ReadVideoInfo readVideoInfo;

    @Override
    public void onFileSelected(int i, String s) {

    }
    @Override
    public void addViewIntoContent() {

        addView(R.layout.activity_video_remove_audio);
        // Called after the layout is added, because initWidget sets up the player view from that
        // layout.
        initWidget();


    }

    protected void initWidget() {
        // The same path is later replayed after a result and fed to ffmpeg as the input file.
        path = getIntent().getStringExtra("video_path");
        vv_play.setVideoPath(mActivity, path);
        vv_play.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                vv_play.setLooping(true);
                vv_play.start();
            }
        });
        vv_play.setOnPlayStateListener(new MyVideoView.OnPlayStateListener() {
            @Override
            public void onStateChanged(boolean isPlaying) {
                // Runs on every switch to playing, not just the first, so the size and rotation
                // are read again after each pause and resume.
                if (isPlaying) {

                    videoWidth = vv_play.getVideoWidth();
                    videoHeight = vv_play.getVideoHeight();
                    DesignParamBean source = new DesignParamBean();
                    source.width = videoWidth;
                    source.height = videoHeight;
                    DesignParamBean target = new DesignParamBean();
                    target.width = contentWidth;
                    // The fit target is the full content width by the content height minus 100dp,
                    // so the fitted video never fills that bottom strip.
                    target.height = contentHeight - SizeUtils.dp2px(mActivity, 100);
                    DesignParamBean design = DesignParamBean.getFitDesignParam(source, target);
                    maxLayoutParams = (RelativeLayout.LayoutParams) rlMaxContainer.getLayoutParams();
                    maxLayoutParams.width = (int) design.width;
                    // The fitted size is cut to int pixels before it becomes the container's width
                    // and height.
                    maxLayoutParams.height = (int) design.height;

                    rlMaxContainer.setLayoutParams(maxLayoutParams);
                    // Any failure while reading the video info is swallowed, so readVideoInfo and
                    // isNeedRate keep their previous values.
                    try {
                        readVideoInfo = ReadVideoUtils.getThisVideoInfo(path);
                        isNeedRate=readVideoInfo.rotation!=0;

                    } catch (Exception e) {

                    }

                }

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        vv_play.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // A RESULT_OK for request 10087 reloads the same input path into the player.
                case 10087:

                    vv_play.setVideoPath(mActivity,path);
                    break;
            }
        }

    }



    @Override
    protected void onPause() {
        super.onPause();
        vv_play.pause();
    }

    @Override
    @OnClick({R.id.tv_finish_video, R.id.rl_close})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_finish_video://保存视频

                if (userSystemUtils.checkUserLoginStatus(mActivity)) {

                    // If the login check fails, the click does nothing more here.
                    if (userSystemUtils.checkIsVip() || commonBusiness.isHasFreeChance(spUtils)) {

                            commonBusiness.spentFreeChance(spUtils);
                            removeVideoAudio(path);

                    } else {
                        showNeedVipDialog();
                    }

                }

                break;
            case R.id.rl_close:
                onBackPressed();
                break;

        }
    }





    @Override
    public void onBackPressed() {
        // The caller receives RESULT_OK whenever this screen is left by back or by the close
        // button.
        setResult(RESULT_OK);
        super.onBackPressed();

    }

    private void removeVideoAudio(String videoPath) {


        final String outPut = ApplicationLL.getRandomFileName("noAudioVideo.mp4");


        // With ffmpeg, -an drops the audio stream, -b:v 4000k sets a 4000 kbit/s video bitrate and
        // -f mp4 forces the MP4 container; the ""+ joins turn a null path into the text "null".
        String [] cmds=new String[]{"ffmpeg","-i",""+videoPath,"-an","-b:v","4000k","-f","mp4",""+outPut};

        if (cmds != null && cmds.length > 0) {
            StringBuffer cmdsStr = new StringBuffer();
            // The loop starts at 1 so "ffmpeg" is not passed to EpEditor; the joined string is
            // only logged, and EpEditor gets the list, so a path may hold spaces.
            for (int i = 1; i < cmds.length; i++) {
                cmdsStr.append(cmds[i] + " ");
            }
            LogUtil.e("IConstant", "ffmpeg命令 = ffmpeg " + cmdsStr.toString());
            LProgressLoadingDialog.initProgressLoadingDialog(mActivity, "正在努力消除视频声音...");
            // On success the dialog closes and the output file opens in VideoPlayActivity, and
            // this screen finishes; on failure the dialog closes and the user is told.
            EpEditor.execCmd(Arrays.copyOfRange(cmds, 1, cmds.length), 0, new OnEditorListener() {
                @Override
                public void onSuccess() {
                    LProgressLoadingDialog.closeDialog();
                    Intent intent = new Intent(mActivity, VideoPlayActivity.class);
                    intent.putExtra("video_path", outPut);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onFailure() {
                    LProgressLoadingDialog.closeDialog();
                    AlertUtil.showDialogAlert(mActivity, "视频处理失败!");
                }

                @Override
                public void onProgress(float v) {

                }
            });
        }


    }






}
