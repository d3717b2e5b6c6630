package com.vellatec.videowatermark.common;

import com.vellatec.videowatermark.ABActivity;
import com.vellatec.videowatermark.GetFreeChanceT0Activity;
import com.vellatec.videowatermark.HostTestBase;
import com.vellatec.videowatermark.R;
import com.vellatec.videowatermark.base.ABaseActivity;
import com.vellatec.videowatermark.usersystem.UserSystemUtils;

import org.junit.Test;

import payment.PayService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CommonBusinessTest extends HostTestBase {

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
}
