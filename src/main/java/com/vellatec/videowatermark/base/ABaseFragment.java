/*
 * Base fragment that offers the same shared helpers and screen metrics as ABaseActivity, plus the
 * application object and an ORM DAO, all created in onCreate. Header helpers find the title-bar
 * views inside a given root view and skip their work when a view is missing. initHeaderView must
 * be called with the inflated layout before enableBack, setTitleBg, setTitle or setRightTitle,
 * because until then those view fields are null and the setters do nothing.
 */
package com.vellatec.videowatermark.base;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellatec.platform.common.BaseInjectFragment;
import com.vellatec.platform.database.ORMOpearationDao;
import com.vellatec.platform.utils.LogUtil;
import com.vellatec.platform.utils.LruJsonCache;
import com.vellatec.platform.utils.SizeUtils;
import com.vellatec.videowatermark.ApplicationLL;
import com.vellatec.videowatermark.R;
import com.vellatec.videowatermark.common.CommonBusiness;
import com.vellatec.videowatermark.common.IConstant;
import com.vellatec.videowatermark.common.PageJumpUtils;
import com.vellatec.videowatermark.usersystem.UserSystemUtils;

/**
 * 扩展方便的一些使用
 */
public abstract class ABaseFragment extends BaseInjectFragment implements IConstant {

    /**
     * The cast requires the application class to be ApplicationLL, otherwise initApplication
     * throws ClassCastException.
     */
    protected ApplicationLL application = null;
    protected ORMOpearationDao ormOpearationDao = null;
    public CommonBusiness commonBusiness;
    public PageJumpUtils pageJumpUtils;
    /*多次使用的轻缓存*/
    protected LruJsonCache lruJsonCache;
    public UserSystemUtils userSystemUtils;
    protected int contentHeight = 0;
    protected int statusHeight = 0;
    protected int contentWidth = 0;


    /**
     * 初始化应用
     */
    protected void initApplication() {
        application = (ApplicationLL) mActivity.getApplication();
        ormOpearationDao = new ORMOpearationDao(mActivity);
        pageJumpUtils = new PageJumpUtils(mActivity);
        commonBusiness = new CommonBusiness(mActivity);
        userSystemUtils = new UserSystemUtils();
        statusHeight = SizeUtils.getBarHeight(mActivity);
        // Screen height less status bar height; for example, 1920 - 60 gives 1860 pixels.
        contentHeight = resources.getDisplayMetrics().heightPixels - statusHeight;
        contentWidth = resources.getDisplayMetrics().widthPixels;
        // Same cache name as ABaseActivity, so activities and fragments ask for the same named
        // cache.
        lruJsonCache = LruJsonCache.get(mActivity, "water_mark_cache_data");
        LogUtil.e("BaseFragment", "statusHeight" + statusHeight + "  contentHeight" + contentHeight + "   contentWidth" + contentWidth);
    }


    protected ImageView ivLeft;
    protected TextView tvTitle;
    protected ImageView ivRight;
    protected TextView tvRight;
    protected RelativeLayout rlHeadLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView in the fragment lifecycle, so the helpers are ready
        // when views are built.
        initApplication();
    }

    /**
     * A layout without one of these ids leaves that field null, and the matching setter below then
     * does nothing.
     */
    public void initHeaderView(View view) {
        rlHeadLayout = (RelativeLayout) view.findViewById(R.id.rl_head_layout);
        ivLeft = (ImageView) view.findViewById(R.id.ivLeft);
        ivRight = (ImageView) view.findViewById(R.id.ivRight);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvRight = (TextView) view.findViewById(R.id.tvRight);
    }

    /**
     * 启用左侧退回按钮
     */
    public void enableBack() {
        if (ivLeft != null) {
            ivLeft.setVisibility(View.VISIBLE);
            // Finishes the whole host activity, not only this fragment.
            ivLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    mActivity.finish();
                }
            });
        }
    }

    /**
     * 设置标题栏背景
     */
    public void setTitleBg(int color) {
        if (rlHeadLayout != null) {
            rlHeadLayout.setBackgroundColor(color);
        }
    }

    /**
     * 设置标题名称
     */
    public void setTitle(CharSequence s) {
        if (tvTitle != null) {
            tvTitle.setText(s);
        }
    }

    /**
     * 设置右侧标题
     */
    public void setRightTitle(CharSequence s) {
        // The right title starts hidden in the layout; setting text also makes it visible.
        if (tvRight != null) {
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText(s);
        }
    }

}
