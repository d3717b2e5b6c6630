/*
 * Membership purchase screen: three parallel arrays define the plans, rows are rebuilt whenever
 * one is picked, and the buy button passes the login check before paying. After payment,
 * userSystemUtils.toBeVip records membership, and only its success callback records the order,
 * shows a message and closes the screen; an unpaid result is logged and reported.
 */
package com.vellatec.videowatermark;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellatec.platform.utils.AlertUtil;
import com.vellatec.platform.utils.LogUtil;
import com.vellatec.platform.utils.SizeUtils;
import com.vellatec.platform.view.OnClick;
import com.vellatec.platform.view.ViewInject;
import com.vellatec.videowatermark.base.ABaseActivity;
import com.vellatec.videowatermark.common.NameData;
import com.vellatec.videowatermark.common.OnLoadDataListener;

import java.util.Locale;

import payment.PayService;

/**
 * 开通会员：展示会员套餐（天数、价格），支付成功后成为会员并保存订单
 */
public class ABActivity extends ABaseActivity {
    private final String TAG = "ABActivity";

    @ViewInject(R.id.llVipOffers)
    private LinearLayout llVipOffers;

    @ViewInject(R.id.tvVipBuy)
    private TextView tvVipBuy;

    /**
     * 会员套餐：名称、天数、价格（元），下标一一对应
     */
    private final String[] offerNames = {"月卡", "季卡", "年卡"};
    private final int[] offerDays = {30, 90, 365};
    private final double[] offerPrices = {12, 30, 88};
    /**
     * Index into the three plan arrays; 0 selects the first plan on open.
     */
    private int selectedIndex = 0;

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_ab);
        initHeaderView();
        setTitleBg(resources.getColor(R.color.theme_color));
        enableBack();
        setTitle("开通会员");
        // Runs after the layout is added because it fills llVipOffers and tvVipBuy.
        createOffers();
    }

    @Override
    public void onFileSelected(int requestCode, String path) {

    }

    /**
     * 每次选择后整体重建，选中的套餐带描边
     */
    private void createOffers() {
        llVipOffers.removeAllViews();
        int padding = SizeUtils.dp2px(mActivity, 15);
        for (int i = 0; i < offerNames.length; i++) {
            final int index = i;
            TextView tvOffer = new TextView(mActivity);
            // For the first plan this reads 月卡    30天    ¥12.00.
            tvOffer.setText(offerNames[i] + "    " + offerDays[i] + "天    " + formatPrice(offerPrices[i]));
            tvOffer.setTextSize(16);
            tvOffer.setTextColor(Color.parseColor("#333333"));
            tvOffer.setGravity(Gravity.CENTER_VERTICAL);
            tvOffer.setPadding(padding, padding, padding, padding);
            // Only the selected row gets the highlight stroke; the rest get the neutral one.
            int strokeColor = i == selectedIndex ? Color.parseColor("#FF9800") : Color.parseColor("#DDDDDD");
            tvOffer.setBackgroundDrawable(pageJumpUtils.getGradientDrawable(4, 1, strokeColor, Color.WHITE));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.bottomMargin = SizeUtils.dp2px(mActivity, 10);
            tvOffer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rebuilding from scratch redraws every stroke and the button price; index is
                    // a final copy because the listener outlives the loop.
                    selectedIndex = index;
                    createOffers();
                }
            });
            llVipOffers.addView(tvOffer, layoutParams);
        }
        // Example: selecting the second plan sets this to 立即开通 ¥30.00.
        tvVipBuy.setText("立即开通 " + formatPrice(offerPrices[selectedIndex]));
    }

    private String formatPrice(double price) {
        // Two fixed decimals with a dot separator, so 88 becomes ¥88.00.
        return String.format(Locale.CHINA, "¥%.2f", price);
    }

    /**
     * Private is fine because injection makes annotated methods accessible.
     */
    @OnClick({R.id.tvVipBuy})
    private void onClick(View view) {
        if (view.getId() == R.id.tvVipBuy) {
            // 开通会员需要先登录
            if (userSystemUtils.checkUserLoginStatus(mActivity)) {
                buyVip();
            }
        }
    }

    private void buyVip() {
        // Plan values are copied into finals now, so a selection change during payment cannot
        // alter what is granted or recorded.
        final double money = offerPrices[selectedIndex];
        final int buyVipDay = offerDays[selectedIndex];
        // Example: the second plan gives 季卡90天.
        final String descript = offerNames[selectedIndex] + buyVipDay + "天";
        // Order ids start with VIP, then the current milliseconds, then
        // NameData.getRandomNumber(1000).
        String orderId = "VIP" + System.currentTimeMillis() + NameData.getInstance().getRandomNumber(1000);
        PayService.pay(orderId, money, descript, new PayService.OnPayResultListener() {
            @Override
            public void onPaid(final String orderId) {
                // Membership is applied first; the order is written and the screen closed only
                // from its loadSuccess callback.
                userSystemUtils.toBeVip(money, buyVipDay, new OnLoadDataListener() {
                    @Override
                    public void loadSuccess() {
                        userSystemUtils.createOrderId(ApplicationLL.instance.getLoginUser(), descript, money, buyVipDay);
                        AlertUtil.showLong(mActivity, "恭喜你成为会员!");
                        finish();
                    }
                });
            }

            @Override
            public void onUnpaid(String orderId, String reason) {
                LogUtil.e(TAG, "订单" + orderId + "未支付:" + reason);
                AlertUtil.showLong(mActivity, "支付未完成，会员未开通!");
            }
        });
    }
}
