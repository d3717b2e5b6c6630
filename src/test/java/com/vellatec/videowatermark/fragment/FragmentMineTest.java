/*
 * Drives the mine tab of MainActivity for VIPs, non-VIPs and logged-out users. It checks the
 * profile texts, VIP due date, due warning, guarded entries and nickname editing. openMineTab must
 * run first, because it stores the activity and the FragmentMine view in the fields that text,
 * clickOpens, refresh and rename read. Orders are OrderInfo rows keyed by a user's object id or a
 * device IMEI, and dueDay turns a day offset from today into the yyyy-MM-dd text the screen shows.
 */
package com.vellatec.videowatermark.fragment;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellatec.platform.widget.dailog.LDialog;
import com.vellatec.videowatermark.ABActivity;
import com.vellatec.videowatermark.ApplicationLL;
import com.vellatec.videowatermark.GetFreeChanceActivity;
import com.vellatec.videowatermark.HostTestBase;
import com.vellatec.videowatermark.MainActivity;
import com.vellatec.videowatermark.R;
import com.vellatec.videowatermark.common.CommonBusiness;
import com.vellatec.videowatermark.entity.OrderInfo;
import com.vellatec.videowatermark.usersystem.LoginUser;
import com.vellatec.videowatermark.usersystem.USLoginActivity;
import com.vellatec.videowatermark.usersystem.USSettingActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import in.srain.cube.views.ptr.PtrFrameLayout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FragmentMineTest extends HostTestBase {

    /**
     * This field and the next are set by openMineTab and are null until it runs.
     */
    private MainActivity main;
    private View mine;

    private View openMineTab() {
        main = startOnTab(2);
        // Scans the activity's fragments for the FragmentMine and keeps the view of the last one
        // found.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FragmentMine) {
                mine = fragment.getView();
            }
        }
        return mine;
    }

    private String text(int id) {
        return ((TextView) mine.findViewById(id)).getText().toString();
    }

    private String clickOpens(int id) {
        mine.findViewById(id).performClick();
        // Returns the class name of the activity that the click started; each call consumes one
        // started intent.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    /** Pulls to refresh and lets the header close again, so a later pull refreshes too. */
    private void refresh() {
        ((PtrFrameLayout) mine.findViewById(R.id.me_ptr_layout)).autoRefresh(true, 0);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    private static void order(String imei, int days) {
        OrderInfo order = new OrderInfo();
        order.imei = imei;
        order.buyVipDay = days;
        save(order);
    }

    private static String dueDay(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, days);
        // A fixed locale keeps the date text stable, so it can be compared with the screen's text.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(day.getTime());
    }

    /** A VIP sees name, counts, the VIP mark and the due date summed from his orders (by id and bound device); settings open. */
    @Test
    public void vipSeesNameCountsAndDueDateFromOrders() throws Exception {
        LoginUser row = new LoginUser();
        row.nickName = "会员小王";
        row.isVip = true;
        row.integral = 250;
        row.experience = 250;
        row.bindImei = "imei-mine-vip1";
        signUp("mine_vip1", row);
        // Orders count when they match the user's object id or his bound IMEI, giving 30 + 10
        // days; the 100-day order for another device is left out.
        order(row.getObjectId(), 30);
        order("imei-mine-vip1", 10);
        order("imei-someone-else", 100);
        logIn("mine_vip1");

        openMineTab();
        assertEquals(View.GONE, mine.findViewById(R.id.llUSLoginArea).getVisibility());
        assertEquals("会员小王", text(R.id.mine_user_name));
        assertEquals("1", text(R.id.mine_login_count));
        assertEquals("250", text(R.id.mine_share_count));
        assertEquals("Lv.3", text(R.id.mine_user_level));
        assertEquals(R.drawable.icon_vip, shadowOf(((ImageView) mine.findViewById(R.id.mine_user_vip)).getDrawable()).getCreatedFromResId());
        // The due day is today plus the summed 40 days plus one, the same rule by which one 5-day
        // order gives dueDay(6) below.
        assertEquals(dueDay(41) + "到期", text(R.id.tvVipDue));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tvVipDue).getVisibility());
        assertEquals(USSettingActivity.class.getName(), clickOpens(R.id.tvSetting));
    }

    /** Rule: a VIP without orders is marked as set by hand; one order dates from its day; pull to refresh reloads. */
    @Test
    public void dueDateWithoutOrdersAndFromOneOrder() throws Exception {
        LoginUser row = new LoginUser();
        row.isVip = true;
        signUp("mine_vip2", row);
        logIn("mine_vip2");
        openMineTab();
        // A VIP with no orders at all sees the hand-adjusted text instead of a date.
        assertEquals("客服手动调整用户", text(R.id.tvVipDue));

        order(row.getObjectId(), 5);
        refresh();
        // One 5-day order gives today + 6 by the same rule as the 41 above.
        assertEquals(dueDay(6) + "到期", text(R.id.tvVipDue));
    }

    /**
     * Rule: the due warning counts calendar days, also across a month's end (now: three days before
     * the 2nd). The fragment's package is instrumented so that it reads the host's settable clock.
     */
    @Test
    @Config(instrumentedPackages = "com.vellatec.videowatermark.fragment")
    public void dueWarningCountsDaysAcrossAMonthEnd() throws Exception {
        LoginUser row = new LoginUser();
        row.isVip = true;
        signUp("mine_vip5", row);
        Calendar due = Calendar.getInstance();
        int days = 0;
        // Steps forward one day at a time until reaching a 2nd of the month at least 2 days ahead,
        // counting the steps in days. For example, starting on the 28th of a 30-day month, the
        // steps run 29, 30, 1 and 2, so days is 4.
        do {
            due.add(Calendar.DATE, 1);
            days++;
        } while (days < 2 || due.get(Calendar.DATE) != 2);
        // Under the today-plus-days-plus-one rule, days - 1 places the due date on that 2nd.
        order(row.getObjectId(), days - 1);
        // Three days before a 2nd always falls in the previous month, so the warning must count
        // calendar days across the month's end.
        due.add(Calendar.DATE, -3);
        SystemClock.setCurrentTimeMillis(due.getTimeInMillis());
        logIn("mine_vip5");
        openMineTab();
        // The warning shows as a toast when the mine tab opens three days before the due date.
        assertEquals("会员快要到期了，为了不影响您的使用请尽快续费!", ShadowToast.getTextOfLatestToast());
    }

    /** Logged out only the login area shows and every entry asks to log in; once logged in, ads on, a non-VIP gets the upgrade and free-chance entries and his free uses. */
    @Test
    public void loginCheckGuardsEntriesAndNonVipGetsUpgrade() throws Exception {
        serverConfig(true, true, true);
        openMineTab();
        assertEquals(View.VISIBLE, mine.findViewById(R.id.llUSLoginArea).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.llVipUpdate).getVisibility());
        // While logged out, the settings entry opens the login screen instead and toasts the login
        // hint.
        assertEquals(USLoginActivity.class.getName(), clickOpens(R.id.tvSetting));
        assertEquals("使用需要先登录噢，快去登录吧！(选择QQ授权登录只需一键操作很快的哦)", ShadowToast.getTextOfLatestToast());
        assertEquals(USLoginActivity.class.getName(), clickOpens(R.id.llVipUpdate));

        LoginUser user = logIn("mine_user3");
        // The 30-day order alone does not make him a VIP: after the refresh the due date stays
        // hidden and the non-VIP icon shows.
        order(user.getObjectId(), 30);
        refresh();
        assertEquals(View.GONE, mine.findViewById(R.id.llUSLoginArea).getVisibility());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.llVipUpdate).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.tvVipDue).getVisibility());
        assertEquals(R.drawable.icon_vip_no, shadowOf(((ImageView) mine.findViewById(R.id.mine_user_vip)).getDrawable()).getCreatedFromResId());
        assertEquals(app.getString(R.string.me_sign), text(R.id.tvRight));
        assertEquals(ABActivity.class.getName(), clickOpens(R.id.llVipUpdate));
        assertEquals(GetFreeChanceActivity.class.getName(), clickOpens(R.id.tvRight));
        // The first free use (server default), until it is spent.
        assertEquals("1次", text(R.id.mine_integral));
        // Spending the free use and refreshing drops the shown count from 1 to 0.
        new CommonBusiness(main).spentFreeChance(main.spUtils);
        refresh();
        assertEquals("0次", text(R.id.mine_integral));
    }

    private String rename(String name) {
        // The toast is reset so that the return value is either null or a toast shown by this
        // rename.
        ShadowToast.reset();
        mine.findViewById(R.id.tv_mine_nickname).performClick();
        ((EditText) LDialog.alertDialog.findViewById(R.id.dailog_input_content)).setText(name);
        LDialog.alertDialog.findViewById(R.id.okView).performClick();
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Rule: a new name up to 30 characters is saved to the row and shown; over 30 is refused; empty keeps the name. */
    @Test
    public void renameSavesUpTo30AndKeepsOnEmptyOrTooLong() throws Exception {
        logIn("mine_name1");
        openMineTab();
        // This name is exactly 30 characters, the longest one accepted.
        String thirty = "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十";
        rename(thirty);
        assertEquals(thirty, text(R.id.mine_user_name));
        assertEquals(thirty, serverUser("mine_name1").nickName);
        // Success is reported in a dialog rather than in a toast.
        assertEquals(app.getString(R.string.update_success), dialogText());

        // Thirty-one characters return the max-length tip instead of saving.
        assertEquals(app.getString(R.string.mine_nickname_max_tip), rename(thirty + "多"));
        // Empty input leaves the name unchanged on the screen, on the server row and in the cached
        // login user.
        rename("");
        assertEquals(thirty, text(R.id.mine_user_name));
        assertEquals(thirty, serverUser("mine_name1").nickName);
        assertEquals(thirty, ApplicationLL.instance.getLoginUser().nickName);
    }
}
