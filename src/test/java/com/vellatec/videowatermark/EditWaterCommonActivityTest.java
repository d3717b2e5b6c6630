/*
 * These tests check the dialog that VideoRemoveAudioActivity's finish button shows to a user
 * without VIP. The server config has ads on, first-free off and free use on. Every finish click
 * goes through finishAndGetDialog, which idles the main looper and returns the latest dialog. A
 * review's reward is measured by pausing the activity, advancing the main looper's clock and
 * resuming it. Ten seconds away grants one use and nine grants nothing. The teardown in
 * HostTestBase resets the SystemConst switches this config sets, including IS_PINGJIA_THIS.
 */
package com.vellatec.videowatermark;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.vellatec.videowatermark.highvideomaking.VideoRemoveAudioActivity;
import com.vellatec.videowatermark.usersystem.LoginUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EditWaterCommonActivityTest extends HostTestBase {

    /** A non-VIP editor finish asks for VIP; VIP screen, no reward ad, and a 10 s review gives one use. */
    @Test
    public void needVipDialogOffersVipVideoAndReview() throws Exception {
        serverConfig(true, false, true);
        File video = makeVideo("need_vip.mp4", 320, 240, 1);
        LoginUser user = logIn("need_vip_user1");
        // The controller is kept so the test can pause and resume the screen around the review
        // trip.
        ActivityController<VideoRemoveAudioActivity> controller = Robolectric.buildActivity(VideoRemoveAudioActivity.class,
                new Intent(app, VideoRemoveAudioActivity.class).putExtra("video_path", video.getPath())).setup();
        final VideoRemoveAudioActivity screen = controller.get();
        idle();

        Dialog dialog = finishAndGetDialog(screen);
        assertEquals(app.getString(R.string.vip_service_open_tip),
                ((TextView) dialog.findViewById(R.id.tvGetChanceMessage)).getText().toString());
        dialog.findViewById(R.id.tvGetChanceVip).performClick();
        assertEquals(ABActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // With no reward ad delivered in the run, the video choice neither grants VIP nor starts
        // another screen.
        finishAndGetDialog(screen).findViewById(R.id.tvGetChanceVideo).performClick();
        idle();
        assertFalse(user.isVip);
        assertNull(shadowOf(screen).getNextStartedActivity());

        finishAndGetDialog(screen).findViewById(R.id.tvGetChancePingjia).performClick();
        Intent market = shadowOf(screen).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());
        // Pausing, advancing 10 seconds and resuming is how the screen sees the user return from
        // the market page.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        controller.resume();
        idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("感谢你对我们产品的支持"));

        // With the use granted, finish now opens the player. That is started from other threads,
        // so the test waits for it.
        assertEquals(VideoPlayActivity.class.getName(), clickAndWaitForNext(screen, R.id.tv_finish_video).getComponent().getClassName());

        // Once the review has been rewarded, the review option is hidden from the dialog.
        assertEquals(View.GONE, finishAndGetDialog(screen).findViewById(R.id.tvGetChancePingjia).getVisibility());
    }

    /** A review away for less than 10 s gives nothing; a user who paid before is asked to renew. */
    @Test
    public void shortReviewGivesNothingAndFormerVipIsAskedToRenew() throws Exception {
        LoginUser row = new LoginUser();
        // A row that has spent money before sign-up is what switches the dialog message to the
        // renew text.
        row.spentMoney = 30;
        signUp("former_vip_user1", row);
        serverConfig(true, false, true);
        File video = makeVideo("renew_vip.mp4", 320, 240, 1);
        logIn("former_vip_user1");
        ActivityController<VideoRemoveAudioActivity> controller = Robolectric.buildActivity(VideoRemoveAudioActivity.class,
                new Intent(app, VideoRemoveAudioActivity.class).putExtra("video_path", video.getPath())).setup();
        VideoRemoveAudioActivity screen = controller.get();
        idle();

        Dialog dialog = finishAndGetDialog(screen);
        assertEquals(app.getString(R.string.vip_service_open_again_tip),
                ((TextView) dialog.findViewById(R.id.tvGetChanceMessage)).getText().toString());
        dialog.findViewById(R.id.tvGetChancePingjia).performClick();
        // Clearing toasts first means the null check below sees only what the short return
        // produced.
        ShadowToast.reset();
        controller.pause();
        // This is one second short of the ten the reward needs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        controller.resume();
        idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        // Since nothing was granted, the review option stays offered.
        assertEquals(View.VISIBLE, finishAndGetDialog(screen).findViewById(R.id.tvGetChancePingjia).getVisibility());
    }

    private static Dialog finishAndGetDialog(VideoRemoveAudioActivity screen) {
        screen.findViewById(R.id.tv_finish_video).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }
}
