/*
 * These tests cover the daily sign-in screen. Its first start of the day launches
 * GetFreeChanceT0Activity with the sign tip as title. A day-sign click stores a free chance
 * through commonBusiness in spUtils and shows the one-day message. A second click the same day
 * shows the already-used message, and a second start launches no ad page. The upgrade button sends
 * a logged-out user to login and a logged-in one to ABActivity.
 */
package com.vellatec.videowatermark;

import android.app.Activity;
import android.content.Intent;

import com.vellatec.videowatermark.base.ABaseActivity;
import com.vellatec.videowatermark.usersystem.USLoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GetFreeChanceActivityTest extends HostTestBase {

    /** The daily sign-in stores one free chance, once a day, after the splash-ad page. */
    @Test
    public void dailySignInGivesOneFreeChanceOncePerDay() throws Exception {
        ABaseActivity screen = start(GetFreeChanceActivity.class, null);
        Intent ad = shadowOf(screen).getNextStartedActivity();
        assertEquals(GetFreeChanceT0Activity.class.getName(), ad.getComponent().getClassName());
        assertEquals(app.getString(R.string.me_sign_tip), ad.getStringExtra(GetFreeChanceT0Activity.TITLE));
        // There is no chance stored before the first click, so the later true comes from the click
        // itself.
        assertFalse(screen.commonBusiness.isHasFreeChance(screen.spUtils));

        screen.findViewById(R.id.tvDaySign).performClick();
        assertEquals(app.getString(R.string.vip_service_one_day_tip), dialogText());
        assertTrue(screen.commonBusiness.isHasFreeChance(screen.spUtils));

        screen.findViewById(R.id.tvDaySign).performClick();
        assertEquals(app.getString(R.string.me_sign_tip_use), dialogText());

        Activity again = start(GetFreeChanceActivity.class, null);
        // The ad page opens only on the day's first start.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    /** The upgrade button opens the VIP screen only behind the login. */
    @Test
    public void upgradeNeedsLogin() throws Exception {
        Activity screen = start(GetFreeChanceActivity.class, null);
        // This drains the ad-page intent so the next read returns the one the upgrade click
        // starts.
        shadowOf(screen).getNextStartedActivity();
        screen.findViewById(R.id.tvUpdateVip).performClick();
        assertEquals(USLoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("使用需要先登录"));

        // The login happens after the screen is up, and the same button then opens the VIP screen.
        logIn("free_chance_upgrade1");
        screen.findViewById(R.id.tvUpdateVip).performClick();
        assertEquals(ABActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
