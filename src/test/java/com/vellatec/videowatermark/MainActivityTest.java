/*
 * Drives the main screen of a logged-in user through its three bottom tabs and the back-key
 * dialog. The confirm button opens the store page and keeps the login, while the cancel button
 * clears the login and finishes other open screens. The pressBack helper returns the shared
 * LDialog.alertDialog for the test to click. A final start checks that the saved user is restored
 * with a second use counted.
 */
package com.vellatec.videowatermark;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.vellatec.platform.widget.dailog.LDialog;
import com.vellatec.videowatermark.usersystem.LoginUser;
import com.vellatec.videowatermark.usersystem.USSettingActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends HostTestBase {

    /**
     * Sends a back key-down straight to onKeyDown, which must report it as consumed, then returns
     * whatever dialog the static LDialog.alertDialog field holds at that moment, after asserting
     * that it is showing.
     */
    private static Dialog pressBack(MainActivity main) {
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(LDialog.alertDialog.isShowing());
        return LDialog.alertDialog;
    }

    /**
     * The signature check closes every screen, the tabs switch the pager, back asks before
     * leaving (rate: market page; exit: login cleared, all closed), the next start logs in again.
     */
    @Test
    public void tabsSwitchPagesAndBackAsksToRateOrExit() throws Exception {
        LoginUser user = logIn("main_user1");
        MainActivity main = start(MainActivity.class, null);
        // Although the activity is already finishing, its views stay usable, so the tab and dialog
        // checks below still run on it.
        assertTrue(main.isFinishing());

        RadioGroup tabs = main.findViewById(R.id.main_bottom_btn_layout);
        ViewPager pager = main.findViewById(R.id.main_pager_main);
        // The label of child 2 is checked, which pins down which of the three children is the mine
        // tab.
        assertEquals(3, tabs.getChildCount());
        assertEquals("我的", ((TextView) tabs.getChildAt(2)).getText().toString());
        // Each tab index selects the pager page with the same index: child 2 gives page 2, then
        // child 1 gives page 1, then child 0 gives page 0.
        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        tabs.getChildAt(0).performClick();
        assertEquals(0, pager.getCurrentItem());

        Dialog exit = pressBack(main);
        assertEquals(app.getString(R.string.exit_tip),
                ((TextView) exit.findViewById(R.id.dailog_content)).getText().toString());
        exit.findViewById(R.id.okView).performClick();
        assertFalse(exit.isShowing());
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());
        // The check uses reference equality, so the logged-in user object must be the very same
        // one and not a replacement.
        assertTrue(user == ApplicationLL.instance.getLoginUser());

        // A second screen is opened so that the exit path can be seen finishing screens other than
        // MainActivity.
        Activity other = start(USSettingActivity.class, null);
        assertFalse(other.isFinishing());
        // cancleView is the exit choice: it clears the login user and finishes the other screen.
        pressBack(main).findViewById(R.id.cancleView).performClick();
        assertNull(ApplicationLL.instance.getLoginUser());
        assertTrue(other.isFinishing());

        // Restarting with no extras restores the same user by object id, and after this second
        // start of MainActivity useCounts reads 2.
        start(MainActivity.class, null);
        assertEquals(user.getObjectId(), ApplicationLL.instance.getLoginUser().getObjectId());
        assertEquals(2, ApplicationLL.instance.getLoginUser().useCounts);
    }
}
