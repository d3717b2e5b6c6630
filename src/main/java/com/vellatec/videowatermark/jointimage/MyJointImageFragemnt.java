/*
 * Gallery of joined images already saved. Each lazyLoadData replaces the adapter's list with the
 * files FileBrowerManage finds under BitmapReadUtils' cache directory, then shows or hides the
 * empty view to match. clickOneImage opens ImageFinishActivity for a chosen path, and tapping the
 * empty view opens JointImageActivity to make a new one.
 */
package com.vellatec.videowatermark.jointimage;

import android.content.Intent;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.vellatec.platform.utils.BitmapReadUtils;
import com.vellatec.platform.view.OnClick;
import com.vellatec.platform.view.ViewInject;
import com.vellatec.platform.widget.recyclerview.PtrRecyclerView;
import com.vellatec.videowatermark.ImageFinishActivity;
import com.vellatec.videowatermark.R;
import com.vellatec.videowatermark.base.ABaseFragment;
import com.vellatec.videowatermark.common.FileBrowerManage;

/**
 * 拼接图片管理
 */
public class MyJointImageFragemnt extends ABaseFragment {
    @ViewInject(R.id.ptrRecyclerView)
    private PtrRecyclerView ptrRecyclerView;
    private ImageAdapter mAdapter;
    @ViewInject(R.id.llEmpty)
    private LinearLayout llEmpty;

    @Override
    public void initContentView(View contentView) {
        super.initContentView(contentView);
        initHeaderView(contentView);
        setTitleBg(resources.getColor(R.color.theme_color));
        setTitle(resources.getString(R.string.image_joint_my));
        ptrRecyclerView.getRefreshableView().setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        mAdapter = new ImageAdapter(this);
        // Manage mode is off here, unlike the joining screen, and pull-to-refresh is disabled; the
        // list changes only through lazyLoadData.
        mAdapter.setManageMode(false);
        mAdapter.setMode(PtrRecyclerView.Mode.DISABLED);
        ptrRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_my_joint_image;
    }

    @Override
    public void lazyLoadData() {
        super.lazyLoadData();
        // Clearing before appending makes repeated loads replace the list instead of doubling it.
        mAdapter.clear();
        mAdapter.appendList(FileBrowerManage.getFileList(BitmapReadUtils.getBitmapReadUtilsCachePath()));
        mAdapter.notifyDataSetChanged();
        // The empty view shows only when the reloaded list has no entries; otherwise it is hidden.
        if (mAdapter.getList().size() < 1) {
            llEmpty.setVisibility(View.VISIBLE);
        } else {
            llEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the image_path key that JointImageFragemnt also sends, so both screens open the viewer
     * the same way.
     */
    public void clickOneImage(String saveImagePath) {
        Intent intent = new Intent(mActivity, ImageFinishActivity.class);
        intent.putExtra("image_path", saveImagePath);
        startActivity(intent);
    }

    @OnClick({
            R.id.llEmpty})
    private void onClick(View v) {
        if (v.getId() == R.id.llEmpty) {
            // This screen stays open (it is a tab of the main screen); the list reloads on resume.
            goActivity(JointImageActivity.class);
        }
    }
}
