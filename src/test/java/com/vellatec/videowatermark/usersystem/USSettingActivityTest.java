/*
 * Tests the settings screen. click taps a view and takes the next started intent off the queue.
 * askToLogOut taps log out, checks that the confirm dialog shows the expected message and returns
 * it. Feedback, privacy, agreement and rate each start their target. Cancelling the dialog keeps
 * the login; confirming clears it, finishes settings and starts login in a new task. After logging
 * out, neither the login screen nor main logs back in by itself.
 */
package com.vellatec.videowatermark.usersystem;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.vellatec.platform.common.WebActivity;
import com.vellatec.videowatermark.ApplicationLL;
import com.vellatec.videowatermark.HostTestBase;
import com.vellatec.videowatermark.MainActivity;
import com.vellatec.videowatermark.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class USSettingActivityTest extends HostTestBase {

    /**
     * Returns null when the tap starts nothing, and the caller then fails on getComponent.
     */
    private static Intent click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    private static AlertDialog askToLogOut(Activity setting) {
        setting.findViewById(R.id.tvLoginExit).performClick();
        // Reads the latest shown dialog, so it must run right after the tap.
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertEquals("确定要退出当前的账号吗？", shadowOf(confirm).getMessage().toString());
        return confirm;
    }

    /** Feedback, privacy, agreement and rate open their pages; log out asks, then clears the login and opens login. */
    @Test
    public void entriesOpenTheirPagesAndLogOutClearsTheLogin() throws Exception {
        logIn("setting_user1");
        Activity setting = start(USSettingActivity.class, null);
        assertEquals(USFeedBackActivity.class.getName(), click(setting, R.id.tvSetting1).getComponent().getClassName());
        Intent privacy = click(setting, R.id.tvSetting2);
        assertEquals(WebActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("隐私协议", privacy.getStringExtra(WebActivity.TITLE));
        assertTrue(privacy.getStringExtra(WebActivity.URL).endsWith("syfAppYscl.html"));
        Intent agreement = click(setting, R.id.tvSetting3);
        assertEquals("用户注册协议", agreement.getStringExtra(WebActivity.TITLE));
        assertTrue(agreement.getStringExtra(WebActivity.URL).endsWith("syfAppYhzcxy.html"));
        // The rate entry starts an intent whose data is the market details URI for this app's own
        // package.
        assertEquals("market://details?id=" + app.getPackageName(), click(setting, R.id.tvSetting4).getDataString());

        // The negative button keeps the user logged in and the screen open.
        askToLogOut(setting).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertNotNull(ApplicationLL.instance.getLoginUser());
        assertFalse(setting.isFinishing());

        askToLogOut(setting).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(ApplicationLL.instance.getLoginUser());
        assertTrue(setting.isFinishing());
        // Peeking leaves the intent queued for later reads.
        Intent login = shadowOf(setting).peekNextStartedActivity();
        assertEquals(USLoginActivity.class.getName(), login.getComponent().getClassName());
        // Checks the NEW_TASK bit alone, whatever other flags are set.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /** Rule: after logging out the remembered account is only filled in; neither login nor main logs in by itself. */
    @Test
    public void noAutoLoginAfterLoggingOut() throws Exception {
        logIn("setting_user2");
        Activity setting = start(USSettingActivity.class, null);
        askToLogOut(setting).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // startNext opens the login screen that the logout queued.
        Activity login = startNext(setting);
        // The account is still filled in after logging out.
        assertEquals("setting_user2", ((EditText) login.findViewById(R.id.etAccount)).getText().toString());
        assertFalse(login.isFinishing());
        // Starting main must not log in either.
        start(MainActivity.class, null);
        assertNull(ApplicationLL.instance.getLoginUser());
        // The count stays at 1, so no further login reached the server.
        assertEquals(1, serverUser("setting_user2").useCounts);
    }
}
