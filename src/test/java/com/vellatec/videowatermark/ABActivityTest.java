/*
 * These tests drive the VIP purchase screen through HostTestBase. Each logs a user in or leaves
 * them logged out, starts the screen, and clicks an offer and the buy button. The user row and
 * order rows are then read back from the server. PayService's test switch decides whether a
 * payment counts as paid. The base teardown turns the switch off again, so a test that needs a
 * paid result turns it on before clicking.
 */
package com.vellatec.videowatermark;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellatec.videowatermark.entity.OrderInfo;
import com.vellatec.videowatermark.usersystem.LoginUser;
import com.vellatec.videowatermark.usersystem.USLoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import payment.PayService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ABActivityTest extends HostTestBase {

    /** Offers shown; unpaid changes nothing; paid makes the user VIP with an order row. */
    @Test
    public void paidOfferMakesUserVipWithOrder() throws Exception {
        LoginUser user = logIn("vip_buyer1");
        Activity screen = start(ABActivity.class, null);
        LinearLayout offers = screen.findViewById(R.id.llVipOffers);
        // The first of the three offers is selected at start, which is why the button begins at
        // ¥12.00.
        assertEquals(3, offers.getChildCount());
        assertEquals("年卡    365天    ¥88.00", ((TextView) offers.getChildAt(2)).getText().toString());
        TextView buy = screen.findViewById(R.id.tvVipBuy);
        assertEquals("立即开通 ¥12.00", buy.getText().toString());
        // Picking the second offer is what makes the paid purchase below grant 90 days for 30.0.
        offers.getChildAt(1).performClick();
        assertEquals("立即开通 ¥30.00", buy.getText().toString());

        buy.performClick();
        // Idling lets the purchase callbacks on the main looper finish before the toast and the
        // server rows are read.
        idle();
        assertEquals("支付未完成，会员未开通!", ShadowToast.getTextOfLatestToast());
        assertFalse(serverUser("vip_buyer1").isVip);
        assertTrue(orders(user).isEmpty());

        // From here on, the same click counts as paid.
        PayService.setPaidForTest(true);
        buy.performClick();
        idle();
        assertEquals("恭喜你成为会员!", ShadowToast.getTextOfLatestToast());
        LoginUser row = serverUser("vip_buyer1");
        assertTrue(row.isVip);
        assertEquals(90, row.remainUseDay);
        List<OrderInfo> orders = orders(user);
        assertEquals(1, orders.size());
        assertEquals(90, orders.get(0).buyVipDay);
        assertEquals(30.0, orders.get(0).money, 0);
        assertEquals("成功兑换", orders.get(0).orderStatus);
    }

    /** Buying while logged out leads to the login screen. */
    @Test
    public void buyingNeedsLogin() {
        PayService.setPaidForTest(true);
        Activity screen = start(ABActivity.class, null);
        screen.findViewById(R.id.tvVipBuy).performClick();
        idle();
        // No logIn call precedes this, so the buy click sends the user to the login screen instead
        // of paying.
        assertEquals(USLoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("使用需要先登录"));
    }

    /**
     * Orders are matched by the user's objectId in the "imei" column, oldest first.
     */
    private static List<OrderInfo> orders(LoginUser user) {
        return rows(new Table<OrderInfo>() {
        }, "imei", user.getObjectId());
    }
}
