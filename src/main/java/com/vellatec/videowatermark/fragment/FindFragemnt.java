/*
 * Shows the feed as a list with pull-down and pull-up refresh, backed by Bmob queries of ten rows
 * each, newest first. initContentView wires the list, refresh callbacks and adapter; lazyLoadData
 * triggers the first fetch only while the adapter is empty. refreshData either replaces the list
 * (pull-down) or pages past the items already held (pull-up), using skipCount, which is shared
 * between calls and reset from the adapter size after each successful fetch. A separate button
 * copies a fixed string to the clipboard and then launches an external app's launcher activity.
 */
package com.vellatec.videowatermark.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.vellatec.platform.utils.AlertUtil;
import com.vellatec.platform.utils.LogUtil;
import com.vellatec.platform.utils.SizeUtils;
import com.vellatec.platform.view.OnClick;
import com.vellatec.platform.view.ViewInject;
import com.vellatec.platform.widget.PtrListView;
import com.vellatec.videowatermark.R;
import com.vellatec.videowatermark.base.ABaseFragment;
import com.vellatec.videowatermark.common.PageJumpUtils;
import com.vellatec.videowatermark.common.StringUtil;
import com.vellatec.videowatermark.entity.FangInfo;

import java.util.List;

/**
 * Description:发现页
 */
public class FindFragemnt extends ABaseFragment {


    /**
     * 适配器
     */
    private FindAdapter findAdapter;


    @ViewInject(R.id.lv_common)
    private PtrListView lvCommon;

    //联系我(人工制作服务)
    @ViewInject(R.id.tvServiceHandMake)
    private TextView tvServiceHandMake;
    /**
     * 跳过数
     */
    private int skipCount = 0;

    @Override
    public void initContentView(View view) {
        super.initContentView(view);
        initHeaderView(view);
        setTitleBg(resources.getColor(R.color.theme_color));
        setTitle(resources.getString(R.string.fang_info));
        // Both directions sort by "-createdAt", which in Bmob means descending creation time, so
        // the newest items come first.
        lvCommon.setOnRefreshListener(new PtrListView.OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                refreshData(false, "-createdAt");
            }

            @Override
            public void onPullUpToRefresh() {
                refreshData(true, "-createdAt");
            }
        });
        // BOTH enables pull-down and pull-up; after a fetch, setHasMore decides whether pull-up
        // stays available.
        lvCommon.setMode(PtrListView.Mode.BOTH);
        // 填充ListView
        findAdapter = new FindAdapter(mActivity);
        lvCommon.setAdapter(findAdapter);
        // A ColorDrawable with no color is transparent, so with the 5dp height the rows are
        // separated by a blank gap rather than a line.
        lvCommon.getRefreshableView().setDivider(new ColorDrawable());
        lvCommon.getRefreshableView().setDividerHeight(SizeUtils.dp2px(getContext(), 5));

    }

    @Override
    public void lazyLoadData() {
        super.lazyLoadData();
        // Only an empty adapter triggers a fetch, so returning to this page keeps the items
        // already loaded instead of refetching them.
        if (findAdapter.getList().size() < 1) {
            refreshData(false, "-createdAt");
        }
    }

    /**
     * @param isSkip 是否跳过
     * @param orderBy 排序字段
     */
    public void refreshData(final boolean isSkip, String orderBy) {
        BmobQuery<FangInfo> bmobQuery = new BmobQuery<>();
        // The page size of ten must match the ten used below to decide whether more pages exist.
        bmobQuery.setLimit(10);
        bmobQuery.order(orderBy);
        if (isSkip) {
            // Only a pull-up skips; with 23 items loaded, for example, it skips 23 and asks for
            // rows 24 to 33. A pull-down starts again from the newest row.
            bmobQuery.setSkip(skipCount);
        }
        bmobQuery.findObjects(new FindListener<FangInfo>() {
            @Override
            public void done(List<FangInfo> list, BmobException e) {
                if (e == null) {
                    // An empty result leaves the current items in place, even on a pull-down,
                    // marks the end and shows a tip.
                    if (StringUtil.IsNotEmpty(list)) {
                        if (!isSkip) {
                            // A pull-down result replaces the list; a pull-up result is appended
                            // to it.
                            findAdapter.clear();
                        }
                        findAdapter.appendList(list);
                        // After a pull-down this resets skipCount to the new page's size, for
                        // example 10, so the next pull-up continues from there.
                        skipCount = findAdapter.getList().size();//当前已获取总数
                        // Fewer than 10 rows means the server has no more: the footer says so
                        // and pull-up stops; a full page allows it again.
                        lvCommon.setHasMore(list.size() >= 10);
                        findAdapter.notifyDataSetChanged();
                        LogUtil.e("IConstant", "刷新数据成功!");
                        lvCommon.comPleteRefresh();
                    } else {
                        lvCommon.setHasMore(false);
                        lvCommon.comPleteRefresh();
                        AlertUtil.showShort(mActivity, "数据已经加载完毕了!");
                    }
                } else {
                    // On failure the list, skipCount and the has-more state are left unchanged,
                    // and only the refresh indicator is stopped.
                    lvCommon.comPleteRefresh();
                    AlertUtil.showShort(mActivity, "获取数据失败");
                }
            }
        });

    }




    @Override
    public int getContentView() {
        return R.layout.fragment_find;
    }

    @OnClick({R.id.tvServiceHandMake})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvServiceHandMake:
                try {
                    // The clipboard copy happens first, so it still takes effect if the launch
                    // below throws, for instance when the target app is not installed; the catch
                    // then just prints the trace.
                    PageJumpUtils.pasteToClip("Wx_ServiceDemo", mActivity);
                    jumpToWeiXin();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;


        }
    }

    private void jumpToWeiXin() {
        Intent intent = new Intent();
        // An explicit component plus the MAIN action and LAUNCHER category open that app's entry
        // screen directly.
        ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // NEW_TASK starts the external app in its own task instead of stacking it onto this app's
        // back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(cmp);
        startActivity(intent);
    }
}
