/*
 * Shows the signed-in user's profile page: name, use and share counts, free-use count, VIP badge
 * and VIP due date. It also routes taps to other screens. refreshUserInfo is the hub: it runs on
 * lazy load and on pull-to-refresh, reads the login user from the application, fills the views
 * and, for VIP users, starts an asynchronous order query. queryVipStatus sums purchased days
 * across orders and hands a start date and a day count to showThisTimeVip, which shows the due
 * date and, near or after expiry, warns and calls createVipDueLog. The fields loginUser, isShowTip
 * and isCreateVipDue carry state across these calls for the fragment's lifetime.
 */
package com.vellatec.videowatermark.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.vellatec.platform.utils.AlertUtil;
import com.vellatec.platform.utils.LogUtil;
import com.vellatec.platform.utils.SizeUtils;
import com.vellatec.platform.utils.TimeUtils;
import com.vellatec.platform.view.OnClick;
import com.vellatec.platform.view.ViewInject;
import com.vellatec.platform.widget.dailog.LDialog;
import com.vellatec.videowatermark.ABActivity;
import com.vellatec.videowatermark.ApplicationLL;
import com.vellatec.videowatermark.GetFreeChanceActivity;
import com.vellatec.videowatermark.R;
import com.vellatec.videowatermark.base.ABaseActivity;
import com.vellatec.videowatermark.base.ABaseFragment;
import com.vellatec.videowatermark.common.GlideUtils;
import com.vellatec.videowatermark.common.StringUtil;
import com.vellatec.videowatermark.common.SystemConst;
import com.vellatec.videowatermark.entity.OrderInfo;
import com.vellatec.videowatermark.entity.VipDueInfo;
import com.vellatec.videowatermark.usersystem.LoginUser;
import com.vellatec.videowatermark.usersystem.USSettingActivity;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 描述：我的个人信息
 */
public class FragmentMine extends ABaseFragment {

    @ViewInject(R.id.mine_user_name)
    private TextView mine_user_name;
    @ViewInject(R.id.mine_click_to_edit_imageview)
    private ImageView mine_click_to_edit_imageview;

    @ViewInject(R.id.mine_integral)
    private TextView mine_integral;
    @ViewInject(R.id.mine_focus_count)
    private TextView mine_focus_count;
    @ViewInject(R.id.mine_fans_count)
    private TextView mine_fans_count;
    @ViewInject(R.id.mine_divider_2)
    private View mine_divider_2;
    @ViewInject(R.id.mine_integral_layout)
    private LinearLayout mine_integral_layout;

    @ViewInject(R.id.mine_share_count)
    private TextView mine_share_count;
    @ViewInject(R.id.mine_login_count)
    private TextView mine_login_count;
    @ViewInject(R.id.mine_user_level)
    private TextView mine_user_level;
    @ViewInject(R.id.mine_user_vip)
    private ImageView mine_user_vip;

    @ViewInject(R.id.llVipUpdate)
    private LinearLayout llVipUpdate;
    /**
     * Reloaded on every refreshUserInfo call; null means nobody is signed in, and the VIP and
     * name-editing code reads it later from asynchronous callbacks.
     */
    private LoginUser loginUser;//登录的用户

    @ViewInject(R.id.tvVipDue)
    private TextView tvVipDue;

    @ViewInject(R.id.me_ptr_layout)
    private PtrClassicFrameLayout ptrLayout;

    @ViewInject(R.id.me_scroll_view)
    private ScrollView mScrollView;
    @ViewInject(R.id.llUSLoginArea)
    private LinearLayout llUSLoginArea;

    @ViewInject(R.id.tv_mine_nickname)
    private TextView tv_mine_nickname;
    @ViewInject(R.id.tv_mine_sentence)
    private TextView tv_mine_sentence;
    /**
     * Set only when the user presses OK on the expiry dialog, so until then the dialog reappears
     * on each refresh that finds the membership expired.
     */
    private boolean isShowTip = false;
    /**
     * Set in the save callback whatever the save's outcome, so once a save has returned no further
     * due record is written by this fragment instance.
     */
    private boolean isCreateVipDue = false;//创建到期纪录

    @Override
    public int getContentView() {
        return R.layout.fragment_mine_view;
    }

    @Override
    public void initContentView(View rootView) {
        super.initContentView(rootView);
        initWidget(rootView);
    }

    @Override
    public void lazyLoadData() {
        super.lazyLoadData();
        // Views are filled when the fragment is lazily loaded, not when the view is created, and
        // again on each pull-to-refresh.
        refreshUserInfo();

    }

    private void initWidget(View rootview) {
        initHeaderView(rootview);
        setTitleBg(resources.getColor(R.color.theme_color));
        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshUserInfo();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the scroll view is at its top, so ordinary
                // scrolling inside the page is not taken as a refresh.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mScrollView, header);
            }
        });
        // The free-use row and its divider appear only when ads are on; refreshUserInfo applies
        // the same flag to the VIP upgrade row and badge.
        if (SystemConst.adIsOpen) {//广告开启
            mine_divider_2.setVisibility(View.VISIBLE);
            mine_integral_layout.setVisibility(View.VISIBLE);
        } else {
            mine_integral_layout.setVisibility(View.GONE);
            mine_divider_2.setVisibility(View.GONE);
        }
    }

    /**
     * 更新用户信息
     */
    public void refreshUserInfo() {
        // Read fresh on each refresh so a login, logout or VIP change made on another screen shows
        // up here.
        loginUser = ApplicationLL.instance.getLoginUser();
        setTitle(resources.getString(R.string.mine_title));
        GlideUtils.LoadCircleImage(mActivity, R.drawable.icon512, mine_click_to_edit_imageview, SizeUtils.dp2px(mActivity, 90));
        if (loginUser != null) {
            llUSLoginArea.setVisibility(View.GONE);
            if (StringUtil.IsNotEmpty(loginUser.nickName) && null != mine_user_name) {
                mine_user_name.setText(loginUser.nickName + "");
            }
            if (null != mine_login_count) {
                mine_login_count.setText(loginUser.useCounts + "");
            }
            // The free-use text follows the same rule as the tools: the flag, or the server's
            // first-free default while the flag was never set.
            if (((ABaseActivity) mActivity).spUtils != null) {
                mine_integral.setText(commonBusiness.isHasFreeChance(((ABaseActivity) mActivity).spUtils) ? "1次" : "0次");
            }
            commonBusiness.fillUserShareCount(mine_share_count, mine_user_level);
            // VIP users get no upgrade row and the right title is hidden; non-VIP users see the
            // upgrade row, the grey badge and the sign-in title only while ads are on.
            if (loginUser.isVip) {
                llVipUpdate.setVisibility(View.GONE);
                tvRight.setVisibility(View.INVISIBLE);
                mine_user_vip.setImageResource(R.drawable.icon_vip);
            } else {
                mine_user_vip.setImageResource(R.drawable.icon_vip_no);
                if (SystemConst.adIsOpen) {
                    setRightTitle(resources.getString(R.string.me_sign));
                    llVipUpdate.setVisibility(View.VISIBLE);
                    mine_user_vip.setVisibility(View.VISIBLE);
                } else {
                    llVipUpdate.setVisibility(View.GONE);
                    mine_user_vip.setVisibility(View.GONE);
                }

            }
            // Hidden before the query so a due date from an earlier refresh does not linger;
            // queryVipStatus makes it visible again when a result arrives.
            tvVipDue.setVisibility(View.GONE);
            queryVipStatus();
        } else {
            llUSLoginArea.setVisibility(View.VISIBLE);
            llVipUpdate.setVisibility(View.GONE);
        }

        // Stops the pull header right away; the VIP order query may still be running and updates
        // the due text later.
        ptrLayout.refreshComplete();
    }

    private void queryVipStatus() {
        if (!SystemConst.isForBidUse && loginUser.isVip) {//开启了会员功能并且用户是会员才做判断
            //根据用户信息自动查询出有效截止日期
            BmobQuery<OrderInfo> query = new BmobQuery<>();
            // Matches orders whose imei field equals any id returned by getCompatibleUserIds. A
            // query error is ignored and leaves the due text hidden.
            query.addWhereContainedIn("imei", ApplicationLL.instance.getCompatibleUserIds());
            // Ascending creation order is required, because the loop below compares each order
            // with the one placed after it.
            query.order("createdAt");
            query.findObjects(new FindListener<OrderInfo>() {
                @Override
                public void done(List<OrderInfo> list, BmobException e) {
                    if (e == null) {
                        if (list != null && list.size() > 0) {
                            int size = list.size();
                            if (size == 1) {
                                OrderInfo orderInfo = list.get(0);
                                // A single order counts its purchased days from its own creation
                                // date.
                                showThisTimeVip(orderInfo.getCreatedAt(), orderInfo.buyVipDay);
                            } else {
                                // For every order but the last, the days still unused when the
                                // next order was placed are carried over. Example: order A buys 30
                                // days and order B, placed 20 days later, buys 30. A leaves 30 −
                                // 20 = 10, so the total is 30 + 10 = 40 days, counted from B's
                                // date.
                                long totalSpentDay = 0;
                                for (int i = 0; i < size; ) {
                                    OrderInfo orderInfo = list.get(i);
                                    i++;
                                    if (i < size) {
                                        OrderInfo otherBuyVipInfo = list.get(i);
                                        long firstDayTime = TimeUtils.string2Milliseconds(orderInfo.getCreatedAt());
                                        long diffTime = TimeUtils.string2Milliseconds(otherBuyVipInfo.getCreatedAt()) - firstDayTime;
                                        // Integer division drops part days, so an order placed
                                        // 20.9 days after the previous one counts as 20 days
                                        // apart.
                                        long diffDay = diffTime / (24 * 60 * 60 * 1000);
                                        long remainDay = orderInfo.buyVipDay - diffDay;
                                        // An order that had already run out before the next
                                        // purchase adds nothing instead of subtracting days.
                                        remainDay = remainDay < 0 ? 0 : remainDay;
                                        totalSpentDay += remainDay;
                                    }
                                }
                                OrderInfo otherBuyVipInfo = list.get(size - 1);
                                totalSpentDay = otherBuyVipInfo.buyVipDay + totalSpentDay;
                                showThisTimeVip(otherBuyVipInfo.getCreatedAt(), (int) totalSpentDay);
                            }
                        } else {
                            // A VIP user with no matching orders gets a note that customer service
                            // adjusted the account by hand.
                            tvVipDue.setText("客服手动调整用户");
                            tvVipDue.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }

    /**
     * 显示会员到期时间
     */
    private void showThisTimeVip(String date, int spentDay) {
        LogUtil.e("time", date + "");
        Date day = TimeUtils.string2Date(date);
        // A day count of zero or less skips the date arithmetic and shows the manual-adjustment
        // note instead.
        if (spentDay > 0) {
            Calendar cd = Calendar.getInstance();
            cd.setTime(day);
            // Calendar is lenient, so the day field can roll past the month's end. Example: a
            // start on the 28th of a 30-day month with spentDay 5 gives 28 + 5 + 1 = 34, which is
            // the 4th of the next month.
            cd.set(Calendar.DATE, cd.get(Calendar.DATE) + spentDay + 1);//增加一天。
            date = TimeUtils.milliseconds2StringOnlyDay(cd.getTimeInMillis());
            if (!TextUtils.isEmpty(date)) {
                tvVipDue.setText(date + "到期");
                tvVipDue.setVisibility(View.VISIBLE);
                long nowDay = TimeUtils.string2Milliseconds(TimeUtils.milliseconds2StringOnlyDay(System.currentTimeMillis()) + " 00:00:00");
                // Both dates are taken at midnight, so the difference is a count of calendar days
                // (rounded, as a day may be an hour short or long).
                long diffDay = Math.round((TimeUtils.string2Milliseconds(date + " 00:00:00") - nowDay) / (24 * 60 * 60 * 1000.0));
                // Example: a due date three days after today gives diffDay 3, a toast and a
                // warning log. A diffDay of exactly 1, or of 5 or more, shows only the due text.
                if (diffDay > 1 && diffDay < 5) {
                    AlertUtil.showLong(mActivity, "会员快要到期了，为了不影响您的使用请尽快续费!");
                    createVipDueLog("会员还有" + diffDay + "天到期", false);
                } else if (diffDay < 1) {
                    createVipDueLog("会员已到期", true);
                    tvVipDue.setText("已于" + date + "到期，尽快续费");
                    tvVipDue.setVisibility(View.VISIBLE);
                    if (!isShowTip) {
                        LDialog.openMessageDialog(false, null, null, "会员已到期，为了不影响您的使用请尽快续费!", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (v.getId() == R.id.okView) {
                                    isShowTip = true;
                                    LDialog.closeLDialog();
                                    goActivity(ABActivity.class);
                                }
                            }
                        }, mActivity);
                    }
                }
            }
        } else {
            tvVipDue.setText("客服手动调整用户");
            tvVipDue.setVisibility(View.VISIBLE);

        }
    }

    /**
     * 创建用户到期日志
     */
    public void createVipDueLog(String descript, final boolean isCloseVip) {
        //会员消费金额大于10元且尚未创建时，创建到期纪录
        if (!isCreateVipDue && loginUser.spentMoney > 10) {
            // Runs only for users who spent more than 10 and have no saved record yet; otherwise
            // the whole call, including the VIP close, does nothing. The record copies the user's
            // object id, nickname, remaining days and spent money, plus the given description and
            // close flag.
            VipDueInfo dueInfo = new VipDueInfo();
            dueInfo.imei = loginUser.getObjectId();
            dueInfo.descript = descript;
            dueInfo.nickName = loginUser != null ? loginUser.nickName : "";
            dueInfo.buyVipDay = loginUser != null ? loginUser.remainUseDay : 0;
            dueInfo.money = loginUser != null ? loginUser.spentMoney : 0;
            dueInfo.isCloseVip = isCloseVip;
            dueInfo.save(new SaveListener<String>() {
                @Override
                public void done(String s, BmobException e) {
                    isCreateVipDue = true;
                }
            });
            // Clears isVip on the local user first, so later reads in this session see a non-VIP,
            // then pushes the change with an update whose result is ignored.
            if (isCloseVip && loginUser != null) {
                loginUser.isVip = false;
                loginUser.update(new UpdateListener() {
                    @Override
                    public void done(BmobException e) {
                    }
                });
            }
        }
    }

    /**
     * 修改名称
     */
    private void updateName() {
        LDialog.openInPutMessageDialog(resources.getString(R.string.mine_nickname_tip), new LDialog.OnInputListener() {
            @Override
            public void setDialogContent(String content) {//更新名字
                // Empty input changes nothing on the server and puts back the nickname, or the app
                // name when nobody is signed in.
                if (StringUtil.IsNotEmpty(content)) {
                    // Names longer than 30 characters are rejected with a toast, and the entered
                    // text is dropped.
                    if (content.length() > 30) {
                        AlertUtil.showLong(mActivity, resources.getString(R.string.mine_nickname_max_tip));
                        return;
                    }
                    if (null != loginUser) {
                        loginUser.setNickName(content);
                        loginUser.update(loginUser.getObjectId(), new UpdateListener() {

                            @Override
                            public void done(BmobException e) {
                                // The label changes only after the server confirms. A failure is
                                // only logged, although the local user's nickname was already set
                                // before the call.
                                if (e == null) {
                                    mine_user_name.setText(loginUser.nickName + "");
                                    LogUtil.e("IConstant", resources.getString(R.string.update_success));
                                    LDialog.openMessageDialog(resources.getString(R.string.update_success), mActivity);
                                } else {
                                    LogUtil.e("IConstant", resources.getString(R.string.update_failed) + e.getMessage());
                                }
                            }
                        });
                    }
                } else {
                    mine_user_name.setText(loginUser == null ? resources.getString(R.string.app_name) : loginUser.nickName);
                }

            }

            @Override
            public void setDissmiss() {
            }
        }, mActivity);

    }


    @OnClick({R.id.mine_click_to_edit_imageview, R.id.tv_mine_nickname, R.id.mine_user_vip, R.id.tvVipDue,
            R.id.llVipUpdate, R.id.mine_share_count, R.id.llUSLoginArea, R.id.tvSetting, R.id.mine_login_count,
            R.id.tvRight, R.id.tv_mine_sentence})
    private void onClick(View view) {
        // Each listed view first passes the login check. Views with no case in loginAfterDo, such
        // as the avatar and the count views, get nothing beyond that check.
        if (userSystemUtils.checkUserLoginStatus(mActivity)) {
            loginAfterDo(view);
        }
    }

    private void loginAfterDo(View view) {
        switch (view.getId()) {
            case R.id.llVipUpdate:
            case R.id.tvVipDue:
            case R.id.mine_user_vip:
                // The upgrade screen opens only while ads are on; otherwise taps on the VIP views
                // do nothing.
                if (SystemConst.adIsOpen) {//广告打开
                    goActivity(ABActivity.class);
                }
                break;
            case R.id.tvRight:
                goActivity(GetFreeChanceActivity.class);
                break;
            case R.id.tvSetting:
                goActivity(USSettingActivity.class);
                break;
            case R.id.tv_mine_nickname:
                // While use is forbidden, name editing is blocked with an alert dialog.
                if (SystemConst.isForBidUse) {
                    AlertUtil.showDialogAlert(mActivity, resources.getString(R.string.vip_service_error_tip));
                    return;
                }
               updateName();
                break;
            case R.id.tv_mine_sentence:
                // Opens the video picker with its own code, in the same way the home screen tools
                // do.
                pageJumpUtils.selectedVideo(mActivity, 10089);
                break;
        }
    }
}
