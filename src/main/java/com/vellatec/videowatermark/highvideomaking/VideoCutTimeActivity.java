/*
 * Trims a video to a range chosen on a two-thumb RangeSeekBar and writes the cut with ffmpeg. The
 * path comes from the "video_path" extra and plays looped. The first time playback reports playing
 * while no info is loaded yet, the container is sized, the info is read, and initSpeed spans the
 * bar over the whole duration. Moving the thumbs updates startTime and endTime and rebuilds their
 * HH:MM:SS strings through refreshVideoTimes. Finish passes the start string and the cut length to
 * adjustVideoTimeNew. A success opens the output in VideoPlayActivity and closes this screen.
 */
package com.vellatec.videowatermark.highvideomaking;

import VideoHandle.EpEditor;
import VideoHandle.OnEditorListener;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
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

public class VideoCutTimeActivity extends EditWaterCommonActivity implements View.OnClickListener {
    @ViewInject(R.id.vv_play)
    private MyVideoView vv_play;
    @ViewInject(R.id.rl_close)
    private RelativeLayout rl_close;
    @ViewInject(R.id.tv_finish_video)
    private TextView tv_finish_video;
    @ViewInject(R.id.rangeSeekBar)
    private RangeSeekBar rangeSeekBar;
    @ViewInject(R.id.tvStartTime)
    private TextView tvStartTime;
    @ViewInject(R.id.tvEndTime)
    private TextView tvEndTime;
    @ViewInject(R.id.rlMaxContainer)
    private RelativeLayout rlMaxContainer;

    private boolean isNeedRate = true;
    private float videoWidth = 1080,videoHeight = 1920;//拿到宽高之后进行适配处理
    private String path;
    private ReadVideoInfo readVideoInfo;
    private RelativeLayout.LayoutParams maxLayoutParams;
    /**
     * These strings go straight to ffmpeg's -ss and -t, so they must keep the HH:MM:SS form.
     */
    private String startTimeStr = "00:00:00";
    /**
     * Defaults stand until initSpeed runs. If video info never loads, finish refuses to cut.
     */
    private String endTimeStr = "00:00:30";
    /**
     * Holds the length of the cut, not its end point.
     */
    private String cutTimeStr = "00:00:01";
    /**
     * Seconds as floats from the range bar. They are truncated to whole seconds whenever they are
     * formatted.
     */
    private float startTime = 0;
    private float endTime = 0;
    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_video_cut_time);
        initWidget();
    }

    protected void initWidget() {
        path = getIntent().getStringExtra("video_path");
        vv_play.setVideoPath(mActivity,path);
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
                // Playback starts again after each onResume; the layout and range bar are set up
                // only the first time, so the range the user chose stands.
                if (isPlaying && readVideoInfo == null){
                    videoWidth = vv_play.getVideoWidth();
                    videoHeight = vv_play.getVideoHeight();

                    //适配播放机
                    DesignParamBean sourceParamBean = new DesignParamBean();
                    sourceParamBean.width = videoWidth;
                    sourceParamBean.height = videoHeight;
                    DesignParamBean orgBean = new DesignParamBean();
                    orgBean.width = contentWidth;
                    // The available area is the full content width and the content height less
                    // 100dp.
                    orgBean.height = contentHeight - SizeUtils.dp2px(mActivity,100);
                    DesignParamBean fitDesignParam = DesignParamBean.getFitDesignParam(sourceParamBean,orgBean);
                    maxLayoutParams = (RelativeLayout.LayoutParams) rlMaxContainer.getLayoutParams();
                    maxLayoutParams.width = (int) fitDesignParam.width;
                    maxLayoutParams.height = (int) fitDesignParam.height;
                    rlMaxContainer.setLayoutParams(maxLayoutParams);

                    try {
                        readVideoInfo = ReadVideoUtils.getThisVideoInfo(path);
                        isNeedRate = readVideoInfo.rotation != 0;
                        initSpeed();
                    }catch (Exception e){}
                }
            }
        });
    }

    /**
     * Example: 125 gives minutes 2 and "00:02:05". 3725 gives minutes 62, so hour 1, minutes 2 and
     * seconds 3725 - 3600 - 120 = 5, giving "01:02:05". Zero or negative gives "00:00:00", and 100
     * hours or more (360000 s and up) is capped at "99:59:59".
     */
    public static String secToTime(int time){
        if (time <= 0){
            return "00:00:00";
        }
        int hour = 0;
        int munite = time/60;
        if (munite < 60){
            String timeMunite = unitFormat(munite);
            int second = time % 60;
            String timeSeconds = unitFormat(second);
            return "00:"+timeMunite+":"+timeSeconds;
        }else {
            hour = munite / 60;
            if (hour > 99){
                return "99:59:59";
            }
            munite = munite % 60;
            time = time - hour * 60 * 60 - munite * 60;
            String timeHour = unitFormat(hour);
            String timeMunite = unitFormat(munite);
            String timeSeconds = unitFormat(time);
            return timeHour+":"+timeMunite+":"+timeSeconds;
        }

    }

    /**
     * Pads 0 to 9 with a leading zero: 7 gives "07", while 42 and any negative number are returned
     * as they are.
     */
    public static String unitFormat(int num){
        if (num >= 0 && num < 10){
            return "0" + Integer.toString(num);
        }else {
            return (""+num);
        }
    }

    private void refreshVideoTimes() {
        startTimeStr = secToTime((int) startTime);
        endTimeStr = secToTime((int) endTime);
        // Example: start 2.6 and end 10.2 give "00:00:02", "00:00:10" and a cut of (int) 7.6 = 7,
        // so "00:00:07".
        cutTimeStr = secToTime((int) (endTime - startTime));
        tvStartTime.setText("开始时间:\n"+startTimeStr);
        tvEndTime.setText("结束时间:\n"+endTimeStr);
    }

    private void initSpeed() {
        //获取到的时长是以秒为单位
        float duration = readVideoInfo.duration;
        // A duration under one second is raised to 1 so the bar still has a range, and the user is
        // told.
        if (duration < 1){
            AlertUtil.showDialogAlert(mActivity,"视频时间已剪辑到最少的1秒钟了噢!");
            duration = 1;
        }
        // Setting endTime before the refresh makes the labels and strings cover the whole video
        // before any touch.
        endTime = duration;
        refreshVideoTimes();
        rangeSeekBar.setRange(0,duration,1,1);
        // Both thumbs start at the ends, so finishing without dragging cuts the full length.
        rangeSeekBar.setValue(0,duration);
        rangeSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser) {
                // isFromUser is ignored, so changes made in code update the times the same way a
                // drag does.
                startTime = min;
                endTime = max;
                refreshVideoTimes();
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
            }
        });
    }


    /**
     * Placing -ss before -i makes ffmpeg seek in the input, and -t gives the cut's length. Audio
     * is copied, video is re-encoded at 4000k, and the output is forced to mp4.
     */
    private void adjustVideoTimeNew(final String path,String startTime,String time){
        final String outPut = ApplicationLL.getRandomFileName("cutTimeVideo.mp4");
        String cmd[] = new String[]{"ffmpeg", "-ss", startTime + "", "-t", time + "", "-i", path + "", "-acodec", "copy", "-b:v", "4000k", "-f", "mp4", outPut + ""};
        if (cmd != null && cmd.length > 0) {
            StringBuffer sb = new StringBuffer();
            // Skips index 0 so "ffmpeg" is left out of the command. The joined string is only
            // logged; execCmd gets the list, so a path may hold spaces.
            for (int i = 1; i < cmd.length; i++) {
                sb.append(cmd[i] + " ");
            }
            LogUtil.e("IConstant", "ffmpeg命令 = " + "ffmpeg " + sb.toString());

            LProgressLoadingDialog.initProgressLoadingDialog(mActivity, "正在努力进行视频时间裁剪...");
            EpEditor.execCmd(Arrays.copyOfRange(cmd, 1, cmd.length), 0, new OnEditorListener() {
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

    @Override
    public void onBackPressed() {
        // rl_close also routes here, so the caller gets RESULT_OK from either way of leaving.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume, which restarts playback. The play-state listener then skips setup
        // because the info is already loaded.
        vv_play.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        vv_play.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_OK for request 10087 reloads the same source path into the player.
        if (resultCode == RESULT_OK && requestCode == 10087){
            vv_play.setVideoPath(mActivity,path);
        }
    }

    /**
     * Binds both the close and finish views to this handler through the platform's injection.
     */
    @OnClick({R.id.rl_close,R.id.tv_finish_video})
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_close:
                onBackPressed();
                break;
            case R.id.tv_finish_video:
                //编辑
                if (userSystemUtils.checkUserLoginStatus(mActivity)){
                    if (readVideoInfo == null) {
                        AlertUtil.showShort(mActivity, "视频信息读取失败，请稍后再试!");
                        return;
                    }
                    if (!userSystemUtils.checkIsVip()){
                        if (!commonBusiness.isHasFreeChance(spUtils)){
                            showNeedVipDialog();
                            return;
                        }
                    }
                    // The free chance is spent before the ffmpeg run starts, and the call is made
                    // for VIP users as well.
                    commonBusiness.spentFreeChance(spUtils);
                    // Passes the start string and the cut length, not the end time, to match -ss
                    // and -t.
                    adjustVideoTimeNew(path,startTimeStr,cutTimeStr);
                }
                break;

        }
    }

    @Override
    public void onFileSelected(int id, String path) {

    }
}
