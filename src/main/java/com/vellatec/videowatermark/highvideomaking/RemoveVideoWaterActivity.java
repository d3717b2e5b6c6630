/*
 * Plays a video looped and lets the user drag a rectangle over it, then runs ffmpeg's delogo
 * filter on that region to mask a watermark. The path comes from the "video_path" extra. Once the
 * player is prepared, the container is sized to the video and the rotation and size info is read.
 * Tapping finish runs the login, info and VIP/free-chance checks, then a quality dialog sets
 * doVideoRate. editVideoNew turns the CutView rectangle into pixel fields x, y, cropWidth and
 * cropHeight, and removeWaterVideoNew clamps them against readVideoInfo and runs the command. A
 * success opens the result in VideoPlayActivity. The first failure goes through reMakeVideo and
 * tries delogo once more on a re-encoded copy.
 */
package com.vellatec.videowatermark.highvideomaking;

import VideoHandle.EpEditor;
import VideoHandle.EpVideo;
import VideoHandle.OnEditorListener;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellatec.platform.utils.AlertUtil;
import com.vellatec.platform.utils.LogUtil;
import com.vellatec.platform.utils.SizeUtils;
import com.vellatec.platform.view.ViewInject;
import com.vellatec.platform.widget.dailog.LProgressLoadingDialog;
import com.vellatec.videowatermark.ApplicationLL;
import com.vellatec.videowatermark.CutView;
import com.vellatec.videowatermark.EditWaterCommonActivity;
import com.vellatec.videowatermark.MyVideoView;
import com.vellatec.videowatermark.R;
import com.vellatec.videowatermark.TeachUsActivity;
import com.vellatec.videowatermark.VideoPlayActivity;
import com.vellatec.videowatermark.coreframe.ReadVideoInfo;
import com.vellatec.videowatermark.coreframe.ReadVideoUtils;
import com.vellatec.videowatermark.dialog.SelectedVideoModeDialog;
import com.vellatec.videowatermark.highimagemaking.DesignParamBean;

import java.util.Arrays;
import java.util.Locale;

public class RemoveVideoWaterActivity extends EditWaterCommonActivity implements View.OnClickListener {
    @ViewInject(R.id.vv_play)
    private MyVideoView vv_play;
    @ViewInject(R.id.cv_video)
    private CutView cv_video;
    @ViewInject(R.id.tvPathName)
    private TextView tvPathName;
    @ViewInject(R.id.rlCutMaxContainer)
    private RelativeLayout rlCutMaxContainer;

    private String path;
    private int x;
    private int y;
    private int cropWidth;
    private int cropHeight;
    /**
     * Defaults hold until onPrepared replaces them with the player's reported size. editVideoNew
     * scales the crop ratios by these values, while removeWaterVideoNew clamps against
     * readVideoInfo's width and height instead.
     */
    private float videoWidth = 1080,videoHeight = 1920;
    private boolean isNeedRate = true;
    /**
     * Keeps the tip dialog to the first onPrepared only, even if the listener fires again.
     */
    private boolean isShowed = false;
    /**
     * Allows one retry: the first ffmpeg failure re-encodes the source with reMakeVideo and runs
     * delogo again; a second failure closes the dialog and tells the user.
     */
    private boolean isFirstMaking = true;
    private ReadVideoInfo readVideoInfo;
    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_video_remove_water);
        initHeaderView();
        enableBack();
        // Reset each time the content is built, so every launch gets its one retry.
        isFirstMaking = true;
        setTitleBg(resources.getColor(R.color.material_bule));
        setTitle(resources.getString(R.string.algorithm_remove_water));
        setRightTitle(resources.getString(R.string.newer_teach));
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentNewTeach = new Intent(mActivity, TeachUsActivity.class);
                mActivity.startActivity(intentNewTeach);
            }
        });

        // The same path is both played and handed to ffmpeg as the -i input.
        path = getIntent().getStringExtra("video_path");
        LogUtil.e("CutVideoActivity","VIDEO_PATH"+path);
        initUI();
        initWidget(path);
    }

    private void initWidget(final String path) {
        tvPathName.setText(""+path);
        // Stays hidden until onPrepared has sized the container to the video.
        cv_video.setVisibility(View.INVISIBLE);
        vv_play.setVideoPath(mActivity,path);
        vv_play.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                vv_play.setLooping(true);
                vv_play.start();

                videoWidth = vv_play.getVideoWidth();
                videoHeight = vv_play.getVideoHeight();

                //适配播放机
                DesignParamBean sourceParamBean = new DesignParamBean();
                sourceParamBean.width = videoWidth;
                sourceParamBean.height = videoHeight;
                DesignParamBean orgBean = new DesignParamBean();
                // The available area is the content size less 20dp in width and 118dp (20 + 98) in
                // height.
                orgBean.width = contentWidth - SizeUtils.dp2px(mActivity,20);
                orgBean.height = contentHeight - SizeUtils.dp2px(mActivity,20 + 98);
                // The fitted size becomes the container's size, and the CutView rectangle that
                // editVideoNew reads lives inside it.
                DesignParamBean fitDesignParam = DesignParamBean.getFitDesignParam(sourceParamBean,orgBean);
                RelativeLayout.LayoutParams maxLayoutParams = (RelativeLayout.LayoutParams) rlCutMaxContainer.getLayoutParams();
                maxLayoutParams.width = (int) fitDesignParam.width;
                maxLayoutParams.height = (int) fitDesignParam.height;
                rlCutMaxContainer.setLayoutParams(maxLayoutParams);

                cv_video.setFillRect(true);
                cv_video.setVisibility(View.VISIBLE);
                // If reading the video info throws, readVideoInfo stays null and finish refuses
                // to run removeWaterVideoNew, which reads readVideoInfo.width.
                try {
                    readVideoInfo = ReadVideoUtils.getThisVideoInfo(path);
                    // isNeedRate is true for any nonzero rotation. It is only read in
                    // editVideoNew.
                    isNeedRate = readVideoInfo.rotation != 0;
                }catch (Exception e){}
                if (!isShowed){
                    AlertUtil.showDialogAlert(mActivity,resources.getString(R.string.removeVideoWaterTip));
                    isShowed = true;
                }
            }
        });

        vv_play.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Each layout change resets the selection to zero margins and puts the edit
                // rectangle on top.
                cv_video.setMargin(0,0,0,0);
                cv_video.setEditInTop();
            }
        });

    }

    private void initUI() {
        RelativeLayout rl_close = (RelativeLayout) findViewById(R.id.rl_close);
        RelativeLayout rl_finish = (RelativeLayout) findViewById(R.id.rl_finish);
        TextView tv_restore = (TextView) findViewById(R.id.tv_restore);

        rl_close.setOnClickListener(this);
        rl_finish.setOnClickListener(this);
        tv_restore.setOnClickListener(this);
    }



    /**
     * The region lives in instance fields set by editVideoNew, and the retry path keeps them.
     * Clamping here writes the reduced values back, so a retry starts from the clamped numbers.
     */
    private void removeWaterVideoNew(final String path){
        int videoWidth = readVideoInfo.width;
        int videoHeight = readVideoInfo.height;
        // The origin is raised to at least 1, following the log message that the start point can't
        // be 0.
        if (x < 1){
            x = 1;
            LogUtil.e("editVideo","x-----------------》起点不能为0");
        }
        if (y < 1){
            y = 1;
            LogUtil.e("editVideo","y-----------------》起点不能为0");
        }
        // Example: a 1080-wide video with x = 1 gives maxWidth 1078, so a requested cropWidth of
        // 1200 becomes 1078.
        int maxWidth = videoWidth - x - 1;
        int maxHeight = videoHeight - y - 1;
        // When x or y sits at or past the far edge, the limit would be zero or negative. It is
        // floored at 1 so delogo still gets a positive size.
        if (maxWidth < 1){
            maxWidth = 1;
        }
        if (maxHeight < 1){
            maxHeight = 1;
        }
        if (cropWidth > maxWidth){
            cropWidth = maxWidth;
            LogUtil.e("editVideo","max-----------------》宽度越界！");
        }
        if (cropHeight > maxHeight){
            cropHeight = maxHeight;
            LogUtil.e("editVideo","max-----------------》高度越界！");
        }

        if (cropWidth > videoWidth){
            cropWidth = videoWidth;
            LogUtil.e("editVideo","-----------------》宽度越界！");
        }
        if (cropHeight > videoHeight){
            cropHeight = videoHeight;
            LogUtil.e("editVideo","-----------------》高度越界！");
        }

        // Locale.US keeps the numbers in ASCII digits whatever the device locale.
        String logo = String.format(Locale.US, "delogo=%d:%d:%d:%d", x, y, cropWidth, cropHeight);
        final String outPut = ApplicationLL.getRandomFileName("removeWaterVideo.mp4");
        // doVideoRate comes from the mode dialog. For example, mode 2 gives 1536, so 1536 * 1.5 =
        // 2304 and the command gets "-b:v 2304k". Modes 1 and 3 give 1536k and 4500k.
        int bitRate = (int) (doVideoRate * 1.5f);
        // Audio is copied unchanged and only the video is re-encoded through the filter. -y lets
        // ffmpeg overwrite the output file.
        String cmd[] = new String[]{"ffmpeg", "-i", path + "", "-vf", logo + "", "-acodec", "copy", "-b:v",bitRate+"k","-y", outPut + ""};
        if (cmd != null && cmd.length > 0) {
            StringBuffer sb = new StringBuffer();
            // Starts at index 1 so the leading "ffmpeg" is left out of what execCmd gets. The
            // joined string is only logged; execCmd gets the list, so a path may hold spaces.
            for (int i = 1; i < cmd.length; i++) {
                sb.append(cmd[i] + " ");
            }
            LogUtil.e("IConstant", "ffmpeg命令 = " + "ffmpeg " + sb.toString());

            // The dialog opened here is closed on success or on the final failure. A retry keeps
            // it open and only changes its text.
            LProgressLoadingDialog.initProgressLoadingDialog(mActivity, "正在努力去除视频水印...");
            EpEditor.execCmd(Arrays.copyOfRange(cmd, 1, cmd.length), 0, new OnEditorListener() {
                @Override
                public void onSuccess() {
                    LProgressLoadingDialog.closeDialog();
                    Intent intent = new Intent(mActivity, VideoPlayActivity.class);
                    intent.putExtra("video_path", outPut);
                    startActivity(intent);
                    // Finishing means back from the player skips this editor.
                    finish();
                }

                @Override
                public void onFailure() {
                    // Passes the path that failed. reMakeVideo re-encodes it and calls back into
                    // this method with the new file, after which isFirstMaking is false and a
                    // second failure ends the attempt.
                    if (isFirstMaking){
                        LProgressLoadingDialog.setText("正在切换高级处理模式...");
                        isFirstMaking = false;
                        reMakeVideo(path);
                    }else {
                        LProgressLoadingDialog.closeDialog();
                        AlertUtil.showDialogAlert(mActivity, "视频处理失败!");
                    }
                }

                @Override
                public void onProgress(float v) {
                }
            });
        }
    }

    /**
     * Re-encodes the source at 30 fps with outputOption.bitRate set to 10. On success it re-reads
     * the size and rotation from the new file and runs delogo on it with the current region
     * fields.
     */
    public void reMakeVideo(final String path){
        final String outPut = ApplicationLL.getRandomFileName("removeWaterVideo.mp4");
        EpVideo epVideo = new EpVideo(path);
        EpEditor.OutputOption outputOption = new EpEditor.OutputOption(outPut);
        outputOption.frameRate = 30;
        outputOption.bitRate = 10;
        EpEditor.exec(epVideo, outputOption, new OnEditorListener() {
            @Override
            public void onSuccess() {
                // Moves to the UI thread before reading the new file's info and starting the
                // second pass, which updates the progress dialog and may start an activity.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        readVideoInfo = ReadVideoUtils.getThisVideoInfo(outPut);
                        isNeedRate = readVideoInfo.rotation != 0;
                        removeWaterVideoNew(outPut);
                    }
                });
            }

            @Override
            public void onFailure() {
                // This failure closes the dialog directly, with no further retry.
                LProgressLoadingDialog.closeDialog();
                AlertUtil.showDialogAlert(mActivity, "视频处理失败!");
            }

            @Override
            public void onProgress(float v) {

            }
        });
    }

    /**
     * Maps the CutView rectangle to video pixels through ratios. Example: a rect 540 wide with
     * left 54 and right 270, on a 1080-wide video, gives ratios 0.1 and 0.5, so x = 108 and
     * cropWidth = 432.
     */
    private void editVideoNew(){
        float[] cutArr = cv_video.getCutArr();
        float left = cutArr[0];
        float top = cutArr[1];
        float right = cutArr[2];
        float bottom = cutArr[3];
        // The edges are measured against the CutView's rect size, not the video's.
        int marrixWidth = cv_video.getRectWidth();
        int marrixHeight = cv_video.getRectHeight();
        LogUtil.e("editVideo","left"+left+"top"+top+"right"+right+"bottom"+bottom+"cutWidth"+marrixWidth+"cutWidth"+marrixHeight);
        //绝对比例
        float leftRatio = left / marrixWidth;
        float topRatio = top / marrixHeight;
        float rightRatio = right / marrixWidth;
        float bottomRatio = bottom / marrixHeight;

        // The int casts truncate, so the region can come out a pixel smaller than the exact
        // product.
        cropWidth = (int) (videoWidth * (rightRatio - leftRatio));
        cropHeight = (int) (videoHeight * (bottomRatio - topRatio));
        //视频需要剪切的点
        this.x = (int) (leftRatio * videoWidth);
        this.y = (int) (topRatio * videoHeight);
        LogUtil.e("editVideo","cropWidth"+cropWidth+"cropHeight"+cropHeight+"x"+this.x+"y"+this.y+"isNeedRate"+isNeedRate);

        // Both branches call the same method, so rotation has no effect on the result.
        if (isNeedRate){
            removeWaterVideoNew(path);
        }else {
            removeWaterVideoNew(path);
        }
    }

    @Override
    public void onFileSelected(int id, String path) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_close:
                finish();
                break;
            case R.id.rl_finish:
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
                        SelectedVideoModeDialog selectedVideoModeDialog = new SelectedVideoModeDialog();
                        selectedVideoModeDialog.setOnSelectedMode(new SelectedVideoModeDialog.OnSelectedMode() {
                            @Override
                            public void setMode(int id) {
                                // Any other id leaves doVideoRate at its previous value.
                                switch (id){
                                    case 1:
                                        doVideoRate = 1024;
                                        break;
                                    case 2:
                                        doVideoRate = 1536;
                                        break;
                                    case 3:
                                        doVideoRate = 3000;
                                        break;
                                }
                                // The free chance is spent only here, after a mode is picked, and
                                // the call is made for VIP users too.
                                commonBusiness.spentFreeChance(spUtils);
                                editVideoNew();
                            }
                        });
                        selectedVideoModeDialog.showDialog(mActivity,resources.getString(R.string.doVideoModeTip),1);
                    }
                break;
            case R.id.tv_restore:
                // Restore clears the rectangle's margins, just as the layout listener does.
                cv_video.setMargin(0,0,0,0);
                break;

        }
    }
}
