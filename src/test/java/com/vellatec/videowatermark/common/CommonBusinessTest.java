package com.vellatec.videowatermark.common;

import com.vellatec.videowatermark.ABActivity;
import com.vellatec.videowatermark.ApplicationLL;
import com.vellatec.videowatermark.GetFreeChanceT0Activity;
import com.vellatec.videowatermark.HostTestBase;
import com.vellatec.videowatermark.R;
import com.vellatec.videowatermark.base.ABaseActivity;
import com.vellatec.videowatermark.usersystem.LoginUser;
import com.vellatec.videowatermark.usersystem.UserSystemUtils;

import org.junit.Test;

import payment.PayService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CommonBusinessTest extends HostTestBase {

    /** Free chance: the server's first-free switch gives one, spending it takes it away. */
    @Test
    public void freeChanceComesFromServerFirstFreeAndIsSpent() {
        ABaseActivity screen = start(ABActivity.class, null);
        assertFalse(screen.commonBusiness.isHasFreeChance(screen.spUtils));
        serverConfig(true, true, true);
        assertTrue(screen.commonBusiness.isHasFreeChance(screen.spUtils));
        screen.commonBusiness.spentFreeChance(screen.spUtils);
        assertFalse(screen.commonBusiness.isHasFreeChance(screen.spUtils));
    }

    /** VIP gating: everyone passes while ads are off; with ads on only a VIP does, and only others see the ad page. */
    @Test
    public void vipCheckAndAdPageFollowTheAdSwitch() throws Exception {
        UserSystemUtils users = new UserSystemUtils();
        ABaseActivity screen = start(ABActivity.class, null);
        assertTrue(users.checkIsVip());
        screen.commonBusiness.showTxAd();
        assertNull(shadowOf(screen).getNextStartedActivity());

        serverConfig(true, false, true);
        assertFalse(users.checkIsVip());
        logIn("gate_user1");
        assertFalse(users.checkIsVip());
        screen.commonBusiness.showTxAd();
        assertEquals(GetFreeChanceT0Activity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        PayService.setPaidForTest(true);
        start(ABActivity.class, null).findViewById(R.id.tvVipBuy).performClick();
        idle();
        assertTrue(users.checkIsVip());
        screen.commonBusiness.showTxAd();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** verificationUser: with ads on a non-VIP pays 50 points per use while over 50, a VIP pays nothing. */
    @Test
    public void verificationSpendsPointsOfNonVipOnly() throws Exception {
        LoginUser row = new LoginUser();
        row.integral = 60;
        signUp("points_user1", row);
        UserSystemUtils users = new UserSystemUtils();
        LoginUser user = logIn("points_user1");
        assertTrue(users.verificationUser());
        assertEquals(60f, user.integral, 0);

        serverConfig(true, false, true);
        assertTrue(users.verificationUser());
        assertEquals(10f, serverUser("points_user1").integral, 0);
        assertFalse(users.verificationUser());

        PayService.setPaidForTest(true);
        start(ABActivity.class, null).findViewById(R.id.tvVipBuy).performClick();
        idle();
        float points = ApplicationLL.instance.getLoginUser().integral;
        assertTrue(users.verificationUser());
        assertEquals(points, serverUser("points_user1").integral, 0);
    }
}
