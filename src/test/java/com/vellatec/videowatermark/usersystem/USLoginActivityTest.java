/*
 * Tests the login screen. submit fills account and password, taps submit, idles and returns the
 * latest toast text; accounts made by signUp log in with secret123 here. Input is trimmed before
 * the checks, and each login raises the server's useCounts by one and records this device's id. A
 * remembered account is filled in on the next start and logged in again while auto-login stays
 * ticked.
 */
package com.vellatec.videowatermark.usersystem;

import android.app.Activity;
import android.widget.EditText;

import com.vellatec.platform.utils.DevicesUtil;
import com.vellatec.videowatermark.ApplicationLL;
import com.vellatec.videowatermark.HostTestBase;
import com.vellatec.videowatermark.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class USLoginActivityTest extends HostTestBase {

    private static String submit(Activity login, String account, String password) {
        ((EditText) login.findViewById(R.id.etAccount)).setText(account);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btnSubmit).performClick();
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(Activity screen, int id) {
        return ((EditText) screen.findViewById(id)).getText().toString();
    }

    /** Bad input and a wrong password are refused; the right ones log in, are remembered and log in again. */
    @Test
    public void refusesBadInputThenLogsInAndRemembersTheAccount() {
        signUp("login_user1", new LoginUser());
        Activity login = start(USLoginActivity.class, null);
        assertEquals("账号密码不能为空噢!", submit(login, "", ""));
        // Trimmed, " abcde " has five characters, one short of six; untrimmed it has seven, so
        // trimming comes before the length check.
        assertEquals("账号至少6位!", submit(login, " abcde ", "secret123"));
        // "12345" has five characters, one short of six.
        assertEquals("密码至少6位!", submit(login, "login_user1", "12345"));
        // A long enough but wrong password is refused, and nobody is logged in.
        assertEquals("登录失败，请检查账号密码是否正确！", submit(login, "login_user1", "secret124"));
        assertFalse(login.isFinishing());
        assertNull(ApplicationLL.instance.getLoginUser());

        // The spaces around the account and after the password are trimmed, so both match the
        // stored values.
        assertEquals("登录成功", submit(login, " login_user1 ", "secret123 "));
        assertTrue(login.isFinishing());
        LoginUser row = serverUser("login_user1");
        assertEquals(row.getObjectId(), ApplicationLL.instance.getLoginUser().getObjectId());
        assertEquals(1, row.useCounts);
        assertEquals(DevicesUtil.getClientSingleId(app), row.lastImei);

        // Clears the earlier toasts, so the toast read below can only come from the second
        // screen's own login.
        ShadowToast.reset();
        Activity again = start(USLoginActivity.class, null);
        assertEquals("login_user1", text(again, R.id.etAccount));
        // The remembered values are the trimmed ones.
        assertEquals("secret123", text(again, R.id.etPassword));
        assertTrue(again.isFinishing());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // The second count shows that the automatic login reached the server.
        assertEquals(2, serverUser("login_user1").useCounts);
    }

    /** With auto-login unticked the remembered account is filled in but not logged in. */
    @Test
    public void autoLoginUntickedFillsInButWaits() {
        signUp("login_user2", new LoginUser());
        Activity login = start(USLoginActivity.class, null);
        // This tap unticks auto-login, which is ticked by default.
        login.findViewById(R.id.tvAutoLogin).performClick();
        assertEquals("登录成功", submit(login, "login_user2", "secret123"));

        Activity again = start(USLoginActivity.class, null);
        assertEquals("login_user2", text(again, R.id.etAccount));
        assertFalse(again.isFinishing());
        // Still one use: the account was filled in but not logged in.
        assertEquals(1, serverUser("login_user2").useCounts);
    }

    /** Rule: a remembered account over 18 characters is not shown but still logs in by itself. */
    @Test
    public void longRememberedAccountIsHiddenButLogsIn() {
        // The account has 19 characters, one over 18.
        String account = "login_user3_0123456";
        signUp(account, new LoginUser());
        submit(start(USLoginActivity.class, null), account, "secret123");

        Activity again = start(USLoginActivity.class, null);
        assertEquals("", text(again, R.id.etAccount));
        assertTrue(again.isFinishing());
        // Two uses: the first submit and the automatic login.
        assertEquals(2, serverUser(account).useCounts);
    }

    /** The QQ button without QQ installed says so. */
    @Test
    public void qqLoginWithoutQqSaysSo() {
        // No QQ app is installed in the test environment.
        Activity login = start(USLoginActivity.class, null);
        login.findViewById(R.id.btnSubmitQQ).performClick();
        assertEquals("未安装QQ应用，请先下载安装QQ!", ShadowToast.getTextOfLatestToast());
    }
}
