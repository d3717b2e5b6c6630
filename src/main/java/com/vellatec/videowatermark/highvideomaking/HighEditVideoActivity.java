/*
 * Lets the user lay stickers, picked images, text and freehand strokes over a looping video (or,
 * in image mode, over a still picture), then flattens everything into one picture and burns it
 * into the source with an ffmpeg overlay run through EpEditor. initWidget sets waterMode to video
 * before anything reads it, fills the colour and font lists, and starts playback; the video size
 * is known only once the play-state listener reports playing, and that callback sizes the preview
 * container and the bounds that every layer is later limited to. Layers live in diyLayerBeans, and
 * each rebuild of flDiyEditContent walks that list in order, so list order is the stacking order.
 * The toolbar opens one of three panels that share svEditArea, and the finish button snapshots
 * flWaterArea, scales it to the video size and starts the merge. Results from the crop, cut,
 * picker and text screens come back through onFileSelected and onSelectedWord.
 */
package com.vellatec.videowatermark.highvideomaking;

import VideoHandle.EpEditor;
import VideoHandle.OnEditorListener;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.vellatec.platform.common.ThreadTask;
import com.vellatec.platform.utils.AlertUtil;
import com.vellatec.platform.utils.AttrsUtils;
import com.vellatec.platform.utils.BitmapReadUtils;
import com.vellatec.platform.utils.LogUtil;
import com.vellatec.platform.utils.SizeUtils;
import com.vellatec.platform.view.ViewInject;
import com.vellatec.platform.widget.dailog.LProgressLoadingDialog;
import com.vellatec.videowatermark.ApplicationLL;
import com.vellatec.videowatermark.EditWaterCommonActivity;
import com.vellatec.videowatermark.ImageFinishActivity;
import com.vellatec.videowatermark.MyVideoView;
import com.vellatec.videowatermark.R;
import com.vellatec.videowatermark.TuyaView;
import com.vellatec.videowatermark.VideoPlayActivity;
import com.vellatec.videowatermark.common.ZoomCropImageActivity;
import com.vellatec.videowatermark.coreframe.ReadVideoInfo;
import com.vellatec.videowatermark.coreframe.ReadVideoUtils;
import com.vellatec.videowatermark.highimagemaking.AddWordActivity;
import com.vellatec.videowatermark.highimagemaking.DesignParamBean;
import com.vellatec.videowatermark.highimagemaking.DiyAttrBean;
import com.vellatec.videowatermark.highimagemaking.DiyLayerBean;
import com.vellatec.videowatermark.highimagemaking.DiyLocalData;
import com.vellatec.videowatermark.highimagemaking.ImageEditView;
import com.vellatec.videowatermark.highimagemaking.Text2BitmapUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HighEditVideoActivity extends EditWaterCommonActivity implements View.OnClickListener {
    @ViewInject(R.id.rl_title)
    private RelativeLayout rl_title;
    @ViewInject(R.id.rl_bottom)
    private LinearLayout rl_bottom;
    @ViewInject(R.id.myVideoView)
    private MyVideoView myVideoView;
    @ViewInject(R.id.tv_finish_video)
    private TextView tv_finish_video;
    @ViewInject(R.id.flWaterArea)
    private FrameLayout flWaterArea;
    @ViewInject(R.id.tv_video)
    private TuyaView tv_video;
    @ViewInject(R.id.iv_pen)//画笔
    private ImageView iv_pen;
    @ViewInject(R.id.iv_icon)//图标
    private ImageView iv_icon;
    @ViewInject(R.id.tvWaterEditTitle)
    private TextView tvWaterEditTitle;
    @ViewInject(R.id.ivAddText)
    private ImageView ivAddText;
    @ViewInject(R.id.svEditArea)
    private ScrollView svEditArea;
    @ViewInject(R.id.llEditArea)
    private LinearLayout llEditArea;
    @ViewInject(R.id.flDiyEditContent)
    private FrameLayout flDiyEditContent;
    @ViewInject(R.id.rlMaxContainer)
    private RelativeLayout rlMaxContainer;
    @ViewInject(R.id.ivEditImage)
    private ImageView ivEditImage;
    @ViewInject(R.id.rl_close)
    private RelativeLayout rl_close;


    /**
     * Also replaced by the cropped file's path in onFileSelected, and used as the input of both
     * the image merge and the video merge.
     */
    private String path;//拿到的本地视频路径
    /**
     * initWidget sets this to waterModeVideo before any branch reads it, so the image-mode
     * branches here are reached only if that assignment differs.
     */
    private int waterMode = 0;
    private final int waterModeImage = 0, waterModeVideo = 1, waterModeGif = 2;
    private final String TAG = "HighEditVideoActivity";

    private float degree = 0;//角度
    /**
     * Defaults used when the image file is missing; loadImageEdit replaces them with the decoded
     * bounds, and mergeImageToImage scales the snapshot to this size.
     */
    private float imageWidth = 1080, imageHeight = 1920;
    private Drawable deleteDrawable;//删除默认图
    private Drawable editDrawable;//编辑默认图
    /**
     * Fitted size of the preview container, set by loadImageEdit or by the first playing callback;
     * addWordTouchToContent falls back to 720x1280 if it is still null when a layer is added.
     */
    private DesignParamBean designParamBean;
    private boolean isFirstOutBorder = true;//第一次超出边界

    /**
     * Takes the editMode of the last layer on each rebuild: 1 for an image layer, 0 for a text
     * layer.
     */
    private int editMode = 0;
    private final int WORD_EDIT_MODE_NONE = -1, WORD_EDIT_MODE_FRONT = 0, WORD_EDIT_MODE_COLOR = 1, WORD_EDIT_MODE_FRONT_SIZE = 2;
    /**
     * Index into colorAttrs for the pen; entry 0 is drawn as the undo cell, so choosing it calls
     * backPath instead of setting a colour.
     */
    private int colorIndex = 0;
    /**
     * Index into fontAttrs; its name and path are stamped onto every new text layer in
     * addWordToArea.
     */
    private int styleIndex = 0;
    private DiyLocalData diyLocalData;//字体及字号数据
    private int wordEditMode = WORD_EDIT_MODE_NONE;

    private ArrayList<DiyAttrBean> colorAttrs = new ArrayList<DiyAttrBean>();
    private ArrayList<DiyAttrBean> fontAttrs = new ArrayList<DiyAttrBean>();
    private ArrayList<DiyAttrBean> fontSizeAttrs = new ArrayList<DiyAttrBean>();
    /**
     * Stacking order of the layers: the child views of flDiyEditContent are rebuilt in this order,
     * so the last entry is drawn on top and is what getTopEditLayerBean returns.
     */
    public ArrayList<DiyLayerBean> diyLayerBeans = new ArrayList<DiyLayerBean>();
    private DiyLayerBean editWordBean;//正在编辑的文字图层，新加文字时为空

    /**
     * Stay at 1080x1920 until playback first reports playing; the snapshot is scaled to this size
     * before it is overlaid on the video.
     */
    private float videoWidth = 1080f;
    private float videoHeight = 1920f;
    private float videoSpeed = 1;
    /**
     * Starts true and is cleared only when the video's metadata reads a rotation of 0; when it is
     * true, getCoverImagePath turns the snapshot by 270 degrees.
     */
    private boolean isNeedRate = true;
    /**
     * These four bounds are set only in the play-state callback and stay 0 in image mode; each
     * layer copies them as its movement limits.
     */
    private int top;// 获取子view相对于父view左上角的竖直位置
    private int left;// 获取子view相对于父view左上角的水平位置
    private int bottom;// 获取子view相对于父view下边的竖直位置
    private int right;// 获取子view相对于父view右边的水平位置
    private ReadVideoInfo readVideoInfo;
    private RelativeLayout.LayoutParams maxLayoutParams;
    /**
     * Cells of the colour grid, cleared and refilled on every call to createColorAttrsList.
     */
    private ArrayList<View> viewCache = new ArrayList<View>();
    /**
     * One flag per panel; onClick clears the other two before toggling one, so after any toolbar
     * tap at most one of them is true.
     */
    private boolean isWatermark = false;
    private boolean isFreeDraw = false;
    private boolean isWordMark = false;

    protected void initWidget() {
        // Fixing the mode first makes the branch below pick loadVideoEdit.
        waterMode = waterModeVideo;
        deleteDrawable = resources.getDrawable(R.drawable.edit_cancel);
        editDrawable = resources.getDrawable(R.drawable.edit_word);
        // Must exist before loadWordColorAndFront, which copies its font and font-size lists.
        diyLocalData = new DiyLocalData();
        loadWordColorAndFront();
        initUI();
        if (waterMode == waterModeImage) {
            tvWaterEditTitle.setText(resources.getString(R.string.home_tab_3));
            ivEditImage.setVisibility(View.VISIBLE);
            myVideoView.setVisibility(View.GONE);
            loadImageEdit();
        } else if (waterMode == waterModeVideo) {
            tvWaterEditTitle.setText(resources.getString(R.string.home_tab_1));
            ivEditImage.setVisibility(View.GONE);
            myVideoView.setVisibility(View.VISIBLE);
            loadVideoEdit();
        }
        // Touching the drawing surface closes the colour panel; pen mode stays on, so the next pen
        // tap turns drawing off.
        tv_video.setOnTouchListener(new TuyaView.OnTouchListener() {
            @Override
            public void onDown() {
                svEditArea.setVisibility(View.GONE);
            }
            @Override
            public void onUp() {

            }
        });
    }

    /**
     * Pairs the colour values and names by index, so the name array must have at least as many
     * entries as the value array; fontAttrs must not be empty because entry styleIndex is marked
     * selected at the end.
     */
    private void loadWordColorAndFront() {
        List<String> colorValues = AttrsUtils.getListFormArray(mActivity, R.array.seven_color);
        List<String> colorNames = AttrsUtils.getListFormArray(mActivity, R.array.seven_color_name);
        //DiyLocalData中已经存储了字体字号，直接拿来用
        for (int i = 0; i < colorValues.size(); i++) {
            DiyAttrBean attrBean = new DiyAttrBean();
            attrBean.name = colorNames.get(i);
            attrBean.extendColor = colorValues.get(i);
            // Used as the text colour of each cell in the colour grid.
            attrBean.specialColor = "#FFFFFF";
            colorAttrs.add(attrBean);
        }
        fontAttrs.addAll(diyLocalData.getFontAttrs());
        fontSizeAttrs.addAll(diyLocalData.getFontSizeAttrs());

        colorAttrs.get(colorIndex).isSelected = true;
        fontAttrs.get(styleIndex).isSelected = true;
    }

    /**
     * Playback is started as soon as the player is prepared and loops; layout of the overlay waits
     * for the play-state callback because the video dimensions are read there.
     */
    private void loadVideoEdit() {
        path = getIntent().getStringExtra("video_path");
        myVideoView.setVideoPath(mActivity, path);
        myVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                myVideoView.setLooping(true);
                myVideoView.start();
            }
        });
        myVideoView.setOnPlayStateListener(new MyVideoView.OnPlayStateListener() {
            @Override
            public void onStateChanged(boolean isPlaying) {
                // Runs each time the listener reports playing, so the container size and layer
                // bounds are recomputed on every resume with the same video.
                if (isPlaying) {
                    //刚开始播放时，获取视频的宽高
                    videoWidth = myVideoView.getVideoWidth();
                    videoHeight = myVideoView.getVideoHeight();

                    DesignParamBean fromDesignParam = new DesignParamBean();
                    fromDesignParam.width = videoWidth;
                    fromDesignParam.height = videoHeight;
                    //这里用内层布局适配
                    DesignParamBean toDesignParam = new DesignParamBean();
                    toDesignParam.width = contentWidth;
                    // The fitting box is the content area less 100dp of height, and the same
                    // amount is subtracted again below when centring.
                    toDesignParam.height = contentHeight - SizeUtils.dp2px(mActivity, 100);
                    designParamBean = DesignParamBean.getFitDesignParam(fromDesignParam, toDesignParam);

                    maxLayoutParams = (RelativeLayout.LayoutParams) rlMaxContainer.getLayoutParams();
                    maxLayoutParams.width = (int) designParamBean.width;
                    maxLayoutParams.height = (int) designParamBean.height;

                    // Centres the fitted box: with a 1080x1700 box and a fitted 956x1700
                    // container, remainWidth is 124 and remainHight 0, giving left 62, right 1018,
                    // top 0 and bottom 1700.
                    int remainWidth = contentWidth - maxLayoutParams.width;
                    int remainHight = contentHeight - SizeUtils.dp2px(mActivity, 100) - maxLayoutParams.height;
                    top = remainHight / 2;
                    bottom = top + maxLayoutParams.height;
                    left = remainWidth / 2;
                    right = left + maxLayoutParams.width;

                    rlMaxContainer.setLayoutParams(maxLayoutParams);
                    //返回视频信息，如果有角度，说明需要转角度
                    try {
                        readVideoInfo = ReadVideoUtils.getThisVideoInfo(path);
                        isNeedRate = readVideoInfo.rotation != 0 ? true : false;
                    } catch (Exception e) {

                    }
                }
            }
        });
    }

    /**
     * Reads only the image bounds, fits the container to them, then lets Glide load the pixels
     * into ivEditImage.
     */
    private void loadImageEdit() {
        path = getIntent().getStringExtra("image_path");
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeFile fills outWidth and outHeight without
            // allocating the bitmap.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            Log.e("BitmapReadUtils", "Bitmap Width == " + options.outWidth);
            Log.e("BitmapReadUtils", "Bitmap Height == " + options.outHeight);
            imageWidth = options.outWidth;
            imageHeight = options.outHeight;
        }

        // When the path is empty or the file is missing, the fit uses the previous imageWidth and
        // imageHeight, 1080x1920 at first.
        DesignParamBean fromDesignParam = new DesignParamBean();
        fromDesignParam.width = imageWidth;
        fromDesignParam.height = imageHeight;
        //这里用内层布局适配
        DesignParamBean toDesignParam = new DesignParamBean();
        toDesignParam.width = contentWidth;
        toDesignParam.height = contentHeight - SizeUtils.dp2px(mActivity, 100);
        designParamBean = DesignParamBean.getFitDesignParam(fromDesignParam, toDesignParam);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlMaxContainer.getLayoutParams();
        layoutParams.width = (int) designParamBean.width;
        layoutParams.height = (int) designParamBean.height;
        rlMaxContainer.setLayoutParams(layoutParams);

        Glide.with(mActivity).load(path).into(ivEditImage);
    }

    private void initUI() {
        LinearLayout rl_pen = (LinearLayout) findViewById(R.id.rl_pen);
        LinearLayout rl_icon = (LinearLayout) findViewById(R.id.rl_icon);
        LinearLayout rl_text = (LinearLayout) findViewById(R.id.rl_text);
        LinearLayout rl_cut = (LinearLayout) findViewById(R.id.rl_cut);
        rl_pen.setOnClickListener(this);
        rl_icon.setOnClickListener(this);
        rl_text.setOnClickListener(this);
        rl_cut.setOnClickListener(this);
        tv_finish_video.setOnClickListener(this);
        rl_close.setOnClickListener(this);
    }

    /**
     * Rebuilds the sticker grid from expressions, four cells per row, each cell a quarter of
     * contentWidth wide.
     */
    private void initWaterMark() {
        llEditArea.removeAllViews();
        int itemHeight = (int) getResources().getDimension(R.dimen.dp80);
        int padding = (int) getResources().getDimension(R.dimen.dp10);
        // Rounds up: 10 expressions give 10/4 = 2 plus 1 for the remainder, so 3 rows with 2 cells
        // in the last one.
        int lineCount = expressions.length / 4 + (expressions.length % 4 == 0 ? 0 : 1);
        for (int i = 0; i < lineCount; i++) {
            LinearLayout lineLayout = new LinearLayout(mActivity);
            lineLayout.setOrientation(LinearLayout.HORIZONTAL);
            for (int j = 0; j < 4; j++) {
                final int index = i * 4 + j;
                if (index < expressions.length) {
                    ImageView imageView = new ImageView(this);
                    imageView.setPadding(padding, padding, padding, padding);
                    //点击添加表情水印
                    final int resId = expressions[index];
                    imageView.setImageResource(resId);
                    imageView.setLayoutParams(new ViewGroup.LayoutParams(contentWidth / 4, itemHeight));
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Picking an entry closes the sticker panel before the layer is added.
                            isWatermark = false;
                            switchWatermark();
                            iv_icon.setImageResource(R.drawable.add_image_n);
                            // Entry 0 opens the image picker; the chosen file returns through
                            // onFileSelected with code 10069.
                            if (index == 0) {
                                //点击加号添加图片水印
                                pageJumpUtils.selectedImage(mActivity, 10069);
                            } else {
                                addExpressionToWindow(resId);
                            }
                        }
                    });
                    lineLayout.addView(imageView);
                }
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(contentWidth, itemHeight);
            llEditArea.addView(lineLayout, params);
        }
    }

    private void addExpressionToWindow(final int drawableId) {
        Bitmap expressionBitmap = BitmapFactory.decodeResource(resources, drawableId);
        addBitmapToArea(expressionBitmap);
    }

    /**
     * Saves the bitmap to a PNG through savePNGToSD and keeps only the file path in the layer;
     * every rebuild decodes the layer again from that file.
     */
    private void addBitmapToArea(Bitmap expressionBitmap) {
        String imagePath = BitmapReadUtils.savePNGToSD(expressionBitmap, "temp");
        DiyLayerBean diyLayerBean = new DiyLayerBean();
        // editMode 1 marks an image layer; text layers use 0.
        diyLayerBean.editMode = 1;
        diyLayerBean.editImagePath = imagePath;
        diyLayerBeans.add(diyLayerBean);
        loadAllLayerToContent();
    }

    /**
     * The new text layer takes the font currently selected by styleIndex; editing it later through
     * onSelectedWord does not change the font.
     */
    private void addWordToArea(DiyLayerBean diyLayerBean) {
        diyLayerBean.editMode = 0;
        diyLayerBean.editWordFont = fontAttrs.get(styleIndex).name;
        diyLayerBean.editWordFontPath = fontAttrs.get(styleIndex).path;
        diyLayerBeans.add(diyLayerBean);
        loadAllLayerToContent();
    }

    /**
     * Throws away every layer view and recreates one per entry in diyLayerBeans, passing each
     * index so its listeners can find their list entry.
     */
    private void loadAllLayerToContent() {
        if (diyLayerBeans.size() > 0) {
            flDiyEditContent.removeAllViews();
            int size = diyLayerBeans.size();
            // editMode follows the topmost layer, the last one in the list.
            editMode = diyLayerBeans.get(size - 1).editMode;
            for (int i = 0; i < diyLayerBeans.size(); i++) {
                DiyLayerBean diyLayerBean = diyLayerBeans.get(i);
                // Image layers are re-decoded from their saved file; any other layer is rendered
                // from its text.
                if (diyLayerBean.editMode == 1 && !TextUtils.isEmpty(diyLayerBean.editImagePath)) {
                    Bitmap bitmap = BitmapReadUtils.decode2KBitmapFromFile(diyLayerBean.editImagePath);
                    addWordTouchToContent(bitmap, i);
                } else {
                    Bitmap bitmap = createWordBitmap(diyLayerBean);
                    addWordTouchToContent(bitmap, i);
                }
            }
            // Centre points are applied at the next global layout, and the listener removes itself
            // so it fires once per rebuild.
            flDiyEditContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    setDiyLayerCenterPoint();
                    flDiyEditContent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    LogUtil.e(TAG, "addOnGlobalLayoutListener   loadAllLayerToContent");
                }
            });
        } else {
            flDiyEditContent.removeAllViews();
        }
    }

    /**
     * Picks a render width for the text: 600 scaled by font size over 13, so size 26 gives 1200,
     * but more than 50 characters forces 700 and more than 100 forces 800.
     */
    private Bitmap createWordBitmap(DiyLayerBean diyLayerBean) {
        int min_WidthWord = 600;
        if (diyLayerBean.editWordFontSize > 0) {
            min_WidthWord = (int) (min_WidthWord * (diyLayerBean.editWordFontSize / 13.0));
        }
        // A line length of 0 or 1 becomes 1.
        int textLineLength = diyLayerBean.editWordLineLength > 1 ? diyLayerBean.editWordLineLength : 1;
        if (!TextUtils.isEmpty(diyLayerBean.editWord)) {
            if (diyLayerBean.editWord.length() > 50) {
                min_WidthWord = 700;
            }
            if (diyLayerBean.editWord.length() > 100) {
                min_WidthWord = 800;
            }
        } else {
            // Empty text is replaced by the app name and written back into the layer, so later
            // rebuilds show the same text.
            diyLayerBean.editWord = resources.getString(R.string.app_name);
        }
        return Text2BitmapUtils.getBitmap(mActivity, diyLayerBean.editWord, min_WidthWord, textLineLength, 1,
                diyLayerBean.editWordColor, diyLayerBean.editWordFontPath, 0xFFFFFF);
    }

    /**
     * Marks each layer view as placed and, for layers that already have a position (isUpdate),
     * restores the saved centre; child i is paired with diyLayerBeans entry i.
     */
    private void setDiyLayerCenterPoint() {
        if (flDiyEditContent.getChildCount() > 0) {
            for (int i = 0; i < flDiyEditContent.getChildCount(); i++) {
                DiyLayerBean diyLayerBean = diyLayerBeans.get(i);
                ImageEditView imageEditView = (ImageEditView) flDiyEditContent.getChildAt(i);
                imageEditView.setLocationComplete(true);
                if (diyLayerBean.isUpdate) {
                    imageEditView.setCenterPoint(new PointF(diyLayerBean.centerPointX, diyLayerBean.centerPointY));
                }
            }
        }
    }

    /**
     * A null bitmap adds no view for this entry.
     */
    private void addWordTouchToContent(Bitmap bitmap, final int position) {
        if (bitmap == null) {
            return;
        }
        // Existing layer views lose their edit state before the new one is added.
        setAllLayerNotEdit();
        final DiyLayerBean diyLayerBean = diyLayerBeans.get(position);
        // The layer is kept inside the fitted video box computed in the play-state callback; in
        // image mode these are all 0.
        diyLayerBean.leftLimit = left;
        diyLayerBean.topLimit = top;
        diyLayerBean.rightLimit = right;
        diyLayerBean.bottomLimit = bottom;
        LogUtil.e(TAG, "addWordTouchToContent   LEFT" + left + "  TOP" + top + "  RIGHT" + right + "  BOTTOM" + bottom);
        float newWidth = bitmap.getWidth();
        float newHight = bitmap.getHeight();
        // Only a layer that has not been positioned yet gets a starting scale, so rebuilding keeps
        // a scale the user changed.
        if (!diyLayerBean.isUpdate) {
            if (designParamBean == null) {
                designParamBean = new DesignParamBean();
                designParamBean.height = 1280f;
                designParamBean.width = 720f;
            }
            // The bitmap is fitted into half the design box: a 900x1600 box gives 450x800, and a
            // 1200x300 bitmap gets min(0.375, 2.67) = 0.375.
            diyLayerBean.scale = getZoomToHalfZditWidth(
                    designParamBean.width / 2, designParamBean.height / 2, newWidth, newHight);
        }
        ImageEditView imageEditView = (ImageEditView) View.inflate(mActivity, R.layout.layout_common_edit_view, null);
        // Image layers get no edit drawable; only text layers are given one.
        if (diyLayerBean.editMode == 1) {
            imageEditView.setInitParam(true, null, deleteDrawable, bitmap, diyLayerBean);
        } else {
            imageEditView.setInitParam(true, editDrawable, deleteDrawable, bitmap, diyLayerBean);
        }
        flDiyEditContent.addView(imageEditView);
        // Tapping a layer brings it to the top: with [A,B,C] and A at position 0, add gives
        // [A,B,C,A] and remove(0) leaves [B,C,A], then the views are rebuilt in that order.
        imageEditView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                diyLayerBeans.add(diyLayerBean);
                diyLayerBeans.remove(position);
                LogUtil.e(TAG, diyLayerBeans.size() + ",");
                loadAllLayerToContent();
            }
        });
        imageEditView.setOnOperationListener(new ImageEditView.OnOperationListener() {
            @Override
            public void onDelete() {
                // Removes the entry at the captured index and rebuilds from the shortened list.
                diyLayerBeans.remove(position);
                if (diyLayerBeans.size() == 0) {
                    loadAllLayerToContent();
                } else {
                    loadAllLayerToContent();
                }
            }

            @Override
            public void onEdit() {
                // Edits the topmost layer, not necessarily the one whose handle was tapped;
                // AddWordActivity returns under 701 and onSelectedWord writes the new text into
                // editWordBean.
                Intent intent = new Intent(mActivity, AddWordActivity.class);
                editWordBean = getTopEditLayerBean();
                intent.putExtra("add_word_tag", editWordBean.editWord);
                startActivityForResult(intent, 701);
            }

            @Override
            public void onImageOutBorder() {
                if (isFirstOutBorder) {
                    isFirstOutBorder = false;
                }
            }

            // The warning toast is shown on each scale callback.
            @Override
            public void onScale(float scale) {
                AlertUtil.showShort(mActivity, "缩放比例过大会影响显示质量哦!");
            }

            @Override
            public void onCompleteOneStep() {

            }
        });
    }

    /***
     * 调整bitmap 的比例 压缩bitmap到固定比例
     */
    public float getZoomToHalfZditWidth(float useWidth, float useHeight, float bitmapWidth, float bitmapHeigth) {
        // Uses the smaller of the two ratios so the bitmap fits inside both sides, floored at
        // 0.05: for a 450x800 box and a 20000x100 bitmap the ratios are 0.0225 and 8, so 0.05 is
        // returned.
        float maxScale = 1;
        float sacleW = useWidth / bitmapWidth;
        float sacleH = useHeight / bitmapHeigth;
        maxScale = sacleW > sacleH ? sacleH : sacleW;
        maxScale = maxScale < 0.05f ? 0.05f : maxScale;
        LogUtil.e(TAG, "  useWidth" + useWidth + "  useHeight" + useHeight + "  bitmapWidth" + bitmapWidth + "  bitmapHeigth" + bitmapHeigth + "sacleW" + sacleW + "sacleH" + sacleH);
        return maxScale;
    }

    private void setAllLayerVisible(boolean visible) {
        if (flDiyEditContent.getChildCount() > 0) {
            for (int i = 0; i < flDiyEditContent.getChildCount(); i++) {
                ImageEditView imageEditView = (ImageEditView) flDiyEditContent.getChildAt(i);
                imageEditView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    /**
     * Called before each new layer view is added and before the finish snapshot is taken.
     */
    private void setAllLayerNotEdit() {
        if (flDiyEditContent.getChildCount() > 0) {
            for (int i = 0; i < flDiyEditContent.getChildCount(); i++) {
                ImageEditView imageEditView = (ImageEditView) flDiyEditContent.getChildAt(i);
                imageEditView.setEditable(false);
            }
        }
    }

    //取最后一个添加的图层数据
    private DiyLayerBean getTopEditLayerBean() {
        // The top index comes from the child count, so the list and the views are assumed to have
        // the same length; null when there are no layers.
        DiyLayerBean topEditLayerBean = null;
        if (flDiyEditContent.getChildCount() > 0 && diyLayerBeans.size() > 0) {
            int topIndex = flDiyEditContent.getChildCount() - 1;
            topEditLayerBean = diyLayerBeans.get(topIndex);
        }
        return topEditLayerBean;
    }

    //取最后一个添加的View
    private ImageEditView getTopEditLayerView() {
        // Returns null when there are no layer views.
        ImageEditView imageEditView = null;
        if (flDiyEditContent.getChildCount() > 0) {
            int topIndex = flDiyEditContent.getChildCount() - 1;
            imageEditView = (ImageEditView) flDiyEditContent.getChildAt(topIndex);
        }
        return imageEditView;
    }

    private GradientDrawable getGradientDrawable(int strokeColor, int fillColor) {
        // Builds the cell background through pageJumpUtils with fixed corner and stroke arguments
        // and the given stroke and fill colours.
        return pageJumpUtils.getGradientDrawable(4,4,strokeColor,fillColor);
    }

    /**
     * Rebuilds the whole pen colour grid in rows of 6; a click changes the selection and calls
     * this again to redraw.
     */
    private void createColorAttrsList() {
        int mAttrsListSize = colorAttrs.size();
        int mColumns = 6;
        int padding = SizeUtils.dp2px(mActivity, 10);
        llEditArea.removeAllViews();
        llEditArea.setBackgroundColor(this.resources.getColor(R.color.white_f6));
        llEditArea.setPadding(padding, padding, padding, padding);
        viewCache.clear();
        // Six cells per row, each with padding on both sides: with contentWidth 1080 and padding
        // 30, (1080 - 60 - 360) / 6 = 110 pixels square.
        int itemWidth = (contentWidth - padding * 2 - padding * 2 * mColumns) / mColumns;
        if (mAttrsListSize > 0) {
            // Rounds the row count up, so 7 colours give 2 rows and 12 cells; the cells past the
            // list end are hidden below and only hold spacing.
            int lineCount = (mAttrsListSize / mColumns) + ((mAttrsListSize % mColumns == 0) ? 0 : 1);
            for (int i = 0; i < lineCount; i++) {
                LinearLayout lineLayout = new LinearLayout(mActivity);
                lineLayout.setOrientation(LinearLayout.HORIZONTAL);
                lineLayout.setGravity(Gravity.CENTER_VERTICAL);
                for (int j = 0; j < mColumns; j++) {
                    View view = View.inflate(mActivity, R.layout.layout_diy_select_style_item, null);
                    lineLayout.addView(view);
                    viewCache.add(view);
                }
                llEditArea.addView(lineLayout);
            }
        }
        for (int i = 0; i < viewCache.size(); i++) {
            View viewStyle = viewCache.get(i);
            LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(itemWidth, itemWidth);
            lineParams.setMargins(padding, padding, padding, padding);
            viewStyle.setLayoutParams(lineParams);
            if (i >= mAttrsListSize) {
                viewStyle.setVisibility(View.INVISIBLE);
            } else {
                final int index = i;
                final DiyAttrBean bean = colorAttrs.get(i);
                int tempExtendColor = Color.parseColor(bean.extendColor);
                int selectedStrokeColor = resources.getColor(R.color.black);
                LinearLayout llDiyStyle = (LinearLayout) viewStyle.findViewById(R.id.llDiyStyle);
                TextView tvDiyStyle = (TextView) viewStyle.findViewById(R.id.tvDiyStyle);
                GradientDrawable gradientDrawable;
                // A selected cell gets a black stroke around its colour; an unselected cell uses
                // its own colour as stroke, so no ring shows.
                if (bean.isSelected) {
                    gradientDrawable = getGradientDrawable(selectedStrokeColor, tempExtendColor);
                    if (index == 0) {
                        tvDiyStyle.setText("");
                    } else {
                        tvDiyStyle.setText("");
                    }
                } else {
                    gradientDrawable = getGradientDrawable(tempExtendColor, tempExtendColor);
                    if (index == 0) {
                        tvDiyStyle.setText("");
                    } else {
                        tvDiyStyle.setText("");
                    }
                }
                // Cell 0 shows the delete image instead of its colour, matching its undo role in
                // the click handler.
                if (index == 0) {
                    llDiyStyle.setBackgroundDrawable(this.resources.getDrawable(R.mipmap.edit_delete));
                } else {
                    llDiyStyle.setBackgroundDrawable(gradientDrawable);
                    tvDiyStyle.setBackgroundColor(tempExtendColor);
                }
                if (!TextUtils.isEmpty(bean.specialColor)) {
                    tvDiyStyle.setTextColor(Color.parseColor(bean.specialColor));
                }
                viewStyle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only one entry stays selected: all are cleared, the tapped one is
                        // marked, and the grid is rebuilt.
                        colorIndex = index;
                        for (int j = 0; j < colorAttrs.size(); j++) {
                            colorAttrs.get(j).isSelected = false;
                        }
                        bean.isSelected = true;
                        createColorAttrsList();
                        // Entry 0 undoes the last stroke through backPath; any other entry becomes
                        // the pen colour.
                        if (colorIndex == 0) {
                            tv_video.backPath();
                        } else {
                            int paintColor = Color.parseColor(colorAttrs.get(colorIndex).extendColor);
                            tv_video.setNewPaintColor(paintColor);
                        }
                    }
                });
            }
        }
    }


    /**
     * Opening rebuilds the sticker grid into the shared panel; closing only hides the panel and
     * resets the icon.
     */
    private void switchWatermark() {
        if (isWatermark) {
            iv_icon.setImageResource(R.drawable.add_image_p);
            initWaterMark();
            svEditArea.setVisibility(View.VISIBLE);
            AlertUtil.showLong(mActivity,resources.getString(R.string.image_zoom_tip));
        } else {
            svEditArea.setVisibility(View.GONE);
            iv_icon.setImageResource(R.drawable.add_image_n);
        }
    }
    /**
     * Enabling draw mode sets the pen to the colour at colorIndex and shows the colour grid in the
     * shared panel; disabling hides it.
     */
    private void switchPenState() {
        if(isFreeDraw){
            tv_video.setDrawMode(true);
            int paintColor = Color.parseColor(colorAttrs.get(colorIndex).extendColor);
            tv_video.setNewPaintColor(paintColor);
            iv_pen.setImageResource(R.drawable.add_tuya_p);
            //添加自由手写的颜色选项菜单
            createColorAttrsList();
            svEditArea.setVisibility(View.VISIBLE);
        }else{
            tv_video.setDrawMode(false);
            svEditArea.setVisibility(View.GONE);
            iv_pen.setImageResource(R.drawable.add_tuya_n);
        }
    }
    /**
     * Only switches the icon and the shared panel; the text itself is entered in AddWordActivity,
     * started from onClick.
     */
    private void switchWordMark() {
        if(isWordMark){
            ivAddText.setImageResource(R.drawable.add_text_p);
            svEditArea.setVisibility(View.VISIBLE);
        }else{
            ivAddText.setImageResource(R.drawable.add_text_n);
            svEditArea.setVisibility(View.GONE);
        }
    }
    /**
     * Asks for a 1:1 crop; the result returns through onFileSelected with code 10099.
     */
    private void changeImageCutState() {
        Intent intent = new Intent(mActivity, ZoomCropImageActivity.class);
        intent.putExtra("image_path", path);
        intent.putExtra("image_aspect_x", 1);
        intent.putExtra("image_aspect_y", 1);
        startActivityForResult(intent, 10099);
    }
    /**
     * Opens the cutter on the current video; the result returns through onFileSelected with code
     * 10087.
     */
    private void changeVideoCutState(){
        Intent intent = new Intent(HighEditVideoActivity.this, CutVideoActivity.class);
        intent.putExtra("video_path", path);
        intent.putExtra("is_simple_cut", false);
        startActivityForResult(intent, 10087);
    }
    @Override
    public void onClick(View v) {
        // Each panel button first closes the other two panels and only then toggles its own flag.
        switch (v.getId()) {
            case R.id.rl_close:
                onBackPressed();
                break;
            case R.id.rl_icon:
                //icon
                isFreeDraw = false;
                isWordMark = false;
                switchPenState();
                switchWordMark();
                isWatermark = !isWatermark;
                switchWatermark();
                break;
            case R.id.rl_pen:
                isWatermark = false;
                isWordMark = false;
                switchWatermark();
                switchWordMark();
                isFreeDraw = !isFreeDraw;
                switchPenState();
                break;
            case R.id.rl_text:

                isFreeDraw = false;
                isWatermark = false;
                switchWatermark();
                switchPenState();
                isWordMark = !isWordMark;
                // Clearing editWordBean makes onSelectedWord add a new text layer instead of
                // changing an existing one.
                editWordBean = null;
                startActivityForResult(new Intent(mActivity, AddWordActivity.class), 701);
                break;
            case R.id.rl_cut:
                if (waterMode == waterModeImage) {
                    changeImageCutState();
                } else if(waterMode == waterModeVideo){
                    changeVideoCutState();
                }
                break;
            case R.id.tv_finish_video:
                // Nothing is merged unless the user is logged in; a user who is not VIP and has no
                // free chance left only sees the VIP dialog.
                if(userSystemUtils.checkUserLoginStatus(mActivity)){
                    if(!userSystemUtils.checkIsVip() && !commonBusiness.isHasFreeChance(spUtils)){
                        showNeedVipDialog();
                        break;
                    }
                    // Layers lose their edit state before flWaterArea is drawn into the snapshot.
                    setAllLayerNotEdit();
                    if (waterMode == waterModeImage) {
                        finishImageMerge();
                    } else if (waterMode == waterModeVideo) {
                        //spentFreeChance
                        commonBusiness.spentFreeChance(spUtils);
                        // getCoverImagePathNew runs first and writes the snapshot file on this
                        // thread, then its path is handed to the ffmpeg command.
                        mergeImageToVideoNew(path, getCoverImagePathNew());
                    }
                }
                break;
        }
    }

    private void finishImageMerge() {
        // onStart shows the progress dialog, mergeImageToImage runs in onDoInBackground, and
        // onResult closes the dialog and opens the result or shows the failure alert.
        class DeleteFileTask extends ThreadTask<String> {
            @Override
            public void onStart() {
                super.onStart();
                LProgressLoadingDialog.initProgressLoadingDialog(mActivity, "正在努力合成图片...");
            }

            @Override
            public String onDoInBackground() {
                return mergeImageToImage(path);
            }

            @Override
            public void onResult(String imagePath) {
                super.onResult(imagePath);
                LProgressLoadingDialog.closeDialog();
                // An empty or null path from mergeImageToImage is treated as a failed merge.
                if (!TextUtils.isEmpty(imagePath)) {
                    Intent intent = new Intent(mActivity, ImageFinishActivity.class);
                    intent.putExtra("image_path", imagePath);
                    startActivity(intent);
                } else {
                    AlertUtil.showDialogAlert(mActivity, "合成失败!");
                }
            }
        }
        new DeleteFileTask().execute();
    }

    /*
     * mergeImageToImage 本地图片 + 水印图层 合成为一张图片
     *
     * @param imageLocalPath 本地的图片路径
     * @return 合成后图片的存储路径
     */
    private String mergeImageToImage(String imageLocalPath) {
        // The output name comes from ApplicationLL.getRandomFileName, so each merge writes a new
        // file.
        String tempImageName = ApplicationLL.getRandomFileName("merageImage.png");
        File cropOutputFile = new File(tempImageName);
        // Draws the layer area at its on-screen size into a new ARGB bitmap.
        Bitmap newViewBitmap = Bitmap.createBitmap(flWaterArea.getWidth(), flWaterArea.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newViewBitmap);
        flWaterArea.draw(canvas);
        Matrix matrix = new Matrix();
        // Scales the snapshot to the source image size: a 540x960 area over a 1080x1920 image
        // gives a factor of 2 on each axis.
        matrix.postScale((imageWidth * (1.0f)) / newViewBitmap.getWidth(), (imageHeight * (1.0f)) / newViewBitmap.getHeight());
        Bitmap imageNew = Bitmap.createBitmap(newViewBitmap, 0, 0, newViewBitmap.getWidth(), newViewBitmap.getHeight(), matrix, true);
        LogUtil.e("mergeImage", "imageWidth" + imageWidth + "imageHeight" + imageHeight);
        //解码当前选中的图片
        Bitmap currentBitmap = BitmapReadUtils.decodeSampledBitmapFromFile(imageLocalPath, (int) imageWidth, (int) imageHeight, null);
        Bitmap localBitmap = BitmapReadUtils.mergeBitmap(currentBitmap, imageNew);
        // A failed write returns null, so the caller shows its failure alert; the stream is
        // closed either way.
        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(cropOutputFile))) {
            if (!localBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos)) {
                return null;
            }
            bos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return (tempImageName);
    }

    /**
     * Rotates about the origin with filtering; createBitmap sizes the result to the rotated
     * bounds, so 90 or 270 degrees swap width and height.
     */
    public static Bitmap rotateToDegrees(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.reset();
        matrix.setRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
    //获取截屏图片的缓存地址
    private String getCoverImagePath() {
        // Same snapshot as getCoverImagePathNew, turned by 270 degrees when isNeedRate is set;
        // both branches write the PNG the same way and the path is returned whether or not the
        // write succeeded.
        String coverImageName = ApplicationLL.getRandomFileName("tuya.png");
        File cropOutputFile = new File(coverImageName);
        Bitmap newViewBitmap = Bitmap.createBitmap(flWaterArea.getWidth(), flWaterArea.getHeight(), Bitmap.Config.ARGB_8888);
        flWaterArea.layout(0, 0,flWaterArea.getWidth(),flWaterArea.getHeight());
        Canvas canvas = new Canvas(newViewBitmap);
        flWaterArea.draw(canvas);
        Matrix matrix = new Matrix();
        // Scales the snapshot to the video's pixel size: a 540x960 area over a 1080x1920 video
        // gives a factor of 2 on each axis.
        matrix.postScale((videoWidth * (1.0f)) / newViewBitmap.getWidth(), (videoHeight * (1.0f)) / newViewBitmap.getHeight());
        Bitmap imageNew = Bitmap.createBitmap(newViewBitmap, 0, 0, newViewBitmap.getWidth(), newViewBitmap.getHeight(), matrix, true);
        LogUtil.e("mergeImage", "videoWidth" + videoWidth + "videoHeight" + videoHeight);
        if(isNeedRate){
            imageNew = rotateToDegrees(imageNew,270);
            try {
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(cropOutputFile));
                imageNew.compress(Bitmap.CompressFormat.PNG, 100, bos);
                bos.flush();
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else{
            try {
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(cropOutputFile));
                imageNew.compress(Bitmap.CompressFormat.PNG, 100, bos);
                bos.flush();
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return coverImageName;
    }
    //获取截屏图片的缓存地址
    private String getCoverImagePathNew() {
        // Snapshots flWaterArea, scales it to videoWidth by videoHeight without any rotation, and
        // writes it as a PNG; the path is returned even if the write fails.
        String coverImageName = ApplicationLL.getRandomFileName("tuya.png");
        File cropOutputFile = new File(coverImageName);
        Bitmap newViewBitmap = Bitmap.createBitmap(flWaterArea.getWidth(), flWaterArea.getHeight(), Bitmap.Config.ARGB_8888);
        flWaterArea.layout(0, 0,flWaterArea.getWidth(),flWaterArea.getHeight());
        Canvas canvas = new Canvas(newViewBitmap);
        flWaterArea.draw(canvas);
        Matrix matrix = new Matrix();
        matrix.postScale((videoWidth * (1.0f)) / newViewBitmap.getWidth(), (videoHeight * (1.0f)) / newViewBitmap.getHeight());
        Bitmap imageNew = Bitmap.createBitmap(newViewBitmap, 0, 0, newViewBitmap.getWidth(), newViewBitmap.getHeight(), matrix, true);
        LogUtil.e("mergeImage", "videoWidth" + videoWidth + "videoHeight" + videoHeight);
        // try-with-resources closes the stream on success and on an IOException.
        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(cropOutputFile))) {
            imageNew.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return coverImageName;
    }
    /**
     * Builds a fixed 14-entry ffmpeg argument list that overlays the snapshot on the video, copies
     * the audio stream and re-encodes the video at 4000k into an mp4.
     */
    private void mergeImageToVideoNew(String localVideoPath, String coverImagePath) {
        // A fresh random output path per merge; it is captured by the success callback and handed
        // to the player.
        final String outputVideoPath = ApplicationLL.getRandomFileName("mergeVideo.mp4");
        String[] commands = new String[14];
        /**
         * FFMPEG 水印命令
         */
        commands[0] = "ffmpeg";
        commands[1] = "-i";
        commands[2] = "" + localVideoPath;// 原始视频地址
        commands[3] = "-i";
        commands[4] = "" + coverImagePath;// 水印图片
        commands[5] = "-filter_complex";
        // Placing the overlay at 0:0 lines it up with the frame because the snapshot was already
        // scaled to the full video size.
        commands[6] = "overlay=0:0";//  overlay=x:y叠加视频左上角坐标
        commands[7] = "-acodec";
        commands[8] = "copy";
        commands[9] = "-b:v";// 比特率
        commands[10] = "4000k";
        commands[11] = "-f";
        commands[12] = "mp4";
        commands[13] = "" + outputVideoPath;// 保存路径
        // EpEditor receives the list from index 1, so the leading "ffmpeg" is left out; each path
        // stays one argument. The joined string is only logged.
        if (commands != null && commands.length > 0) {
            StringBuffer bf = new StringBuffer();
            for (int i = 1; i < commands.length; i++) {
                bf.append(commands[i] + " ");
            }
            final String cmd = bf.toString();
            LogUtil.e("IConstant", "ffmpeg命令 = ffmpeg " + cmd);
            LProgressLoadingDialog.initProgressLoadingDialog(mActivity, "正在努力进行为视频添加水印...");
            // The listener's success callback opens the player on the output file and finishes
            // this screen. On failure the user stays here and is told.
            EpEditor.execCmd(Arrays.copyOfRange(commands, 1, commands.length), 0L, new OnEditorListener() {

                @Override
                public void onSuccess() {
                    LProgressLoadingDialog.closeDialog();
                    Intent intent = new Intent(mActivity, VideoPlayActivity.class);
                    intent.putExtra("video_path", outputVideoPath);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onFailure() {
                    LProgressLoadingDialog.closeDialog();
                    AlertUtil.showDialogAlert(mActivity, "合成失败!");
                }

                @Override
                public void onProgress(float progress) {

                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, so the caller
        // receives RESULT_OK.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is paused only while the video view is shown, which is video mode.
        if (myVideoView != null && myVideoView.getVisibility() == View.VISIBLE) {
            myVideoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts playback on return, again only when the video view is visible.
        if (myVideoView != null && myVideoView.getVisibility() == View.VISIBLE) {
            myVideoView.start();
        }
    }

    /**
     * 10099 is a cropped image, which is rescanned into the media store and then reloaded. 10087
     * is the cut video, which comes back on the same path and is played again. 10069 is a picked
     * image that is added as a layer.
     */
    @Override
    public void onFileSelected(int type, String path) {
        // The crop replaces the working path, and the container is refitted to the new file's
        // bounds.
        if (type == 10099) {
            this.path = path;
            mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
            loadImageEdit();
        } else if(type == 10087){
            myVideoView.setVideoPath(mActivity, path);
        } else if (type == 10069) {
            // The picked file goes through addBitmapToArea, so it is saved again as a PNG and
            // stored as an image layer.
            Bitmap bitmap = BitmapReadUtils.decode2KBitmapFromFile(path);
            addBitmapToArea(bitmap);
        }
    }

    @Override
    public void onSelectedWord(DiyLayerBean mDiyLayerBean) {
        // Null results from the text screen are ignored.
        super.onSelectedWord(mDiyLayerBean);
        if (mDiyLayerBean != null) {
            // When editing, only the text, colour and line length are copied into the existing
            // layer, which keeps its position, scale and font; otherwise a new layer is added with
            // the current font.
            if (editWordBean != null) {
                editWordBean.editWord = mDiyLayerBean.editWord;
                editWordBean.editWordColor = mDiyLayerBean.editWordColor;
                editWordBean.editWordLineLength = mDiyLayerBean.editWordLineLength;
                loadAllLayerToContent();
            } else {
                addWordToArea(mDiyLayerBean);
            }
        }
    }

    @Override
    public void addViewIntoContent() {
        // initWidget needs the views of this layout, so it runs only after the layout has been
        // added.
        addView(R.layout.activity_high_edit_image);
        initWidget();
    }

}
