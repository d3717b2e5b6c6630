/*
 * Removes a watermark from a still picture by passing it through video: the picture given as the
 * "image_path" extra is trimmed and encoded into an mp4 with ffmpeg, then played on a loop under a
 * CutView so the user can mark a region. The video is then run through ffmpeg's delogo filter on
 * that region and turned back into a PNG, which is handed to ImageFinishActivity. Each ffmpeg step
 * runs through EpEditor, and its success callback starts the next step: imageToVideo leads to
 * initVideoView, and the button leads through editVideoNew and removeWaterVideoNew, then via
 * mainHandler to videoToImage. readVideoInfo, videoWidth and videoHeight carry the frame size
 * between steps, while path and notDoImagePath track the current intermediate video and what back
 * deletes.
 */
package com.vellatec.videowatermark.highvideomaking;

import VideoHandle.EpEditor;
import VideoHandle.OnEditorListener;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellatec.platform.utils.AlertUtil;
import com.vellatec.platform.utils.BitmapReadUtils;
import com.vellatec.platform.utils.FileUtils;
import com.vellatec.platform.utils.LogUtil;
import com.vellatec.platform.utils.SizeUtils;
import com.vellatec.platform.view.ViewInject;
import com.vellatec.platform.widget.dailog.LDialog;
import com.vellatec.platform.widget.dailog.LProgressLoadingDialog;
import com.vellatec.videowatermark.ApplicationLL;
import com.vellatec.videowatermark.CutView;
import com.vellatec.videowatermark.EditWaterCommonActivity;
import com.vellatec.videowatermark.ImageFinishActivity;
import com.vellatec.videowatermark.MyVideoView;
import com.vellatec.videowatermark.R;
import com.vellatec.videowatermark.coreframe.ReadVideoInfo;
import com.vellatec.videowatermark.coreframe.ReadVideoUtils;
import com.vellatec.videowatermark.highimagemaking.DesignParamBean;

import java.util.Arrays;
import java.util.Locale;

//图片去水印
public class RemoveImageWaterActivity extends EditWaterCommonActivity implements View.OnClickListener {

    @ViewInject(R.id.cv_video)
    private CutView cv_video;
    @ViewInject(R.id.vv_play)
    private MyVideoView vv_play;
    @ViewInject(R.id.rlCutMaxContainer)
    private RelativeLayout rlCutMaxContainer;

    /**
     * Starts as the picture path from the intent; initVideoView replaces it with the generated
     * video, which is then the input for the delogo pass and is deleted again in videoToImage.
     */
    private String path;
    /**
     * Replaced by the MediaPlayer's reported size once the video is prepared; editVideoNew scales
     * the CutView selection by these values.
     */
    private float videoWidth = 1080;//获取到的实际width
    private float videoHeight = 1920;//获取到的实际height
    /**
     * Recomputed in onPrepared from the rotation that ReadVideoUtils reports; stays true if that
     * read throws.
     */
    private boolean isNeedRate = true;//是否需要反转xy比列（旋转了的视频需要）

    /**
     * Keeps the tutorial dialog to one showing per activity, even if the player prepares again.
     */
    private boolean isShowed = false;
    /**
     * Holds the intermediate video while it still needs cleaning up; onBackPressed deletes
     * whatever path is stored here.
     */
    private String notDoImagePath = null;//没合成之前的路径

    /**
     * Pixel size used to clamp the delogo region, first filled from the trimmed picture in
     * imageToVideo and possibly replaced from the encoded video in onPrepared.
     */
    private ReadVideoInfo readVideoInfo;

    @Override
    public void addViewIntoContent() {
        // The header views used below are created by initHeaderView, so it must run after the
        // layout is added and before any of them are touched.
        addView(R.layout.activity_image_remove_water);
        initHeaderView();
        if (ivLeft != null){
            ivLeft.setVisibility(View.VISIBLE);
            ivLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        setTitleBg(resources.getColor(R.color.material_bule));
        setTitle(resources.getString(R.string.home_tab_9));
        setRightTitle(resources.getString(R.string.newer_teach));
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LDialog.openImageDialog("视频裁剪去水印教程",R.drawable.exp_image_remove_water01,mActivity);
            }
        });

        initWidget();
    }

    private void initWidget() {
        initUI();
        // The extra must name a readable picture, since imageToVideo decodes it straight away and
        // finishes the screen if encoding fails.
        path = getIntent().getStringExtra("image_path");
        LogUtil.e("CutVideoActivity","VIDEO_PATH"+path);
        imageToVideo(path);//图片
    }

    private void initUI() {
        ((TextView)findViewById(R.id.tvOneKeyToRemove)).setOnClickListener(this);
    }

    /**
     * Runs on the UI thread after imageToVideo succeeds; from here on, path points at the
     * generated video rather than the picture.
     */
    private void initVideoView(String path1) {
        this.path = path1;

        // The cut frame stays hidden until the container has been sized to the video, so it is
        // never drawn against stale bounds.
        cv_video.setVisibility(View.INVISIBLE);
        vv_play.setVideoPath(mActivity,path1);
        vv_play.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                vv_play.setLooping(true);
                vv_play.start();
                // These are the real frame sizes; editVideoNew turns the on-screen selection into
                // pixels with them.
                videoWidth = vv_play.getVideoWidth();
                videoHeight = vv_play.getVideoHeight();

                DesignParamBean video = new DesignParamBean();
                video.width = videoWidth;
                video.height = videoHeight;
                DesignParamBean container = new DesignParamBean();
                // The space left for the video is the content area minus 20dp of width and 118dp
                // of height taken by margins and the other views.
                container.width = contentWidth - SizeUtils.dp2px(mActivity, 10F + 10F);
                container.height = contentHeight - SizeUtils.dp2px(mActivity, 118F);

                video = DesignParamBean.getFitDesignParam(video, container);//根据实际视频与容器宽高，算出视频最合适的宽高显示（不会变形）
                // The fitted size is applied to the container, so the CutView inside it covers
                // exactly the displayed picture.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rlCutMaxContainer.getLayoutParams();
                lp.width = (int) (video.width);
                lp.height = (int) (video.height);
                rlCutMaxContainer.setLayoutParams(lp);
                cv_video.setFillRect(true);
                cv_video.setVisibility(View.VISIBLE);

                // If reading the info fails, readVideoInfo keeps the trimmed picture size set in
                // imageToVideo, so the clamp in removeWaterVideoNew still has bounds.
                try {
                    readVideoInfo = ReadVideoUtils.getThisVideoInfo(path1);
                    isNeedRate = readVideoInfo.rotation !=0;
                }catch (Exception e){

                }

                // Shown after the first prepare only; false as the first argument is passed
                // through to LDialog unchanged.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isShowed){
                            LDialog.openImageDialog(false, "视频裁剪去水印教程", R.drawable.exp_image_remove_water01, mActivity);
                            isShowed = true;
                        }
                    }
                });
            }
        });

        // After each layout pass of the video view, the CutView margins are reset to zero and
        // setEditInTop is called again.
        vv_play.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                cv_video.setMargin(0,0,0,0);
                cv_video.setEditInTop();
            }
        });


    }

    /**按选区用delogo滤镜去除水印，起点和宽高限制在画面范围内*/
    private void removeWaterVideoNew(String path1,int cropWidth,int cropHeight,int x,int y){
        // Offsets are pushed to at least 1 before clamping, so a selection that starts at the left
        // or top edge, for example x = 0, becomes x = 1.
        if (x<1) {
            LogUtil.e("editVideo", "x-----------------》起点不能为0");
            x =1;
        }

        if (y<1) {
            LogUtil.e("editVideo", "y-----------------》起点不能为0");
            y=1;
        }
        // Leaves a one-pixel margin on the right and bottom. For example, with a width of 1056, x
        // = 1000 and cropWidth 100 give maxWidth 55, so cropWidth becomes 55; the result is never
        // below 1.
        int maxWidth = (readVideoInfo.width - x - 1) < 1 ? 1 : (readVideoInfo.width - x - 1);
        int maxHeight = (readVideoInfo.height - y - 1) < 1 ? 1 : (readVideoInfo.height - y - 1);
        if (cropWidth>maxWidth) {
            LogUtil.e("editVideo", "max-----------------》宽度越界！");
            cropWidth = maxWidth;
        }

        if (cropHeight>maxHeight) {
            LogUtil.e("editVideo", "max-----------------》高度越界！");
            cropHeight = maxHeight;

        }

        // After the clamp above these checks only matter when maxWidth or maxHeight fell back to 1
        // while the crop still exceeded the frame.
        if (cropWidth>(readVideoInfo.width)) {
            cropWidth = (readVideoInfo.width);

            LogUtil.e("editVideo", "-----------------》宽度越界！");
        }

        if (cropHeight>(readVideoInfo.height)) {
            cropHeight = (readVideoInfo.height);
            LogUtil.e("editVideo", "-----------------》高度越界！");
        }

        // Locale.US keeps the digits ASCII, whatever the device's language, so ffmpeg can parse
        // the filter.
        String delogoFilter = String.format(Locale.US, "delogo=%d:%d:%d:%d", x, y, cropWidth, cropHeight);

        // Output goes to a freshly generated name, so the input video is never overwritten in
        // place.
        String outPut = ApplicationLL.getRandomFileName("removeWaterVideo.mp4");


        String[] rmCmd = {"ffmpeg", "-i", path1+"", "-vf", delogoFilter+"", "-y", outPut+""};
        // Cleared here so that backing out afterwards no longer deletes the intermediate video; a
        // failure sets it again.
        notDoImagePath = null;

        if (rmCmd != null && rmCmd.length > 0) {
            StringBuffer sbd = new StringBuffer();
            for (int i = 1; i < rmCmd.length; i++) {
                sbd.append(rmCmd[i] + " ");
            }
            LogUtil.e("IConstant", "ffmpeg命令 = ffmpeg " + sbd.toString());



            LProgressLoadingDialog.initProgressLoadingDialog(mActivity, "正在努力去除图片水印...");
            // The leading "ffmpeg" is dropped before the call, and the callbacks may arrive off
            // the UI thread; success is therefore handed to mainHandler rather than continued
            // here.
            EpEditor.execCmd(Arrays.copyOfRange(rmCmd, 1, rmCmd.length), 0, new OnEditorListener() {
                @Override
                public void onSuccess() {
                    // The intermediate video is deleted on success; a failure keeps it for a retry
                    // and for back to delete.
                    FileUtils.deleteFile(path1);//删除掉之前已经处理则老的视频文件
                    // The scan reports the deletion to the gallery so no stale thumbnail remains.
                    updateFileFromDatabase(mActivity, path1);
                    LProgressLoadingDialog.closeDialog();

                    // what = 0 is the only code mainHandler acts on, and obj carries the delogo
                    // output path into videoToImage.
                    Message message = new Message();
                    message.obj = outPut;
                    message.what = 0;//成功
                    mainHandler.sendMessage(message);

                }

                @Override
                public void onFailure() {
                    // Restoring the path lets onBackPressed remove the intermediate video if the
                    // user gives up after a failed attempt.
                    notDoImagePath = path1;
                    LProgressLoadingDialog.closeDialog();
                    AlertUtil.showDialogAlert(mActivity, "去除水印失败!");
                }

                @Override
                public void onProgress(float progress) {
                }
            });
        }
    }



    /**对视频进行“裁剪操作”（对CutView的操作）*/
    private void editVideoNew(String path1) {
        // The CutView gives the selection edges in its own view coordinates, while getRectWidth
        // and getRectHeight give the size of the area they are measured against.
        float[] cutArr = cv_video.getCutArr();
        float left = cutArr[0];
        float top = cutArr[1];
        float right = cutArr[2];
        float bottom = cutArr[3];
        int cuwWidth = cv_video.getRectWidth();
        int cuwHeight = cv_video.getRectHeight();

        LogUtil.e("editVideo","left"+left+"top"+top+"right"+right+"bottom"+bottom+"cutWidth"+cuwWidth+"cutWidth"+cuwHeight);

        // Edges become fractions of the view, so they can be scaled to any frame size. For
        // example, a 500-wide view with left 100 and right 300 gives 0.2 and 0.6.
        float left_proportion = left/cuwWidth;
        float top_proportion = top/cuwHeight;
        float right_proportion = right/cuwWidth;
        float bottom_proportion = bottom/cuwHeight;

        // Continuing the example with videoWidth 1056: cropWidth = (int)(1056 × 0.4) = 422 and x =
        // (int)(1056 × 0.2) = 211, both truncated toward zero.
        int cropWidth = (int) (videoWidth*(right_proportion-left_proportion));
        int cropHeight = (int) (videoHeight*(bottom_proportion-top_proportion));
        int x = (int) (videoWidth*(left_proportion));
        int y = (int) (videoHeight*(top_proportion));

        LogUtil.e("editVideo","cropWidth"+cropWidth+"cropHeight"+cropHeight+"x"+x+"y"+y+"isNeedRate"+isNeedRate);


        // Both branches pass the same arguments, so rotation does not change the region.
        if (isNeedRate){
            removeWaterVideoNew(path1,cropWidth,cropHeight,x,y);
        }else{
            removeWaterVideoNew(path1,cropWidth,cropHeight,x,y);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvOneKeyToRemove://一键去除

                // The removal starts only for a logged-in user who is VIP or still has a free
                // chance; a free chance is spent before it starts.
                if (userSystemUtils.checkUserLoginStatus(mActivity)){
                    if (userSystemUtils.checkIsVip() || commonBusiness.isHasFreeChance(spUtils)) {
                        commonBusiness.spentFreeChance(spUtils);

                        // path is the generated video by this point, because initVideoView
                        // replaced the original picture path.
                        editVideoNew(path);
                    }else {
                        showNeedVipDialog();
                    }
                }


                break;

        }
    }

    /**
     * Built with the no-argument constructor while the activity is created, so handleMessage runs
     * on the main thread even though the EpEditor callback may not.
     */
    private Handler mainHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg!=null && msg.what==0){
                videoToImage(msg.obj.toString());
            }
        }
    };

    /**视频转图片*/
    private void videoToImage(final String path1) {
        // path is the video that was fed to delogo; its deletion is also attempted in
        // removeWaterVideoNew's success callback.
        FileUtils.deleteFile(path);//删除掉之前已经处理则老的视频文件
        updateFileFromDatabase(mActivity, path);

        String outPut = ApplicationLL.getRandomFileName("removeWaterImage.png");

        // No extra options are given, so the image format follows from the .png extension of the
        // output name.
        String[] rmCmd = {"ffmpeg", "-i", path1, outPut};
        if (rmCmd != null && rmCmd.length > 0) {
            StringBuffer sbd = new StringBuffer();
            for (int i = 1; i < rmCmd.length; i++) {
                sbd.append(rmCmd[i] + " ");
            }
            LogUtil.e("IConstant", "ffmpeg命令 = ffmpeg " + sbd.toString());

            LProgressLoadingDialog.initProgressLoadingDialog(mActivity, "正在合成处理图层...");
            EpEditor.execCmd(Arrays.copyOfRange(rmCmd, 1, rmCmd.length), 0, new OnEditorListener() {
                @Override
                public void onSuccess() {
                    LProgressLoadingDialog.closeDialog();
                    // Once the PNG exists, the delogo video is no longer needed; the result screen
                    // gets only the image path, and this screen closes.
                    FileUtils.deleteFile(path1);//删除掉之前已经处理后则老的视频文件
                    updateFileFromDatabase(mActivity, path1);
                    Intent intent = new Intent(mActivity, ImageFinishActivity.class);
                    intent.putExtra("image_path",outPut);
                    startActivity(intent);
                    finish();

                }

                @Override
                public void onFailure() {
                    // On failure the delogo output is removed too, so no intermediate file is left
                    // behind.
                    FileUtils.deleteFile(path1);//删除掉去水印后的视频文件
                    updateFileFromDatabase(mActivity, path1);
                    LProgressLoadingDialog.closeDialog();
                    AlertUtil.showDialogAlert(mActivity, "去除水印失败!");
                }

                @Override
                public void onProgress(float progress) {
                }
            });
        }

    }

    /**图片->>>(转为)>>视频*/
    private void imageToVideo(final String path1){
        // The trimmed copy replaces the picture only if decoding, resizing and saving all succeed;
        // otherwise the original file is encoded as it is.
        boolean needUseCopy = false;//是否需要使用copy处理后的，默认false，表示“否”
        String copyPath = ApplicationLL.getRandomFileName("imageCopy.jpg");//Copy处理后的文件名字
        try {
            // Decoding goes through decode2KBitmapFromFile, so the bounds recorded below come from
            // this decoded bitmap and not from the file on disk.
            Bitmap copyBitmap = BitmapReadUtils.decode2KBitmapFromFile(path1);
            int imageWidth = copyBitmap.getWidth();//必须是32 的整数倍
            int imageHeight = copyBitmap.getHeight();//必须是2 的整数倍

            // Width is rounded down to a multiple of 32 and height to a multiple of 2. For
            // example, 1081 × 1921 becomes 1056 × 1920.
            if(imageWidth % 32 != 0){
                imageWidth = imageWidth / 32 * 32;
            }
            if(imageHeight % 2 != 0){
                imageHeight = imageHeight / 2 * 2;
            }

            //直接记录图片处理后的宽高，作为视频的宽高信息
            readVideoInfo = new ReadVideoInfo();
            // These trimmed sizes are the pixel bounds that removeWaterVideoNew clamps against,
            // unless onPrepared reads new ones.
            readVideoInfo.width = imageWidth;
            readVideoInfo.height = imageHeight;

            Bitmap bitmap = Bitmap.createBitmap(imageWidth, imageHeight, copyBitmap.getConfig());
            Canvas canvas = new Canvas(bitmap);
            // With a null source rect the whole picture is scaled into the trimmed size, so the
            // few pixels lost are spread out rather than cut from one edge.
            canvas.drawBitmap(copyBitmap, null, new Rect(0,0,bitmap.getWidth(),bitmap.getHeight()), null);

            BitmapReadUtils.saveJPGBitmap(bitmap,copyPath);
            needUseCopy = true;
        }catch (Exception e){

        }


        // The still picture becomes a video, so the same delogo filter can be applied to it.
        String outPut = ApplicationLL.getRandomFileName("imageToVideo.mp4");//转化为视频
        // EpEditor gets the argument list without the leading "ffmpeg", so a path may hold spaces;
        // the joined string is only logged.
        String[] rmCmd = {"ffmpeg", "-i", needUseCopy?copyPath:path1, outPut};

        if (rmCmd != null && rmCmd.length > 0) {
            StringBuffer sbd = new StringBuffer();
            for (int i = 1; i < rmCmd.length; i++) {
                sbd.append(rmCmd[i] + " ");
            }
            LogUtil.e("IConstant", "ffmpeg命令 = ffmpeg " + sbd.toString());

            LProgressLoadingDialog.initProgressLoadingDialog(mActivity, "正在生成处理图层...");
            EpEditor.execCmd(Arrays.copyOfRange(rmCmd, 1, rmCmd.length), 0, new OnEditorListener() {
                @Override
                public void onSuccess() {
                    LProgressLoadingDialog.closeDialog();
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // This is set only after the video exists, so backing out deletes the
                            // generated video but never the user's picture.
                            notDoImagePath = outPut;//没合成之前的路径
                            initVideoView(outPut);
                        }
                    });
                }

                @Override
                public void onFailure() {
                    // Without the video there is nothing to remove on this screen, and the user's
                    // picture must not be taken for it.
                    LProgressLoadingDialog.closeDialog();
                    AlertUtil.showShort(mActivity, "图片处理失败!");
                    finish();
                }

                @Override
                public void onProgress(float progress) {
                }
            });
        }
    }


    /**
     * File selection is not used on this screen, so this callback does nothing.
     */
    @Override
    public void onFileSelected(int requestCode, String path) {

    }

    @Override
    public void onBackPressed() {
        // Without an intermediate path the screen just closes; otherwise that file is deleted and
        // rescanned before closing.
        if (TextUtils.isEmpty(notDoImagePath) || notDoImagePath==null){
            finish();
        }else{
            FileUtils.deleteFile(notDoImagePath);
            updateFileFromDatabase(mActivity, notDoImagePath);
            finish();
        }
    }
    /**
     * 解决手机上删除后图库里还有已被删除的图片或视频缩略图（删除文件，实时更新）
     * @param context
     * @param filePath
     */
    public static void updateFileFromDatabase (Context context,String filePath) {
        // From KitKat on, the storage root and the file itself are each scanned; older versions
        // fall back to the media-mounted broadcast below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            MediaScannerConnection.scanFile(context, new String[] { Environment.getExternalStorageDirectory().toString() }, null, null);
            // The path is scanned even after deletion, so the media store can drop its entry for
            // the missing file.
            MediaScannerConnection.scanFile(context, new String[]{filePath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    //扫描完成的事件回调，一般用不着。
                }
            });
        } else {
            // A media-mounted broadcast for the whole storage root asks older systems to rescan
            // everything.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
    }
}
