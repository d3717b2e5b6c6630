/*
 * Tests registration, reached from the login screen's tvRegisterNew; tvUserRegister ticks the
 * agreement. submit fills account, password and repeat, clears toasts first so that a null result
 * means no toast, then taps submit and idles. openRegister takes the whole path with the agreement
 * ticked. A new user is saved with this device's id and a non-empty nickname and can then log in.
 * A taken account is refused, and an old user of this device hands its data to the first new
 * account only.
 */
package com.vellatec.videowatermark.usersystem;

import android.app.Activity;
import android.widget.EditText;

import com.vellatec.platform.utils.DevicesUtil;
import com.vellatec.videowatermark.HostTestBase;
import com.vellatec.videowatermark.R;
import com.vellatec.videowatermark.entity.UserInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class USRegisterActivityTest extends HostTestBase {

    private static String submit(Activity register, String account, String password, String again) {
        ((EditText) register.findViewById(R.id.etAccount)).setText(account);
        ((EditText) register.findViewById(R.id.etPassword)).setText(password);
        ((EditText) register.findViewById(R.id.etPasswordAgain)).setText(again);
        ShadowToast.reset();
        register.findViewById(R.id.btnSubmit).performClick();
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private static Activity openRegister() throws Exception {
        Activity login = start(USLoginActivity.class, null);
        login.findViewById(R.id.tvRegisterNew).performClick();
        Activity register = startNext(login);
        register.findViewById(R.id.tvUserRegister).performClick();
        return register;
    }

    /** Agreement, lengths and matching passwords checked; the new user is saved and can log in; a taken account is refused. */
    @Test
    public void registersANewUserAndRefusesBadInput() throws Exception {
        Activity login = start(USLoginActivity.class, null);
        login.findViewById(R.id.tvRegisterNew).performClick();
        Activity register = startNext(login);
        // With the agreement unticked, a dialog replaces the toast, so the result is null and no
        // row is made.
        assertNull(submit(register, "reg_user1", "secret123", "secret123"));
        assertEquals("请先同意用户协议和隐私政策!", dialogText());
        assertNull(serverUser("reg_user1"));

        register.findViewById(R.id.tvUserRegister).performClick();
        // The checks come in this order: empty fields, account length, password length, matching
        // passwords. Each case below passes the earlier checks.
        assertEquals("账号密码不能为空噢!", submit(register, "reg_user1", "", ""));
        // "reg_1" has five characters, one short of six.
        assertEquals("账号至少6位!", submit(register, "reg_1", "secret123", "secret123"));
        assertEquals("密码至少6位!", submit(register, "reg_user1", "12345", "12345"));
        assertEquals("两次输入的密码不一致!", submit(register, "reg_user1", "secret123", "secret321"));
        assertNull(serverUser("reg_user1"));

        // The leading space on the account and the trailing space on the first password are
        // trimmed, so both passwords match.
        assertEquals("注册成功，快去登录体验吧！", submit(register, " reg_user1", "secret123 ", "secret123"));
        assertTrue(register.isFinishing());
        LoginUser row = serverUser("reg_user1");
        assertEquals(DevicesUtil.getClientSingleId(app), row.bindImei);
        assertFalse(row.nickName.isEmpty());
        // Only safeCode's characters 1 to 3 and 5 to 10 are fixed here.
        assertEquals("321", row.safeCode.substring(1, 4));
        assertEquals("terces", row.safeCode.substring(5, 11));

        ((EditText) login.findViewById(R.id.etAccount)).setText("reg_user1");
        ((EditText) login.findViewById(R.id.etPassword)).setText("secret123");
        // The login screen opened first is still open under the finished register screen, and the
        // new account logs in there.
        login.findViewById(R.id.btnSubmit).performClick();
        idle();
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());

        Activity second = openRegister();
        // The account made above is taken, so registration fails and the screen stays open.
        assertEquals("注册失败,账号有可能被占用！", submit(second, "reg_user1", "other123", "other123"));
        assertFalse(second.isFinishing());
    }

    /** Rule: an old user of this device not yet moved brings its data to the first new account only. */
    @Test
    public void oldUserDataIsCarriedOverOnce() throws Exception {
        // An old row keyed by this device's id, not yet moved to a new account.
        UserInfo old = new UserInfo();
        old.userID = DevicesUtil.getClientSingleId(app);
        old.name = "老用户";
        old.headImageUrl = "http://example.com/head.png";
        old.integral = 120f;
        old.isVip = true;
        old.useCounts = 7;
        old.spentMoney = 25.5;
        old.remainUseDay = 30;
        save(old);

        submit(openRegister(), "reg_old1", "secret123", "secret123");
        LoginUser moved = serverUser("reg_old1");
        assertEquals("老用户", moved.nickName);
        assertEquals("http://example.com/head.png", moved.headImageUrl);
        assertEquals(120f, moved.integral, 0);
        // The old integral fills both integral and experience.
        assertEquals(120f, moved.experience, 0);
        assertTrue(moved.isVip);
        assertEquals(7, moved.useCounts);
        assertEquals(25.5, moved.spentMoney, 0);
        assertEquals(30, moved.remainUseDay);
        // The old row is marked as moved; the next account below gets none of its data.
        assertTrue(oldRow(old.userID).isBindNew);

        submit(openRegister(), "reg_old2", "secret123", "secret123");
        LoginUser fresh = serverUser("reg_old2");
        assertNotEquals("老用户", fresh.nickName);
        assertFalse(fresh.isVip);
        assertEquals(0, fresh.remainUseDay);
    }

    /**
     * Returns the first UserInfo row for the id; with no matching row, get(0) throws.
     */
    private static UserInfo oldRow(String userID) {
        return rows(new Table<UserInfo>() {
        }, "userID", userID).get(0);
    }
}
