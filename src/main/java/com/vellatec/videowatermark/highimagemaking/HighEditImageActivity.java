/*
 * Hosts the image editor that overlays doodles, stickers and text on a photo and saves the result.
 * loadImageEdit sizes the preview container to fit the picture, and each sticker or text is kept
 * as a DiyLayerBean in diyLayerBeans. loadAllLayerToContent rebuilds every on-screen layer from
 * that list, so any change to the list is followed by a full reload. The bottom bar toggles pen,
 * sticker and text modes, which share the svEditArea panel. Finishing captures flWaterArea on a
 * background task, scales it onto the original bitmap and opens the finished image.
 */
package com.vellatec.videowatermark.highimagemaking;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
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
import com.vellatec.videowatermark.R;
import com.vellatec.videowatermark.TuyaView;
import com.vellatec.videowatermark.common.ZoomCropImageActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * @描述: 高清制图
 **/
public class HighEditImageActivity extends EditWaterCommonActivity implements View.OnClickListener {
    private final String TAG = "HighEditImageActivity";
    private int left;
    private int top;
    private int right;
    private int bottom;
    private Drawable deleteDrawable;
    private Drawable editDrawable;
    /**
     * Supplies the font and font-size options; its first font is selected by default, so it must
     * return at least one entry.
     */
    private DiyLocalData diyLocalData;
    /**
     * Index into colorAttrs; index 0 is the undo cell in the colour panel, not a real paint colour
     * choice.
     */
    private int colorIndex = 0;
    private int styleIndex = 0;
    private int wordEditMode = -1;
    private ArrayList<DiyAttrBean> colorAttrs = new ArrayList<>();
    private ArrayList<DiyAttrBean> fontAttrs = new ArrayList<>();
    private ArrayList<DiyAttrBean> fontSizeAttrs = new ArrayList<>();
    /**
     * Layer order is drawing order: index i matches child i of flDiyEditContent, and the last
     * entry is the top layer.
     */
    public ArrayList<DiyLayerBean> diyLayerBeans = new ArrayList<>();
    /**
     * Holds the cells of the colour panel in row order so the second pass of createColorAttrsList
     * can size and bind them by index.
     */
    private ArrayList<View> viewCache = new ArrayList<>();
    private DiyLayerBean editWordBean;//正在编辑的文字图层，新加文字时为空

    @ViewInject(R.id.tv_video)
    private TuyaView mTuyaView;

    @ViewInject(R.id.iv_icon)
    private ImageView iv_icon;

    @ViewInject(R.id.iv_pen)
    private ImageView iv_pen;

    @ViewInject(R.id.rl_title)
    private RelativeLayout rl_title;

    @ViewInject(R.id.rl_bottom)
    private LinearLayout rl_bottom;

    @ViewInject(R.id.tv_finish_video)
    private TextView tv_finish_video;

    @ViewInject(R.id.rl_close)
    private RelativeLayout rl_close;

    @ViewInject(R.id.svEditArea)
    private ScrollView svEditArea;

    @ViewInject(R.id.flDiyEditContent)
    private FrameLayout flDiyEditContent;

    @ViewInject(R.id.flWaterArea)
    private FrameLayout flWaterArea;

    @ViewInject(R.id.ivAddText)
    private ImageView ivAddText;

    @ViewInject(R.id.llEditArea)
    private LinearLayout llEditArea;

    @ViewInject(R.id.rlMaxContainer)
    private RelativeLayout rlMaxContainer;
    @ViewInject(R.id.ivEditImage)
    private ImageView ivEditImage;

    /**
     * 原图片
     */
    private String path;
    /**
     * Unlike mDegree, this field is not read by the code here.
     */
    private float degree = 0;

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_high_edit_image);
        // Runs after addView so the layout's views exist before initWidget uses them.
        initWidget();
    }

    protected void initWidget() {
        // Read first because loadImageEdit and the crop screen both use this path.
        path = getIntent().getStringExtra("image_path");
        deleteDrawable = resources.getDrawable(R.drawable.edit_cancel);
        editDrawable = resources.getDrawable(R.drawable.edit_word);
        diyLocalData = new DiyLocalData();
        // Must run before any layer is added, since addWordToArea reads fontAttrs at styleIndex.
        loadWordColorAndFront();
        initUI();
        loadImageEdit();
        mTuyaView.setOnTouchListener(new TuyaView.OnTouchListener() {
            @Override
            public void onDown() {
                // Touching the canvas hides the colour panel; pen mode stays on, so the next pen
                // tap turns drawing off.
                svEditArea.setVisibility(View.GONE);
            }

            @Override
            public void onUp() {
            }
        });
    }

    private void loadWordColorAndFront() {
        // The two arrays are parallel: entry i of the name list labels the colour at entry i, so
        // the name array needs at least as many items as the colour array.
        List<String> colorList = AttrsUtils.getListFormArray(mActivity, R.array.seven_color);
        List<String> colorNameList = AttrsUtils.getListFormArray(mActivity, R.array.seven_color_name);
        for (int i = 0; i < colorList.size(); i++) {
            DiyAttrBean diyAttrBean = new DiyAttrBean();
            diyAttrBean.name = colorNameList.get(i);
            diyAttrBean.extendColor = colorList.get(i);
            diyAttrBean.specialColor = "#FFFFFF";
            colorAttrs.add(diyAttrBean);
        }
        fontAttrs.addAll(diyLocalData.getFontAttrs());
        fontSizeAttrs.addAll(diyLocalData.getFontSizeAttrs());
        // Marks the defaults; both lists must be non-empty or get(0) throws.
        colorAttrs.get(colorIndex).isSelected = true;
        fontAttrs.get(styleIndex).isSelected = true;
    }


    /**
     * Defaults used when no readable file is at path; a later load with a missing file keeps the
     * previous size.
     */
    private float imageWidth = 1080f;
    private float imageHeight = 1920f;

    private DesignParamBean designParamBean;
    private boolean isFirstOutBorder = true;
    /**
     * Set to the mode of the newest layer on each reload.
     */
    private int editMode = 0;
    /**
     * These codes also tag layer kinds: FRONT marks a text layer and COLOR marks an image layer,
     * as set in addWordToArea and addBitmapToArea.
     */
    private final int WORD_EDIT_MODE_NONE = -1;
    private final int WORD_EDIT_MODE_FRONT = 0;
    private final int WORD_EDIT_MODE_COLOR = 1;
    private final int WORD_EDIT_MODE_FRONT_SIZE = 2;
    /**
     * EXIF rotation of the source photo; mergeImage uses it to turn the overlay back before
     * scaling.
     */
    private int mDegree;

    private void loadImageEdit() {

        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // Bounds-only decode: fills outWidth and outHeight without allocating pixels.
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, opts);
                mDegree = BitmapReadUtils.readPictureDegree(path);
                LogUtil.e("BitmapReadUtils", "Bitmap mDegree == " + mDegree);

                LogUtil.e("BitmapReadUtils", "Bitmap Width == " + opts.outWidth);

                LogUtil.e("BitmapReadUtils", "Bitmap Height == " + opts.outHeight);
                // A 90-degree photo shows rotated, so its stored width and height are swapped; for
                // example a 4000x3000 file becomes 3000x4000 here.
                if (mDegree == 90) {
                    imageWidth = opts.outHeight;
                    imageHeight = opts.outWidth;
                } else {
                    imageWidth = opts.outWidth;
                    imageHeight = opts.outHeight;
                }
            }
        }

        DesignParamBean oriDesignParamBean = new DesignParamBean();
        oriDesignParamBean.width = imageWidth;
        oriDesignParamBean.height = imageHeight;
        DesignParamBean baseDesignParamBean = new DesignParamBean();
        baseDesignParamBean.width = contentWidth;
        // The available area is the content size less 100dp, leaving room for the bottom bar.
        baseDesignParamBean.height = contentHeight - SizeUtils.dp2px(mActivity, 100);
        designParamBean = DesignParamBean.getFitDesignParam(oriDesignParamBean, baseDesignParamBean);
        // The container takes the fitted size, so overlay coordinates are in preview pixels, not
        // image pixels.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlMaxContainer.getLayoutParams();
        layoutParams.width = (int) designParamBean.width;
        layoutParams.height = (int) designParamBean.height;
        rlMaxContainer.setLayoutParams(layoutParams);
        Glide.with(mActivity).load(path).into(ivEditImage);
    }

    private void initUI() {
        LinearLayout rl_pen = (LinearLayout) findViewById(R.id.rl_pen);
        LinearLayout rl_cut = (LinearLayout) findViewById(R.id.rl_cut);
        LinearLayout rl_icon = (LinearLayout) findViewById(R.id.rl_icon);
        LinearLayout rl_text = (LinearLayout) findViewById(R.id.rl_text);
        rl_pen.setOnClickListener(this);
        rl_cut.setOnClickListener(this);
        rl_icon.setOnClickListener(this);
        rl_text.setOnClickListener(this);
        tv_finish_video.setOnClickListener(this);
        rl_close.setOnClickListener(this);
    }


    private boolean isWatermark = false;

    /**
     * Builds the sticker grid four per row; each cell is a quarter of contentWidth wide and dp80
     * high.
     */
    private void initWaterMark() {
        llEditArea.removeAllViews();
        int layoutHeight = (int) getResources().getDimension(R.dimen.dp80);
        final int padding = (int) getResources().getDimension(R.dimen.dp10);
        // Ceiling division: for 10 expressions this gives 2 + 1 = 3 rows, the last holding two
        // cells.
        int rowCount = expressions.length / 4 + (expressions.length % 4 == 0 ? 0 : 1);
        for (int i = 0; i < rowCount; i++) {
            LinearLayout linearLayout = new LinearLayout(mActivity);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            for (int j = 0; j < 4; j++) {
                final int index = j + i * 4;
                if (index < expressions.length) {
                    ImageView imageView = new ImageView(this);
                    imageView.setPadding(padding, padding, padding, padding);
                    final int resId = expressions[index];
                    imageView.setImageResource(resId);
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(contentWidth / 4, layoutHeight);
                    imageView.setLayoutParams(layoutParams);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Picking a sticker closes the panel before the layer is added.
                            isWatermark = false;
                            switchWatermark();
                            iv_icon.setImageResource(R.drawable.add_image_n);
                            // Cell 0 opens the image picker with request 10069; the chosen file
                            // comes back through onFileSelected.
                            if (index == 0) {
                                pageJumpUtils.selectedImage(mActivity, 10069);
                            } else {
                                addExpressionToWindow(resId);
                            }
                        }
                    });
                    linearLayout.addView(imageView);
                }
            }
            LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(
                    contentWidth, layoutHeight);
            llEditArea.addView(linearLayout, rowLayoutParams);
        }
    }

    private void addExpressionToWindow(int resId) {
        Bitmap bitmap = BitmapFactory.decodeResource(resources, resId);
        addBitmapToArea(bitmap);
    }

    //添加图片
    private void addBitmapToArea(Bitmap bitmap) {
        // Saves the bitmap as a temp PNG so the layer can be decoded from a path again on every
        // reload.
        String imagePath = BitmapReadUtils.savePNGToSD(bitmap, "temp");
        DiyLayerBean diyLayerBean = new DiyLayerBean();
        // Tagging the layer as COLOR makes loadAllLayerToContent decode it from editImagePath
        // instead of drawing text.
        diyLayerBean.editMode = WORD_EDIT_MODE_COLOR;
        diyLayerBean.editImagePath = imagePath;
        diyLayerBeans.add(diyLayerBean);
        loadAllLayerToContent();
    }

    /**
     * Adds a new text layer using the currently selected font name and font file.
     */
    private void addWordToArea(DiyLayerBean diyLayerBean) {
        diyLayerBean.editMode = WORD_EDIT_MODE_FRONT;
        diyLayerBean.editWordFont = fontAttrs.get(styleIndex).name;
        diyLayerBean.editWordFontPath = fontAttrs.get(styleIndex).path;
        diyLayerBeans.add(diyLayerBean);
        loadAllLayerToContent();
    }

    /**
     * Drops every child view and builds one ImageEditView per bean in list order, so view index
     * and list index stay aligned.
     */
    private void loadAllLayerToContent() {
        if (diyLayerBeans.size() > 0) {
            flDiyEditContent.removeAllViews();
            editMode = diyLayerBeans.get(diyLayerBeans.size() - 1).editMode;
            for (int i = 0; i < diyLayerBeans.size(); i++) {
                DiyLayerBean diyLayerBean = diyLayerBeans.get(i);
                // An image layer is decoded from its saved file; any other layer, including an
                // image layer with no path, is rendered as text.
                if (diyLayerBean.editMode == WORD_EDIT_MODE_COLOR && !TextUtils.isEmpty(diyLayerBean.editImagePath)) {
                    addWordTouchToContent(BitmapReadUtils.decode2KBitmapFromFile(diyLayerBean.editImagePath), i);
                } else {
                    addWordTouchToContent(createWordBitmap(diyLayerBean), i);
                }
            }
            // Center points can only be applied once the new views have been laid out; the
            // listener removes itself so it runs once per rebuild.
            flDiyEditContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    setDiyLayerCenterPoint();
                    flDiyEditContent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    LogUtil.e(TAG, "addOnGlobalLayoutListener   loadAllLayerToContent");
                }
            });
        } else {
            // With no layers left, the content is simply cleared.
            flDiyEditContent.removeAllViews();
        }
    }

    /**
     * Renders the layer's text to a bitmap whose width grows with font size and text length.
     */
    private Bitmap createWordBitmap(DiyLayerBean diyLayerBean) {
        int wordWidth = 600;
        if (diyLayerBean.editWordFontSize > 0) {
            // Width scales from a base size of 13: font size 26 gives 600 * 26 / 13 = 1200.
            wordWidth = (int) (wordWidth * (diyLayerBean.editWordFontSize / 13d));
        }
        int rowCount = diyLayerBean.editWordLineLength > 1 ? diyLayerBean.editWordLineLength : 1;
        if (!TextUtils.isEmpty(diyLayerBean.editWord)) {
            // Long text overrides the font-size width: more than 50 characters gives 700 and more
            // than 100 gives 800, even if the scaled width was larger.
            if (diyLayerBean.editWord.length() > 50) {
                wordWidth = 700;
            }
            if (diyLayerBean.editWord.length() > 100) {
                wordWidth = 800;
            }
        } else {
            // Empty text is replaced in the bean itself with the app name, so the layer keeps that
            // text afterwards.
            diyLayerBean.editWord = resources.getString(R.string.app_name);
        }
        return Text2BitmapUtils.getBitmap(mActivity, diyLayerBean.editWord, wordWidth, rowCount, 1, diyLayerBean.editWordColor, diyLayerBean.editWordFontPath, 0xffffff);
    }

    /**
     * Only layers with isUpdate set get their saved center restored; new layers keep the position
     * ImageEditView gave them.
     */
    private void setDiyLayerCenterPoint() {
        if (flDiyEditContent.getChildCount() > 0) {
            for (int i = 0; i < flDiyEditContent.getChildCount(); i++) {
                // Reads the bean at the same index as the child, relying on views being added in
                // list order.
                DiyLayerBean diyLayerBean = diyLayerBeans.get(i);
                ImageEditView imageEditView = (ImageEditView) flDiyEditContent.getChildAt(i);
                imageEditView.setLocationComplete(true);
                if (diyLayerBean.isUpdate) {
                    imageEditView.setCenterPoint(new PointF(diyLayerBean.centerPointX, diyLayerBean.centerPointY));
                }
            }
        }
    }

    private void addWordTouchToContent(Bitmap bitmap, final int position) {
        // A failed decode adds no view for this layer.
        if (bitmap == null) {
            return;
        }
        // Switches all existing layers out of edit state before adding, so only the newest view
        // added is left untouched.
        setAllLayerNotEdit();
        DiyLayerBean diyLayerBean = diyLayerBeans.get(position);
        // Copies the activity's left, top, right and bottom values into the layer as its movement
        // limits.
        diyLayerBean.leftLimit = left;
        diyLayerBean.topLimit = top;
        diyLayerBean.rightLimit = right;
        diyLayerBean.bottomLimit = bottom;
        LogUtil.e(TAG, "addWordTouchToContent   LEFT" + left + "  TOP" + top + "  RIGHT" + right + "  BOTTOM" + bottom);
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        // Only a new layer gets a fitted scale; a reloaded layer keeps the scale stored in its
        // bean.
        if (!diyLayerBean.isUpdate) {
            // Fits the layer into half the preview: a 600x200 bitmap on a 540x960 preview gives
            // min(270/600, 480/200) = 0.45.
            diyLayerBean.scale = getZoomToHalfZditWidth(designParamBean.width / 2, designParamBean.height / 2, w, h);
        }
        final ImageEditView imageEditView = (ImageEditView) View.inflate(mActivity, R.layout.layout_common_edit_view, null);
        // Image layers get only a delete handle; text layers also get the edit handle that
        // triggers onEdit.
        if (diyLayerBean.editMode == WORD_EDIT_MODE_COLOR) {
            imageEditView.setInitParam(true, null, deleteDrawable, bitmap, diyLayerBean);
        } else {
            imageEditView.setInitParam(true, editDrawable, deleteDrawable, bitmap, diyLayerBean);

        }
        flDiyEditContent.addView(imageEditView);
        imageEditView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves the tapped layer to the top: the bean is appended, then its old index is
                // removed, which is always below the new end. With [A, B, C] and B tapped, the
                // list becomes [A, C, B].
                diyLayerBeans.add(diyLayerBean);
                diyLayerBeans.remove(position);
                LogUtil.e(TAG, diyLayerBeans.size() + ",");
                loadAllLayerToContent();
            }
        });
        imageEditView.setOnOperationListener(new ImageEditView.OnOperationListener() {

            @Override
            public void onDelete() {
                // Removes by the index captured when the views were built, which matches because
                // every change rebuilds all views.
                diyLayerBeans.remove(position);
                if (diyLayerBeans.size() == 0) {
                    loadAllLayerToContent();
                } else {
                    loadAllLayerToContent();
                }
            }

            @Override
            public void onEdit() {
                Intent intent = new Intent(mActivity, AddWordActivity.class);
                // Editing always targets the top layer; onSelectedWord later writes the edited
                // text back into this bean.
                editWordBean = getTopEditLayerBean();
                intent.putExtra("add_word_tag", editWordBean.editWord);
                startActivityForResult(intent, 701);
            }

            @Override
            public void onCompleteOneStep() {

            }

            @Override
            public void onImageOutBorder() {
                if (isFirstOutBorder) {
                    isFirstOutBorder = false;
                }
            }

            @Override
            public void onScale(float scale) {
                AlertUtil.showShort(mActivity, "缩放比例过大会影响显示质量哦!");
            }
        });
    }

    /**
     * 获取缩放比例
     */
    public float getZoomToHalfZditWidth(float useWidth, float useHeight, float bitmapWidth, float bitmapHeigth) {
        float sacleW = useWidth / bitmapWidth;

        float sacleH = useHeight / bitmapHeigth;
        // Takes the smaller ratio so both sides fit, then clamps to 0.05 so very large bitmaps are
        // not shrunk below 5 percent.
        float maxScale = sacleW > sacleH ? sacleH : sacleW;
        if (maxScale < 0.05f) {
            maxScale = 0.05f;
        }
        LogUtil.e(TAG, "  useWidth" + useWidth + "  useHeight" + useHeight + "  bitmapWidth" + bitmapWidth + "  bitmapHeigth" + bitmapHeigth + "sacleW" + sacleW + "sacleH" + sacleH);
        return maxScale;
    }


    private void setAllLayerVisible(boolean isVisible) {
        if (flDiyEditContent.getChildCount() > 0) {
            for (int i = 0; i < flDiyEditContent.getChildCount(); i++) {
                ImageEditView imageEditView = (ImageEditView) flDiyEditContent.getChildAt(i);
                imageEditView.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    private void setAllLayerNotEdit() {
        if (flDiyEditContent.getChildCount() > 0) {
            for (int i = 0; i < flDiyEditContent.getChildCount(); i++) {
                ImageEditView imageEditView = (ImageEditView) flDiyEditContent.getChildAt(i);
                imageEditView.setEditable(false);
            }
        }
    }

    /**
     * Returns the bean matching the topmost child view, or null when there are no views or no
     * beans.
     */
    private DiyLayerBean getTopEditLayerBean() {
        if (flDiyEditContent.getChildCount() > 0 && diyLayerBeans.size() > 0) {
            int topPosition = flDiyEditContent.getChildCount() - 1;
            return diyLayerBeans.get(topPosition);
        } else {
            return null;
        }
    }


    private ImageEditView getTopEditLayerView() {
        if (flDiyEditContent.getChildCount() > 0) {
            int topPosition = flDiyEditContent.getChildCount() - 1;
            return (ImageEditView) flDiyEditContent.getChildAt(topPosition);
        } else {
            return null;
        }
    }

    private GradientDrawable getGradientDrawable(int strokeColor, int fillColor) {
        return pageJumpUtils.getGradientDrawable(4, 4, strokeColor, fillColor);
    }

    /**
     * Rebuilds the six-column colour panel; it is called again after each tap so the selected
     * outline is redrawn.
     */
    private void createColorAttrsList() {
        int size = colorAttrs.size();
        final int padding = SizeUtils.dp2px(mActivity, 10);
        llEditArea.removeAllViews();
        llEditArea.setBackgroundColor(resources.getColor(R.color.white_f6));
        llEditArea.setPadding(padding, padding, padding, padding);
        viewCache.clear();
        // Each cell has margins on both sides (12 per row) and the panel has padding on both ends:
        // with contentWidth 1080 and padding 30, (1080 - 60 - 360) / 6 = 110.
        int cellWidth = (contentWidth - padding * 2 - padding * (12)) / 6;
        if (size > 0) {
            // Rows are rounded up, so seven colours give two rows with the unused cells hidden.
            int rowCount = size / 6 + (size % 6 == 0 ? 0 : 1);
            for (int i = 0; i < rowCount; i++) {
                LinearLayout linearLayout = new LinearLayout(mActivity);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                for (int j = 0; j < 6; j++) {
                    View view = View.inflate(mActivity, R.layout.layout_diy_select_style_item, null);
                    linearLayout.addView(view);
                    viewCache.add(view);
                }
                llEditArea.addView(linearLayout);
            }
        }
        for (int i = 0; i < viewCache.size(); i++) {
            View view = viewCache.get(i);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cellWidth, cellWidth);
            params.setMargins(padding, padding, padding, padding);
            view.setLayoutParams(params);
            // Cells past the last colour stay invisible so the final row keeps the grid's spacing.
            if (i >= size) {
                view.setVisibility(View.INVISIBLE);
            } else {
                int position = i;
                final DiyAttrBean diyAttrBean = colorAttrs.get(i);
                int backgroundColor = Color.parseColor(diyAttrBean.extendColor);
                int frontColor = resources.getColor(R.color.black);
                final LinearLayout ll_style = (LinearLayout) view.findViewById(R.id.llDiyStyle);
                final TextView tv_style = (TextView) view.findViewById(R.id.tvDiyStyle);
                GradientDrawable gd = null;
                // A selected cell gets a black stroke around its colour; others use the colour for
                // both stroke and fill.
                if (diyAttrBean.isSelected) {
                    gd = getGradientDrawable(frontColor, backgroundColor);
                    tv_style.setText(position == 0 ? "" : "");
                } else {
                    gd = getGradientDrawable(backgroundColor, backgroundColor);
                    tv_style.setText(position == 0 ? "" : "");
                }
                // Cell 0 shows the delete icon and acts as undo.
                if (position == 0) {
                    ll_style.setBackgroundDrawable(resources.getDrawable(R.mipmap.edit_delete));
                } else {
                    ll_style.setBackgroundDrawable(gd);
                    tv_style.setBackgroundColor(backgroundColor);
                }
                if (!TextUtils.isEmpty(diyAttrBean.specialColor)) {
                    tv_style.setTextColor(Color.parseColor(diyAttrBean.specialColor));
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        colorIndex = position;
                        for (int i = 0; i < colorAttrs.size(); i++) {
                            colorAttrs.get(i).isSelected = false;
                        }
                        diyAttrBean.isSelected = true;
                        createColorAttrsList();
                        // Index 0 removes the last stroke from the doodle view; any other index
                        // changes the pen colour.
                        if (colorIndex == 0) {
                            mTuyaView.backPath();
                        } else {
                            int paintColor = Color.parseColor(colorAttrs.get(colorIndex).extendColor);
                            mTuyaView.setNewPaintColor(paintColor);
                        }
                    }
                });
            }
        }
    }

    /**
     * Combines the on-screen overlay with the original image at the original bitmap's resolution
     * and writes it as PNG to a new random file.
     */
    private String mergeImage(String orginPath) {
        String savePath = ApplicationLL.getRandomFileName("merageImage.png");
        File saveFile = new File(savePath);
        // Captures everything drawn inside flWaterArea at its current on-screen size.
        Bitmap overlayBitmap = Bitmap.createBitmap(flWaterArea.getWidth(), flWaterArea.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlayBitmap);
        flWaterArea.draw(canvas);
        // Falls back to a plain read when the 2K decode returns null.
        Bitmap bmp = BitmapReadUtils.decode2KBitmapFromFile(orginPath);
        if (bmp == null) {
            bmp = BitmapReadUtils.readFileToBitmap(orginPath);
        }
        Matrix matrix;
        int middleWidth;
        int middleHeight;
        Bitmap scaleMiddleBitmap;
        Bitmap middleBitmap;
        middleWidth = bmp.getWidth();
        middleHeight = bmp.getHeight();
        // For a 90-degree photo the overlay is turned by 270 degrees back to the decoded bitmap's
        // orientation before scaling.
        if (mDegree == 90) {
            matrix = new android.graphics.Matrix();
            matrix.postRotate(270);
            middleBitmap = Bitmap.createBitmap(overlayBitmap, 0, 0, overlayBitmap.getWidth(), overlayBitmap.getHeight(), matrix, true);
            matrix = new android.graphics.Matrix();
            // Stretches the overlay to the bitmap size; a 960x540 rotated overlay on a 1920x1080
            // bitmap scales by 2 on each axis.
            matrix.postScale(middleWidth * 1.0f / middleBitmap.getWidth(), middleHeight * 1.0f / middleBitmap.getHeight());
            scaleMiddleBitmap = Bitmap.createBitmap(middleBitmap, 0, 0, middleBitmap.getWidth(), middleBitmap.getHeight(), matrix, true);
        } else {
            matrix = new android.graphics.Matrix();
            matrix.postScale(middleWidth * 1.0f / overlayBitmap.getWidth(), middleHeight * 1.0f / overlayBitmap.getHeight());
            scaleMiddleBitmap = Bitmap.createBitmap(overlayBitmap, 0, 0, overlayBitmap.getWidth(), overlayBitmap.getHeight(), matrix, true);
        }
        LogUtil.e("mergeImage", "imageWidth" + imageWidth + "imageHeight" + imageHeight + "----------->scaleW" + middleWidth + "-->scaleH" + middleHeight);
        bmp = BitmapReadUtils.mergeBitmap(bmp, scaleMiddleBitmap);
        // A failed write returns null, so the caller shows its failure alert; the stream is
        // closed either way.
        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(saveFile))) {
            if (!bmp.compress(Bitmap.CompressFormat.PNG, 100, bos)) {
                return null;
            }
            bos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return savePath;
    }

    @Override
    public void onBackPressed() {
        // Always reports RESULT_OK to the caller, whether or not an image was saved.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    /**
     * 切割图片
     */
    private void changeCutState() {
        // Opens the crop screen with a 1:1 aspect; the cropped file returns through onFileSelected
        // with code 10099.
        Intent intent = new Intent(mActivity, ZoomCropImageActivity.class);
        intent.putExtra("image_path", path);
        intent.putExtra("image_aspect_x", 1);
        intent.putExtra("image_aspect_y", 1);
        startActivityForResult(intent, 10099);
    }


    private boolean isFreeDraw = false;

    /**
     * Applies isWatermark: on rebuilds and shows the sticker grid; off hides the shared panel.
     */
    private void switchWatermark() {
        if (isWatermark) {
            iv_icon.setImageResource(R.drawable.add_image_p);
            initWaterMark();
            svEditArea.setVisibility(View.VISIBLE);
            AlertUtil.showLong(mActivity, resources.getString(R.string.image_zoom_tip));
        } else {
            svEditArea.setVisibility(View.GONE);
            iv_icon.setImageResource(R.drawable.add_image_n);
        }
    }

    /**
     * 涂鸦
     */
    private void switchPenState() {
        // Turning the pen on starts in the colour at colorIndex and shows the colour panel in the
        // shared edit area.
        if (isFreeDraw) {
            mTuyaView.setDrawMode(true);
            int paintColor = Color.parseColor(colorAttrs.get(colorIndex).extendColor);
            mTuyaView.setNewPaintColor(paintColor);
            iv_pen.setImageResource(R.drawable.add_tuya_p);
            createColorAttrsList();
            svEditArea.setVisibility(View.VISIBLE);
        } else {
            mTuyaView.setDrawMode(false);
            svEditArea.setVisibility(View.GONE);
            iv_pen.setImageResource(R.drawable.add_tuya_n);
        }
    }

    private void switchWordMark() {
        // Only updates the text icon and panel visibility; text entry itself happens in
        // AddWordActivity.
        if (isWordMark) {
            ivAddText.setImageResource(R.drawable.add_text_p);
            svEditArea.setVisibility(View.VISIBLE);
        } else {
            ivAddText.setImageResource(R.drawable.add_text_n);
            svEditArea.setVisibility(View.GONE);
        }
    }

    private boolean isWordMark = false;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_finish_video://完成
                toMakingMergeImage();
                break;
            case R.id.rl_close:
                onBackPressed();
                break;
            case R.id.rl_cut:
                changeCutState();
                break;
            case R.id.rl_pen://添加画笔
                // Each button clears the other two modes and refreshes them first, then toggles
                // its own; its panel state is applied last, so its visibility wins on the shared
                // svEditArea.
                isWatermark = false;
                isWordMark = false;
                switchWatermark();
                switchWordMark();
                isFreeDraw = !isFreeDraw;
                switchPenState();
                break;
            case R.id.rl_icon://贴纸
                isFreeDraw = false;
                isWordMark = false;
                switchPenState();
                switchWordMark();
                isWatermark = !isWatermark;
                switchWatermark();

                break;
            case R.id.rl_text:
                isFreeDraw = false;
                isWatermark = false;
                switchWatermark();
                switchPenState();
                isWordMark = !isWordMark;
                // Clearing editWordBean makes onSelectedWord add a new text layer instead of
                // editing one.
                editWordBean = null;
                Intent intent = new Intent(mActivity, AddWordActivity.class);
                startActivityForResult(intent, 701);
                break;
        }
    }

    /**
     * 执行合成
     */
    public void toMakingMergeImage() {
        // Takes layers out of edit state before the overlay is captured.
        setAllLayerNotEdit();
        class DeleteFileTask extends ThreadTask<String> {

            @Override
            public void onStart() {
                super.onStart();
                // Shows the progress dialog before the background merge starts.
                LProgressLoadingDialog.initProgressLoadingDialog(mActivity, "正在努力合成图片...");
            }

            @Override
            public String onDoInBackground() {
                // Runs off the UI thread. It reads flWaterArea with draw() there; a failed write
                // returns null, so onResult shows the failure alert.
                return mergeImage(path);
            }

            @Override
            public void onResult(String savePath) {
                super.onResult(savePath);
                LProgressLoadingDialog.closeDialog();
                // A null or empty path means the merge failed.
                if (!TextUtils.isEmpty(savePath)) {
                    Intent intent = new Intent(mActivity, ImageFinishActivity.class);
                    intent.putExtra("image_path", savePath);
                    startActivity(intent);
                } else {
                    AlertUtil.showDialogAlert(mActivity, "合成失败!");
                }
            }
        }
        new DeleteFileTask().execute();
    }

    @Override
    public void onFileSelected(int code, String path) {
        // A crop result replaces the working image: the file is announced to the media scanner and
        // the preview is resized for it.
        if (code == 10099) {
            this.path = path;
            mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(new File(path))));
            loadImageEdit();
        } else if (code == 10069) {
            addBitmapToArea(BitmapReadUtils.decode2KBitmapFromFile(path));
        }
    }

    @Override
    public void onSelectedWord(DiyLayerBean diyLayerBean) {
        super.onSelectedWord(diyLayerBean);
        if (diyLayerBean != null) {
            // When onEdit set editWordBean, only text, colour and line count are copied into the
            // existing layer, keeping its font, scale and position; otherwise a new layer is
            // added.
            if (editWordBean != null) {
                editWordBean.editWord = diyLayerBean.editWord;
                editWordBean.editWordColor = diyLayerBean.editWordColor;
                editWordBean.editWordLineLength = diyLayerBean.editWordLineLength;
                loadAllLayerToContent();
            } else {
                addWordToArea(diyLayerBean);
            }
        }
    }
}
