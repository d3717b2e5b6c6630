/*
 * Lets the user mark a crop rectangle over a looping video preview, then crops the file with
 * ffmpeg through EpEditor. initWidget starts playback, resizes the container to fit the screen and
 * reads the file's real dimensions and rotation into readVideoInfo. The finish button runs the
 * login, VIP or free-chance checks and a quality choice that sets doVideoRate, then calls
 * editVideoNew. editVideoNew maps the on-screen rectangle to video pixels and hands them to
 * cutVideoNew, whose success either opens the result in the player or replaces the source file and
 * returns its path to the caller.
 */
package com.vellatec.videowatermark.highvideomaking;

import VideoHandle.EpEditor;
import VideoHandle.OnEditorListener;

import android.app.Activity;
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
import com.vellatec.videowatermark.VideoPlayActivity;
import com.vellatec.videowatermark.coreframe.ReadVideoInfo;
import com.vellatec.videowatermark.coreframe.ReadVideoUtils;
import com.vellatec.videowatermark.dialog.SelectedVideoModeDialog;
import com.vellatec.videowatermark.highimagemaking.DesignParamBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

public class CutVideoActivity extends EditWaterCommonActivity implements View.OnClickListener{
    /**
     * Source video path from the intent; in the non-simple flow the cropped output is moved over
     * this path.
     */
    private String path;
    @ViewInject(R.id.cv_video)
    private CutView cv_video;
    @ViewInject(R.id.vv_play)
    private MyVideoView vv_play;
    private ReadVideoInfo readVideoInfo;
    /**
     * Set from the file's rotation once the player is prepared: false for rotation 0, otherwise
     * left true.
     */
    private boolean isNeedRate = true;
    /**
     * Defaults used until the player reports its real dimensions; editVideoNew scales the crop
     * fractions by these values.
     */
    private float videoWidth = 1080,videoHeight = 1920;
    /**
     * Chooses the success path: open the player on the new file, or replace the source and return
     * its path.
     */
    private boolean isSimpleCut;
    @ViewInject(R.id.rlCutMaxContainer)
    private RelativeLayout rlCutMaxContainer;
    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_cut_video);
        initHeaderView();
        enableBack();
        setTitleBg(resources.getColor(R.color.material_bule));
        setTitle(resources.getString(R.string.video_size_cut_remove_water));
        setRightTitle(resources.getString(R.string.newer_teach));
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageJumpUtils.jumpToH5Web("https://mp.weixin.qq.com/s?__biz=MzAwNDI5NDQxNQ==&mid=2457113377&idx=1&sn=9823de02f982a92050be732c92ea58b2&chksm=8cae2141bbd9a8578d327ed797fe0c98a4e34254eab5ea610cf6383aaa3251c9bc96cfce5689&scene=0&ascene=7&devicetype=android-24&version=2607023a&nettype=WIFI&abtest_cookie=BAABAAoACwASABMABAAjlx4AWZkeAGCZHgBsmR4AAAA%3D&lang=zh_CN&pass_ticket=ncYYhkRrQwi2hCuja7MZ0bUzO310nPvH%2BbMwtPV1F42OhvaAX22mDi6irMVu80nd&wx_header=1",resources.getString(R.string.newer_teach));
            }
        });
        initWidget();
    }

    private void initWidget() {
        initUI();
        Intent intentData = getIntent();
        isSimpleCut = intentData.getBooleanExtra("is_simple_cut",false);
        path = intentData.getStringExtra("video_path");
        LogUtil.e("CutVideoActivity", "VIDEO_PATH" + path);
        // The crop view stays hidden until onPrepared has resized its container, so no rectangle
        // is drawn against the wrong size.
        cv_video.setVisibility(View.INVISIBLE);
        vv_play.setVideoPath(mActivity,path);
        vv_play.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                vv_play.setLooping(true);
                vv_play.start();
                videoWidth = vv_play.getVideoWidth();
                videoHeight = vv_play.getVideoHeight();

                DesignParamBean designParamBean = new DesignParamBean();
                designParamBean.width = videoWidth;
                designParamBean.height = videoHeight;

                DesignParamBean maxDesignParam = new DesignParamBean();
                // The bound is the content area minus fixed dp margins, and the container takes
                // the size getFitDesignParam returns for the video within it.
                maxDesignParam.width = contentWidth - SizeUtils.dp2px(mActivity, 20);
                maxDesignParam.height = contentHeight- SizeUtils.dp2px(mActivity, 118);

                designParamBean = DesignParamBean.getFitDesignParam(designParamBean, maxDesignParam);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlCutMaxContainer.getLayoutParams();
                layoutParams.width =(int)designParamBean.width;
                layoutParams.height =(int)designParamBean.height;
                rlCutMaxContainer.setLayoutParams(layoutParams);
                cv_video.setVisibility(View.VISIBLE);
                try{
                    // The rotation read here decides isNeedRate. On failure readVideoInfo stays
                    // unset, and finish refuses to cut.
                    readVideoInfo = ReadVideoUtils.getThisVideoInfo(path);
                    isNeedRate = readVideoInfo.rotation == 0 ? false:true;
                }catch (Exception e){

                }
            }
        });

        // Every layout change of the player resets the crop view with the same call the restore
        // button uses.
        vv_play.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                cv_video.setMargin(0,0,0,0);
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
     * width and height are the file's dimensions from readVideoInfo, and the target size is
     * clamped to them; x and y are passed through unchanged. The video bitrate is doVideoRate*1.5
     * kbps, so mode 2 (1536) gives 2304k; audio is copied and -y overwrites the random output
     * name.
     */
    private void cutVideoNew(final String path,int width,int height,int targetWidth,int targetHeight,int x,int y){
        final String outPut;
        int realWidth = targetWidth,realHeight = targetHeight;

        if(targetWidth > width){
            LogUtil.e("editVideo","-----------------》宽度越界！");
            realWidth = width;
        }
        if(targetHeight > height){
            LogUtil.e("editVideo", "-----------------》高度越界！");
            realHeight = height;
        }

        // Locale.US keeps the digits ASCII whatever the device locale, giving for example
        // crop=1080:960:0:480.
        String cmd = String.format(Locale.US,"crop=%d:%d:%d:%d",realWidth,realHeight,x,y);
        outPut = ApplicationLL.getRandomFileName("cutVideo.mp4");
        int finalRate = (int)(doVideoRate*1.5f);
        String[] complexCommand ={"ffmpeg","-i",""+path,"-vf",""+cmd,"-acodec","copy","-b:v",""+finalRate+"k" ,"-y" ,""+outPut};
        if (complexCommand != null && complexCommand.length > 0) {
            StringBuffer sb = new StringBuffer();
            // Index 0 ("ffmpeg") is skipped because execCmd takes only the arguments. The joined
            // string is only logged; execCmd gets the list, so a path may hold spaces.
            for (int i = 1; i < complexCommand.length; i++) {
                sb.append(complexCommand[i] + " ");
            }
            LogUtil.e("IConstant","ffmpeg命令 = " + "ffmpeg " + sb.toString());
            LProgressLoadingDialog.initProgressLoadingDialog(mActivity, "正在努力剪切视频...");
            EpEditor.execCmd(Arrays.copyOfRange(complexCommand, 1, complexCommand.length), 0, new OnEditorListener(){
                @Override
                public void onSuccess() {
                    LProgressLoadingDialog.closeDialog();
                    if(isSimpleCut){
                        Intent intentData = new Intent(mActivity,VideoPlayActivity.class);
                        intentData.putExtra("video_path",outPut);
                        startActivity(intentData);
                        finish();
                    }else{
                        // The original file is kept under a random backup name, then the source
                        // path is returned in a one-element "picker_result" list with RESULT_OK.
                        renameFile(outPut, path, true);
                        setResult(Activity.RESULT_OK, new Intent().putStringArrayListExtra("picker_result", new ArrayList<>(Collections.singletonList(path))));
                        finish();
                    }
                }

                @Override
                public void onFailure() {
                    LProgressLoadingDialog.closeDialog();
                    AlertUtil.showDialogAlert(mActivity, "视频处理失败!");
                }

                @Override
                public void onProgress(float progress) {
                }
            });
        }
    }

    /**
     * Moves origin to newFilePath and returns false if origin does not exist. When the target
     * exists and keepBackup is true, the target is moved to a random backup name instead of being
     * deleted.
     */
    public static boolean renameFile(String origin, String newFilePath, boolean keepBackup) {
        File oldFile = new File(origin);
        if (oldFile.exists()) {
            File newFile = new File(newFilePath);
            if (newFile.exists()) {
                //目标文件已存在时，先将其备份或删除
                if (keepBackup) {
                    // The displaced target goes to a fresh name from getRandomFileName, so
                    // repeated cuts each leave their own backup.
                    String tempPath = ApplicationLL.getRandomFileName("cutBeforeVideo.mp4");
                    newFile.renameTo(new File(tempPath));
                } else {
                    newFile.delete();
                }
            }
            return oldFile.renameTo(newFile);
        }
        return false;
    }

    /**
     * Needs readVideoInfo to be non-null, which onClick checks before any path can reach here. The
     * rectangle edges from getCutArr are divided by getRectWidth/getRectHeight to get fractions,
     * which are then scaled by the player's video size. With a 540x960 rect, edges 0,240,540,720
     * and a 1080x1920 video: x=0, y=0.25, crop 1080x960 at (0,480).
     */
    private void editVideoNew(){
        float [] cropArr = cv_video.getCutArr();
        float left = cropArr[0];
        float top =  cropArr[1];
        float right =  cropArr[2];
        float bottom = cropArr[3];
        int cutWidth = cv_video.getRectWidth();
        int cutHeight = cv_video.getRectHeight();
        LogUtil.e("editVideo","left"+left+"top"+top+"right"+right+"bottom"+bottom+"cutWidth"+cutWidth+"cutWidth"+cutHeight);
        float x = left / cutWidth;
        float y = top / cutHeight;
        int cropWidth = (int) (videoWidth * ((right /cutWidth) - x ));
        int cropHeight = (int)(videoHeight * ((bottom/cutHeight) - y));
        int cropX = (int)(x * videoWidth);
        int cropY = (int)(y * videoHeight);
        LogUtil.e("editVideo","cropWidth"+cropWidth+"cropHeight"+cropHeight+"x"+cropX+"y"+cropY+"isNeedRate"+isNeedRate);
        if(isNeedRate){
            // The clamp inside cutVideoNew uses readVideoInfo's dimensions, while the crop values
            // here come from the player's dimensions.
            cutVideoNew(path,readVideoInfo.width,readVideoInfo.height,cropWidth,
                    cropHeight,cropX,cropY);
        }else{
            cutVideoNew(path,readVideoInfo.width,readVideoInfo.height, cropWidth,
                    cropHeight,cropX,cropY);
        }
    }

    @Override
    public void onFileSelected(int type, String filePath) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_close:
                finish();
                break;
            case R.id.rl_finish:
                //结束剪切，执行裁切操作
                if (userSystemUtils.checkUserLoginStatus(mActivity)) {
                    if (readVideoInfo == null) {
                        AlertUtil.showShort(mActivity, "视频信息读取失败，请稍后再试!");
                        break;
                    }
                    if (userSystemUtils.checkIsVip() || commonBusiness.isHasFreeChance(spUtils)) {
                        SelectedVideoModeDialog selectedVideoModeDialog = new SelectedVideoModeDialog();
                        selectedVideoModeDialog.setOnSelectedMode(new SelectedVideoModeDialog.OnSelectedMode() {
                            @Override
                            public void setMode(int type) {
                                // Types 1, 2 and 3 set 1024, 1536 and 3000; any other type keeps
                                // the earlier doVideoRate.
                                switch (type) {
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
                                // A free chance is spent for every chosen mode, VIP or not, before
                                // the crop starts.
                                commonBusiness.spentFreeChance(spUtils);
                                editVideoNew();
                            }
                        });
                        selectedVideoModeDialog.showDialog(mActivity, resources.getString(R.string.doVideoModeTip), 1);
                    } else {
                        showNeedVipDialog();
                    }
                }
                break;
            case R.id.tv_restore:
                // Restore resets the crop view in the same way as the player's layout listener.
                cv_video.setMargin(0,0,0,0);
                break;
        }
    }
}
