/*
 * Tests UserSystemUtils against server rows read back with serverUser. idle() lets queued work
 * finish before the rows are read. answers counts loadSuccess calls through the shared counted
 * listener; JUnit makes a new instance for each test, so the count starts at 0. The cases trace
 * points, experience, VIP state, the task order and the head image, the ad-switch checks, and
 * lookups of old and current users.
 */
package com.vellatec.videowatermark.usersystem;

import com.vellatec.platform.utils.DevicesUtil;
import com.vellatec.videowatermark.HostTestBase;
import com.vellatec.videowatermark.common.OnLoadDataListener;
import com.vellatec.videowatermark.entity.OrderInfo;
import com.vellatec.videowatermark.entity.UserInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class UserSystemUtilsTest extends HostTestBase {

    private final UserSystemUtils utils = new UserSystemUtils();
    /**
     * A one-slot array, so the anonymous listener can change the count.
     */
    private final int[] answers = new int[1];
    private final OnLoadDataListener counted = new OnLoadDataListener() {
        @Override
        public void loadSuccess() {
            answers[0]++;
        }
    };

    /** Points, VIP days, the task reward order and the head image are written to the user's row. */
    @Test
    public void pointsVipDaysTaskOrderAndHeadAreSaved() throws Exception {
        LoginUser user = logIn("utils_user1");
        // Points: 120 added, 50 spent, 5 added and 3 taken give 120 - 50 + 5 - 3 = 72. Experience
        // rises only with the 120 and the 5, giving 125.
        utils.updateUserIntegral(120, counted);
        utils.spentUserIntegral();
        utils.updateUserScore(true, 5);
        utils.updateUserScore(false, 3);
        idle();
        LoginUser row = serverUser("utils_user1");
        assertEquals(72f, row.integral, 0);
        assertEquals(125f, row.experience, 0);

        // toBeVip adds 100 points per unit of money: 12.5 gives 1250, so 72 becomes 1322. It also
        // records the 30 days and the money spent.
        utils.toBeVip(12.5, 30, counted);
        utils.toBeVipTask(counted);
        idle();
        // Three callbacks: one each from updateUserIntegral, toBeVip and toBeVipTask.
        assertEquals(3, answers[0]);
        row = serverUser("utils_user1");
        assertTrue(row.isVip);
        assertEquals(1322f, row.integral, 0);
        assertEquals(30, row.remainUseDay);
        assertEquals(12.5, row.spentMoney, 0);
        // The task reward is saved as an order row whose "imei" column holds the user's object id.
        OrderInfo reward = rows(new Table<OrderInfo>() {
        }, "imei", user.getObjectId()).get(0);
        assertEquals("任务奖励天卡", reward.descript);
        assertEquals(1, reward.buyVipDay);

        final int[] heads = new int[1];
        UserSystemUtils.OnUpdateHeadListener headListener = new UserSystemUtils.OnUpdateHeadListener() {
            @Override
            public void success() {
                heads[0]++;
            }
        };
        utils.updateUserHead(app, "/sdcard/head1.png", headListener);
        idle();
        assertEquals("更新头像成功!", ShadowToast.getTextOfLatestToast());
        // Sending the same path again does not call success a second time, so the count stays at
        // 1.
        utils.updateUserHead(app, "/sdcard/head1.png", headListener);
        idle();
        assertEquals(1, heads[0]);
        assertEquals("/sdcard/head1.png", serverUser("utils_user1").headImageUrl);
    }

    /** Rule: with ads off everyone passes; with ads on only a VIP or over 50 points (which costs 50) passes. */
    @Test
    public void vipChecksFollowTheAdSwitch() throws Exception {
        logIn("utils_user2");
        // 50 points, which is not over 50.
        utils.updateUserIntegral(50, null);
        idle();
        // With ads off, both checks pass whatever the points.
        assertTrue(utils.checkIsVip());
        assertTrue(utils.verificationUser());

        // This config turns ads on, per the test's rule; 50 is not over 50, so both checks fail.
        serverConfig(true, false, true);
        assertFalse(utils.checkIsVip());
        assertFalse(utils.verificationUser());
        utils.updateUserIntegral(10, null);
        // The local user now has 60 points, over 50, so the check passes and costs 50. The write
        // reaches the server only after idle, leaving 10.
        assertTrue(utils.verificationUser());
        idle();
        assertEquals(10f, serverUser("utils_user2").integral, 0);
        // 10 points no longer pass.
        assertFalse(utils.verificationUser());

        assertFalse(utils.checkIsOpenVipOld());
        // 6 units of money add 600 points, so 10 becomes 610.
        utils.toBeVip(6, 30, null);
        idle();
        assertTrue(utils.checkIsVip());
        assertTrue(utils.checkIsOpenVipOld());
        // A VIP passes without spending, so the points stay at 610.
        assertTrue(utils.verificationUser());
        idle();
        assertEquals(610f, serverUser("utils_user2").integral, 0);
    }

    /** The old-user lookup by device and loadUserInfo by empty, user, device or unknown id. */
    @Test
    public void oldUserLookupAndUserInfoByEachKindOfId() {
        // The "unset" start value tells a call with null apart from no call at all.
        final Object[] old = {"unset"};
        OnQueryDataListener oldListener = new OnQueryDataListener() {
            @Override
            public void loadSuccess(UserInfo userInfo) {
                old[0] = userInfo;
            }
        };
        utils.queryUserIsOldAndMove(app, oldListener);
        idle();
        // There is no old row for this device yet, so the listener receives null.
        assertNull(old[0]);

        UserInfo device = new UserInfo();
        device.userID = DevicesUtil.getClientSingleId(app);
        device.name = "旧设备用户";
        device.integral = 80;
        device.isVip = true;
        save(device);
        utils.queryUserIsOldAndMove(app, oldListener);
        idle();
        assertEquals("旧设备用户", ((UserInfo) old[0]).name);

        LoginUser named = new LoginUser();
        named.nickName = "账号用户";
        signUp("utils_user3", named);
        // A signed-up user is found by object id.
        assertEquals("账号用户", load(named.getObjectId()).nickName);
        // A device id loads a LoginUser built from the old UserInfo, with bindImei set to that id.
        LoginUser fromDevice = load(device.userID);
        assertEquals(device.userID, fromDevice.bindImei);
        assertEquals("旧设备用户", fromDevice.nickName);
        assertEquals(80f, fromDevice.integral, 0);
        assertTrue(fromDevice.isVip);
        // An empty id and unknown ids still yield a user with a non-empty nickname.
        assertFalse(load("").nickName.isEmpty());
        assertFalse(load("nobody0001").nickName.isEmpty());
        assertFalse(load("unknown-device-0001").nickName.isEmpty());
    }

    private LoginUser load(String userID) {
        // Holds the listener's result in a one-slot array; if the listener was not called by the
        // end of idle, null is returned.
        final LoginUser[] loaded = new LoginUser[1];
        utils.loadUserInfo(userID, new OnQueryLoginUserListener() {
            @Override
            public void querySuccess(LoginUser loginUser) {
                loaded[0] = loginUser;
            }
        });
        idle();
        return loaded[0];
    }
}
