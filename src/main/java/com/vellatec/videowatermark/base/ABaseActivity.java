/*
 * Base activity that gives subclasses shared helpers, screen metrics, a blocking progress dialog
 * and a dispatch of activity results to subclass hooks. The helpers and metrics are set by
 * initApplication, which runs from initApplicationData, so they stay null or zero until then.
 * onActivityResult acts only on RESULT_OK. Request code 6709 opens ImageFinishActivity, and 10099
 * calls onFileSelected; both use the "crop_path" value stored in preferences. When data is
 * present, 701 passes a DiyLayerBean to onSelectedWord, and any other code passes the picker's
 * first path through onCreateFile to onFileSelected.
 */
package com.vellatec.videowatermark.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vellatec.platform.common.BaseTitleActivity;
import com.vellatec.platform.utils.LogUtil;
import com.vellatec.platform.utils.LruJsonCache;
import com.vellatec.platform.utils.SPUtils;
import com.vellatec.platform.utils.SizeUtils;
import com.vellatec.videowatermark.ImageFinishActivity;
import com.vellatec.videowatermark.R;
import com.vellatec.videowatermark.common.CommonBusiness;
import com.vellatec.videowatermark.common.IConstant;
import com.vellatec.videowatermark.common.PageJumpUtils;
import com.vellatec.videowatermark.highimagemaking.DiyLayerBean;
import com.vellatec.videowatermark.usersystem.UserSystemUtils;

import java.util.ArrayList;

/**
 * 基础Activity
 */
public abstract class ABaseActivity extends BaseTitleActivity implements IConstant {

    /**
     * Public helpers, created in initApplication and null before it runs.
     */
    public CommonBusiness commonBusiness;
    public PageJumpUtils pageJumpUtils;
    public SPUtils spUtils;
    /*多次使用的轻缓存*/
    protected LruJsonCache lruJsonCache;
    public UserSystemUtils userSystemUtils;
    /**
     * Screen height less status bar height, in pixels; for example, 1920 - 60 gives 1860.
     */
    protected int contentHeight = 0;
    protected int statusHeight = 0;
    protected int contentWidth = 0;


    /**
     * 初始化固定数据
     */
    @Override
    public void initApplicationData() {
        initApplication();
    }

    /**
     * 初始化应用
     */
    protected void initApplication() {
        commonBusiness = new CommonBusiness(this);
        pageJumpUtils = new PageJumpUtils(mActivity);
        // Preferences file from which onActivityResult reads "crop_path".
        spUtils = new SPUtils(mActivity, "sp_syf");
        userSystemUtils = new UserSystemUtils();
        statusHeight = SizeUtils.getBarHeight(mActivity);
        contentHeight = resources.getDisplayMetrics().heightPixels - statusHeight;
        contentWidth = resources.getDisplayMetrics().widthPixels;
        // Uses the same cache name as ABaseFragment, so activities and fragments ask for the same
        // named cache.
        lruJsonCache = LruJsonCache.get(mActivity, "water_mark_cache_data");
        LogUtil.e("BaseFragment", "statusHeight" + statusHeight + "  contentHeight" + contentHeight + "   contentWidth" + contentWidth);
    }

    /**
     * Holds only the most recently shown dialog, so closeProgressDialog dismisses that one alone.
     */
    private AlertDialog progressDialog;

    /**
     * Shows a dialog that cannot be cancelled and returns its hint TextView, so the caller can
     * change the message while the work runs.
     */
    public TextView showProgressDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        //自定义对话框布局
        View view = View.inflate(this, R.layout.dialog_loading, null);
        builder.setView(view);
        ProgressBar pb_loading = (ProgressBar) view.findViewById(R.id.pb_loading);
        TextView tv_hint = (TextView) view.findViewById(R.id.tv_hint);
        // setIndeterminateTintList exists only from API 21, so older devices keep the default
        // tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            pb_loading.setIndeterminateTintList(ContextCompat.getColorStateList(this, R.color.dialog_pro_color));
        }
        tv_hint.setText("视频编译比较耗时,请耐心等待");

        progressDialog = builder.create();
        progressDialog.show();
        return tv_hint;
    }

    /**
     * A null dialog is skipped, and exceptions from dismiss are printed instead of propagated.
     */
    public void closeProgressDialog() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // These two codes do not read the Intent's data; the path comes from preferences, so
            // it must be saved under "crop_path" before the request is launched.
            if (6709 == requestCode) {
                Intent intent = new Intent(mActivity, ImageFinishActivity.class);
                intent.putExtra("image_path", spUtils.getString("crop_path"));
                startActivity(intent);
            } else if (10099 == requestCode) {
                onFileSelected(requestCode, spUtils.getString("crop_path"));
            } else if (data != null) {
                if (701 == requestCode) {
                    DiyLayerBean layerModel = (DiyLayerBean) data.getSerializableExtra("add_word_tag");
                    onSelectedWord(layerModel);
                } else {
                    // The picker returns its paths under "picker_result".
                    ArrayList<String> images = data.getStringArrayListExtra("picker_result");
                    onCreateFile(requestCode, images);
                }
            }
        }
    }

    /**
     * 获取到照片之后执行的方法
     *
     * @see #onCreateFile(int, ArrayList)
     * 默认兼容了裁剪逻辑
     */
    public abstract void onFileSelected(int type, String path);

    /**
     * A null or empty list is ignored, and only the first path is passed on.
     */
    public void onCreateFile(int requestCode, ArrayList<String> images) {
        if (images != null && images.size() > 0) {
            onFileSelected(requestCode, images.get(0));
        }
    }

    /**
     * Does nothing by default; subclasses that request code 701 override it.
     */
    public void onSelectedWord(DiyLayerBean bean) {

    }
}
